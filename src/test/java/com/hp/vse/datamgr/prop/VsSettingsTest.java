package com.hp.vse.datamgr.prop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

/**
 * The settings the jobs read: the server settings file with system property
 * overrides, and the VSE preferences file with its defaults.
 */
public class VsSettingsTest {

    @Test
    public void serverSettingsComeFromTheFileUnlessASystemPropertyOverrides() {
        // vseserver.properties on the class path: the real mode
        assertEquals("Hpsim", VsServerProperty_t.MANAGEMENT_APPLICATION.getValue());
        assertEquals("VSE Management View Authorization", VsServerProperty_t.VIEW_TOOL_NAME.toString());
        assertEquals(1099, VsServerProperty_t.POWER_IPM_RMI_REGISTRY_PORT.getIntValue());

        // a system property wins over the file whenever it is set
        System.setProperty("POWER_DATA_ROOT_DIR_NAME", "/tmp/vse-power-test/");
        // The port is set to a value that cannot be parsed, to reach the fallback path.
        System.setProperty("POWER_IPM_RMI_REGISTRY_PORT", "not a port");
        try {
            assertEquals("/tmp/vse-power-test/", VsServerProperty_t.POWER_DATA_ROOT_DIR_NAME.getValue());
            // a setting that is not a number takes the default of the code
            assertEquals(1099, VsServerProperty_t.POWER_IPM_RMI_REGISTRY_PORT.getIntValue());
        } finally {
            // Clearing in finally keeps the overrides from reaching later tests in the same JVM.
            System.clearProperty("POWER_DATA_ROOT_DIR_NAME");
            System.clearProperty("POWER_IPM_RMI_REGISTRY_PORT");
        }
        // With the override gone, the file's value is back.
        assertEquals("/var/opt/vse/power/", VsServerProperty_t.POWER_DATA_ROOT_DIR_NAME.getValue());
    }

    @Test
    public void preferencesFileValuesAndDefaults() throws Exception {
        File prefs = File.createTempFile("vseprefs", ".props");
        prefs.deleteOnExit();
        // Spaces around "=" are allowed: "THREAD_POOL_SIZE = 5" reads as 5. "soon" is not a
        // number, so that key gets its default.
        Files.write(prefs.toPath(), Arrays.asList("THREAD_POOL_SIZE = 5", "MAX_VM_GUEST_TIME_OFFSET=soon",
            "SSH_ENABLED=false"), StandardCharsets.ISO_8859_1);
        VsPreferences.setPreferencesPath(prefs.getAbsolutePath());
        // This property is set but ignored, which shows preferences do not read system properties.
        System.setProperty(VsPreferences.UTILIZATION_METER_TIMEOUT_KEY, "99");
        try {
            VsPreferences preferences = new VsPreferences();
            assertEquals(5, preferences.getIntProperty(VsPreferences.THREAD_POOL_SIZE_KEY));
            assertFalse(preferences.getBoolProperty(VsPreferences.SSH_ENABLED_KEY));
            // missing, or not a number: the default; system properties
            // override the server settings only
            assertEquals(VsPreferences.UTILIZATION_METER_TIMEOUT_DEFAULT,
                preferences.getIntProperty(VsPreferences.UTILIZATION_METER_TIMEOUT_KEY));
            assertEquals(VsPreferences.MAX_VM_GUEST_TIME_OFFSET_DEFAULT,
                preferences.getIntProperty(VsPreferences.MAX_VM_GUEST_TIME_OFFSET_KEY));

            // no file: all defaults
            VsPreferences.setPreferencesPath(new File(prefs.getParentFile(), "none.props").getPath());
            assertEquals(VsPreferences.THREAD_POOL_SIZE_DEFAULT,
                new VsPreferences().getIntProperty(VsPreferences.THREAD_POOL_SIZE_KEY));
        } finally {
            System.clearProperty(VsPreferences.UTILIZATION_METER_TIMEOUT_KEY);
            // A null path returns preferences to their usual file for the tests that follow.
            VsPreferences.setPreferencesPath(null);
        }
    }
}
