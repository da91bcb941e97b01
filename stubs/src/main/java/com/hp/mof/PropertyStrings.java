// Stand-in for HP's com.hp.mof.PropertyStrings: the text of a coded CIM property value (the MOF's
// ValueMap/Values qualifiers), answered from the resource com/hp/mof/<mof>.properties, which holds
// lines <Class>.<Property>.<value> = <text>.
package com.hp.mof;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Looks up the text of coded property values.
 */
public final class PropertyStrings {

    private static final Map<Mof_t, Properties> ourMaps = new HashMap<Mof_t, Properties>();

    private PropertyStrings() {
    }

    /**
     * Gets the text of a coded value.
     * 
     * @param mof the MOF defining the class
     * @param className the CIM class, for example HPVM_Guest
     * @param property the property, for example GuestState
     * @param value the coded value
     * @return the text of the value, or the number itself if the value map has no text for it
     */
    public static String get(Mof_t mof, String className, String property, int value) {
        String text = map(mof).getProperty(className + "." + property + "." + value);
        return (text == null) ? String.valueOf(value) : text;
    }

    private static synchronized Properties map(Mof_t mof) {
        Properties p = ourMaps.get(mof);
        if (p == null) {
            p = new Properties();
            try (InputStream in = PropertyStrings.class.getResourceAsStream(mof.getName() + ".properties")) {
                if (in != null) {
                    p.load(in);
                }
            } catch (IOException e) {
                // no value map: the numbers are returned
            }
            ourMaps.put(mof, p);
        }
        return p;
    }
}
