// Stand-in for the SNIA WBEM Services client's org.snia.wbem.cim.CIMDateTime: a CIM datetime, either a
// time stamp (yyyymmddhhmmss.mmmmmm+UUU, UUU the offset from UTC in minutes) or an interval
// (ddddddddhhmmss.mmmmmm:000).
package org.snia.wbem.cim;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * A CIM datetime value in its 25-character text form.
 */
public class CIMDateTime {

    private final String myValue;

    /**
     * Creates the value from its CIM text form.
     * 
     * @param value yyyymmddhhmmss.mmmmmm+UUU (or -UUU), or ddddddddhhmmss.mmmmmm:000
     * @throws IllegalArgumentException if the text is not a CIM datetime
     */
    public CIMDateTime(String value) {
        String v = (value == null) ? "" : value.trim();
        if (!v.matches("\\d{14}\\.\\d{6}[+\\-:]\\d{3}")) {
            throw new IllegalArgumentException("not a CIM datetime: " + value);
        }
        myValue = v;
    }

    /**
     * @return for a time stamp, a calendar at that time in its UTC offset; for an interval, a UTC
     *         calendar whose time in milliseconds is the length of the interval
     */
    public Calendar getCalendar() {
        int micros = Integer.parseInt(myValue.substring(15, 21));
        char sign = myValue.charAt(21);
        if (sign == ':') {
            long days = Long.parseLong(myValue.substring(0, 8));
            long seconds = days * 86400L + num(8, 10) * 3600L + num(10, 12) * 60L + num(12, 14);
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            c.setTimeInMillis(seconds * 1000L + micros / 1000);
            return c;
        }
        int offsetMinutes = Integer.parseInt(myValue.substring(22, 25)) * (sign == '-' ? -1 : 1);
        Calendar c = Calendar.getInstance(new SimpleTimeZone(offsetMinutes * 60000, "UTC" + sign
            + myValue.substring(22, 25)));
        c.clear();
        c.set(num(0, 4), num(4, 6) - 1, num(6, 8), num(8, 10), num(10, 12), num(12, 14));
        c.set(Calendar.MILLISECOND, micros / 1000);
        return c;
    }

    private int num(int from, int to) {
        return Integer.parseInt(myValue.substring(from, to));
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof CIMDateTime) && ((CIMDateTime) o).myValue.equals(myValue);
    }

    @Override
    public int hashCode() {
        return myValue.hashCode();
    }

    /**
     * @return the CIM text form
     */
    @Override
    public String toString() {
        return myValue;
    }
}
