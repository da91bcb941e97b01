package com.hp.vse.datamgr.licensemgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.vse.test.VsTestHost;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The vselicense command through VsLicenseCmd's own entry point (main exits
 * with what execute returns) against the SIM stand-in: its License Manager
 * licenses nothing and accepts nothing.
 */
public class VsLicenseCmdTest {

    /**
     * Name of the system property the SIM client reads for the keystore password file.
     * withoutKeystoreSimIsNotReached points it elsewhere and then puts it back.
     */
    private static final String KEYSTORE_PASS = "KEYSTORE_PASS_LOCATION_DIR_NAME";

    @BeforeClass
    public static void useSampleData() throws Exception {
        // the log handlers write to the real standard error, not to a run's
        Logger.getLogger("").getHandlers();
        // npar2 is an HP-UX system (SIM's OSName HPUX) with the VSE suite bundle installed; vpar1 holds a
        // VSE suite licence in SIM
        VsTestHost.useSampleData();

        // the SIM client sets up SSL from the keystore and its base64 password file
        VsTestHost.useKeystore();
    }

    /** What a run of vselicense gives: exit code, standard output and error. */
    private static final class Run {
        int code;
        String out;
        String err;
    }

    /**
     * Runs the command in-process and captures System.out and System.err. Both are global, so two
     * runs at the same time would mix their output. The finally puts the old streams back even if
     * execute throws, so later tests print to the real ones.
     */
    private static Run vselicense(String... args) {
        PrintStream oldOut = System.out;
        PrintStream oldErr = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        Run run = new Run();
        try {
            // Autoflush on, so every println reaches the buffer before toString reads it.
            System.setOut(new PrintStream(out, true));
            System.setErr(new PrintStream(err, true));
            run.code = new VsLicenseCmd().execute(args);
        } finally {
            System.setOut(oldOut);
            System.setErr(oldErr);
        }
        // The buffers are read only after the real streams are back. toString decodes with the
        // platform default charset.
        run.out = out.toString();
        run.err = err.toString();
        return run;
    }

    @Test
    public void usageAndParseErrors() {
        // No arguments at all is a usage error: FAILURE, with the usage text on standard error.
        Run none = vselicense();
        assertEquals(VsLicenseCmd.FAILURE, none.code);
        assertTrue(none.err, none.err.contains("vselicense -m [-g] -n <system> [-n <system> ...]"));

        Run unknown = vselicense("-x");
        assertEquals(VsLicenseCmd.FAILURE, unknown.code);
        assertTrue(unknown.err, unknown.err.startsWith("vselicense: unknown option '-x'"));
        assertTrue(unknown.err, unknown.err.contains("vselicense -m -c <count> -n <system>"));

        Run countAlone = vselicense("-c", "2");
        assertEquals(VsLicenseCmd.FAILURE, countAlone.code);
        assertTrue(countAlone.err, countAlone.err.startsWith("The option -c can only be used with -m."));

        // the pass-key check comes before anything reaches SIM
        Run wrongKey = vselicense("-l", "NOT-THE-KEY", "-p", "T2786AC", "-n", "dl380a");
        assertEquals(VsLicenseCmd.FAILURE, wrongKey.code);
        assertTrue(wrongKey.err, wrongKey.err.startsWith("The pass key NOT-THE-KEY is not valid."));
    }

    @Test
    public void unknownSystem() {
        // An unknown system stops the command before anything is done.
        Run run = vselicense("-i", "vmm", "-n", "nosuch");
        assertEquals(VsLicenseCmd.FAILURE, run.code);
        assertTrue(run.err, run.err.contains("The system nosuch is not known to HP SIM."));
        assertTrue(run.err, run.err.contains("Nothing was done: give only systems known to HP SIM."));

        // one unknown system among known ones stops the command too
        Run some = vselicense("-t", "-n", "npar1", "-n", "nosuch");
        assertEquals(VsLicenseCmd.FAILURE, some.code);
        assertTrue(some.err, some.err.contains("The system nosuch is not known to HP SIM."));
        // Nothing is printed for npar1 either, because every name is checked before any work
        // starts.
        assertEquals("", some.out);
    }

    @Test
    public void isLicensedAnswersNotLicensed() {
        // a ProLiant (checked by serial number) and an Integrity system (vman: also checked for Capacity Advisor)
        Run proliant = vselicense("-i", "vmm", "-n", "dl380a");
        // isLicensed answers through the exit code alone. FAILURE with nothing on standard error
        // means "not licensed", not an error.
        assertEquals(VsLicenseCmd.FAILURE, proliant.code);
        assertEquals("", proliant.err);
        Run integrity = vselicense("-i", "vman", "-n", "npar1");
        assertEquals(VsLicenseCmd.FAILURE, integrity.code);
        assertEquals("", integrity.err);

        Run badType = vselicense("-i", "foo", "-n", "npar1");
        assertEquals(VsLicenseCmd.FAILURE, badType.code);
        assertTrue(badType.err, badType.err.startsWith("Unknown licence type foo"));
    }

    @Test
    public void migrateReportsRefusedLicenceWrite() {
        // Migration reaches the licence write, which SIM refuses with return code 7, so the whole
        // command fails.
        Run run = vselicense("-m", "-n", "npar2");
        assertEquals(VsLicenseCmd.FAILURE, run.code);
        assertTrue(run.out, run.out.contains("System npar2 (1 of 1): scanning (WBEM)... reading licences..."
            + " counting cores... writing licences..."));
        assertTrue(run.err, run.err.contains("The License Manager call lmEncodeKey failed with a return code of 7."));

        // with an explicit count only licences already migrated are changed: SIM holds none
        Run count = vselicense("-m", "-c", "2", "-n", "npar2");
        // With -c and no migrated licences there is nothing to write, so the command succeeds.
        assertEquals(VsLicenseCmd.SUCCESS, count.code);
        assertTrue(count.out, count.out.contains("Systems skipped, they hold no migrated licences:"));
    }

    @Test
    public void upgradeFindsLicenceAttributeAndReachesLicenceWrite() {
        // vpar1 holds vse_license[0] = VSEMgmtSuite;true;true in SIM
        Run run = vselicense("-u");
        // With no -n given, -u finds the licences itself: vpar1's attribute leads it to a licence
        // write.
        assertEquals(VsLicenseCmd.FAILURE, run.code);
        assertTrue(run.out, run.out.contains("Finding the licences to upgrade..."));
        assertTrue(run.err, run.err.contains("The License Manager call lmEncodeKey failed with a return code of 7."));
    }

    @Test
    public void addKeyIsRefused() {
        Run run = vselicense("-K", "NOT-A-KEY");
        assertEquals(VsLicenseCmd.FAILURE, run.code);
        assertTrue(run.err, run.err.contains("The License Manager call lmDecodeKey failed with a return code of 7."));
    }

    @Test
    public void withoutKeystoreSimIsNotReached() throws Exception {
        // Kept for the finally. System.setProperty rejects a null value, so this relies on the
        // property being set when the test starts.
        String pass = System.getProperty(KEYSTORE_PASS);
        // A path inside a new, empty directory, so the password file cannot exist.
        System.setProperty(KEYSTORE_PASS, new File(Files.createTempDirectory("vse-none").toFile(), "none").getPath());
        try {
            Run run = vselicense("-s");
            assertEquals(VsLicenseCmd.FAILURE, run.code);
            assertTrue(run.err, run.err.startsWith("Could not communicate with HP SIM: Could not setup the kestore"));
        } finally {
            System.setProperty(KEYSTORE_PASS, pass);
        }
    }
}
