package com.hp.vse.datamgr.agentless;

import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.exception.VsException;
import com.hp.vse.model.VsHostname;
import com.hp.vse.util.CharSeqUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Agentless Host configuration and its accessories.
 *
 */
public class VsAgentlessHostConfig {

    //--------------------------------------------------------------------------
    //                      Static Constants
    //--------------------------------------------------------------------------

    // Valid strings for OS column
    public static final String WINDOWS_OS = "winnt"; // "Windows NT"
    public static final String LINUX_OS = "linux"; // "Linux"

    // Valid strings for Data Source column
    public static final String SSH_DATA_SOURCE = "SSH";
    public static final String WMI_DATA_SOURCE = "WMI";

    private static final char QUOTE_CHAR = '\"';
    private static final char SEPARATOR = ',';

    // Positions on an input data stream
    private enum Field {
        /**
         * Ordinals are token positions in a row: HOST is 0 and DIRECTORY is 7. FIELD_COUNT is 8.
         * Reordering these changes the row format.
         */
        HOST, WORKLOAD_ID, OPERATING_SYSTEM, DATA_SOURCE,
        DOMAIN, ACCOUNT, PASSWORD, DIRECTORY, FIELD_COUNT
    }

    /////////////////
    // Fields
    ////////////////

    private VsHostname myHost;
    private int myWorkloadID;
    private String myOS;
    private String myDataSource;
    private String myDomain;
    private String myAccount;
    private String myPasswd;
    private String myDirectory;

    /////////////////
    // Constructors
    ////////////////

    /**
     * Constructs an empty object (and sets all values with blank accounts and passwords).
     * <p/>
     * After using this constructor, the {@code WorkloadID} and {@code OS} {@code DataSource}
     * properties must be set to reasonable values before writing to an output data stream.
     *
     * @param host host name string, unparsed (parsed host name is valid but unparsable
     *             host names are allowed, e.g., IP addresses for IPv6)
     */
    public VsAgentlessHostConfig(String host) {
        // Chains through the four-argument constructor, so OS and data source are empty strings
        // here.
        this(host, 0, "", "");
    }

    /**
     * Constructs an object with blank account and password values. The default host data
     * source is set to WMI for Windows and SSH for Linux.
     *
     * @param host host name string, unparsed (parsed host name is valid but unparsable
     *             host names are allowed, e.g., IP addresses for IPv6)
     * @param os   operating system type
     */
    public VsAgentlessHostConfig(String host, String os) {
        // The data source starts blank and stays blank unless the OS matches one of the two known
        // values, ignoring case.
        this(host, 0, os, "", "", "", "");
        if (WINDOWS_OS.equalsIgnoreCase(os)) {
            myDataSource = WMI_DATA_SOURCE;
        } else if (LINUX_OS.equalsIgnoreCase(os)) {
            myDataSource = SSH_DATA_SOURCE;
        }
    }

    /**
     * Constructs an object that has enough info to write itself to an output data stream
     * (all the values are valid).
     *
     * @param host       host name string, unparsed (parsed host name is valid but unparsable
     *                   host names are allowed, e.g., IP addresses for IPv6)
     * @param workloadID workload ID
     * @param os         operating system type
     */
    public VsAgentlessHostConfig(String host, int workloadID, String os, String dataSource) {
        // Passes 0 as the workload ID and blank domain, account and password; myDirectory stays
        // null.
        this(host, 0, os, dataSource, "", "", "");
    }

    /**
     * Constructs an object that has all values defined.
     *
     * @param host       host name string, unparsed (parsed host name is valid but unparsable
     *                   host names are allowed, e.g., IP addresses for IPv6)
     * @param workloadID workload ID
     * @param os         operating system type
     * @param dataSource data source
     * @param domain     domain name
     * @param account    user account
     * @param passwd     user password
     */
    public VsAgentlessHostConfig(String host, int workloadID, String os, String dataSource,
            String domain, String account, String passwd) {
        myHost = new VsHostname(host);
        myWorkloadID = workloadID;
        myOS = os;
        myDataSource = dataSource;
        myDomain = domain;
        myAccount = account;
        myPasswd = passwd;
    }

    /////////////////
    // Accessors
    /////////////////

    /**
     * Returns the host name as a string.
     *
     * @return string form of the hostname object
     */
    public String getHost() {
        return myHost.toString();
    }

    /**
     * Returns the hostname object.
     */
    public VsHostname getHostname() {
        return myHost;
    }

    /**
     * Sets the host name.
     */
    public void setHost(String host) {
        myHost = new VsHostname(host);
    }

    /**
     * Returns workload ID.
     */
    public int getWorkloadID() {
        return myWorkloadID;
    }

    /**
     * Sets workload ID.
     */
    public void setWorkloadID(int workloadID) {
        myWorkloadID = workloadID;
    }

    /**
     * Returns operating system type.
     */
    public String getOS() {
        return myOS;
    }

    /**
     * Sets operating system type.
     */
    public void setOS(String os) {
        myOS = os;
    }

    /**
     * Returns data source.
     */
    public String getDataSource() {
        return myDataSource;
    }

    /**
     * Sets data source.
     */
    public void setDataSource(String dataSource) {
        myDataSource = dataSource;
    }

    /**
     * Returns domain.
     */
    public String getDomain() {
        return myDomain;
    }

    /**
     * Sets domain.
     */
    public void setDomain(String domain) {
        myDomain = domain;
    }

    /**
     * Returns account.
     */
    public String getAccount() {
        return myAccount;
    }

    /**
     * Sets account.
     */
    public void setAccount(String account) {
        myAccount = account;
    }

    /**
     * Returns password.
     */
    public String getPasswd() {
        return myPasswd;
    }

    /**
     * Sets password.
     */
    public void setPasswd(String passwd) {
        myPasswd = passwd;
    }

    /**
     * Returns the short directory name.
     *
     * @return the myDirectory name if set, otherwise the host name.
     */
    public String getDirectory() {
        String result = myDirectory;
        if ((result == null) || result.isEmpty()) {
            // An unset or empty directory falls back to the host name. This makes equals and
            // hashCode treat an unset directory and one equal to the host name as the same.
            result = myHost.toString();
        }
        return result;
    }

    /**
     * Sets the directory name. If the name is equal to the host name, set it to null.
     */
    public void setDirectory(String directory) {
        myDirectory = directory;
        if (myHost.equals(myDirectory)) {
            myDirectory = null;
        }
    }

    //////////////////
    // Other
    /////////////////

    /**
     * Writes field values to an output string.
     * 
     * @return String composed of all fields
     */
    public String writeRow() {
        // always show fields: host workload_id os data_source domain account passwd
        String result = String.valueOf(myHost) +
                                    SEPARATOR + myWorkloadID +
                                    SEPARATOR + myOS +
                                    SEPARATOR + myDataSource +
                                    SEPARATOR + myDomain +
                                    SEPARATOR + myAccount +
                                    SEPARATOR + myPasswd;

        // append directory name only if it is set and it differs from the host name
        if ((myDirectory != null) && !myDirectory.isEmpty() && !myHost.equals(myDirectory)) {
            // The optional eighth column, read back by readRow as the directory. Values are
            // written as they stand, with no quoting.
            result += (SEPARATOR + myDirectory);
        }

        return result;
    }

    /**
     * Returns a string representing an object in a generic way.
     */
    @Override
    public String toString() {
        return writeRow();
    }

    /**
     * Computes hash code.
     */
    @Override
    public int hashCode() {
        // Seeded with the workload ID, and each field is chained into the next. Null strings hash
        // as empty strings, and the directory uses the same host fallback as equals.
        int h = myWorkloadID;
        h = CharSeqUtil.strHash(CharSeqUtil.nullToEmpty(getHost()), h);
        h = CharSeqUtil.strHash(CharSeqUtil.nullToEmpty(getOS()), h);
        h = CharSeqUtil.strHash(CharSeqUtil.nullToEmpty(getDataSource()), h);
        h = CharSeqUtil.strHash(CharSeqUtil.nullToEmpty(getDomain()), h);
        h = CharSeqUtil.strHash(CharSeqUtil.nullToEmpty(getAccount()), h);
        h = CharSeqUtil.strHash(CharSeqUtil.nullToEmpty(getPasswd()), h);
        h = CharSeqUtil.strHash(CharSeqUtil.nullToEmpty(getDirectory()), h);
        return h;
    }

    /**
     * If both are null then they're the same.
     * If one is null and the other is not then they are different.
     * If both are non-null then compare their characters.
     * @param s1 first string
     * @param s2 second string
     * @return true if both strings are equal
     */
    private static boolean equalsWithNull(CharSequence s1, CharSequence s2) {
        // The reference check also covers both being null. A null and an empty string are not
        // equal here.
        if ((s1 == s2) ||
	    ((s1 != null) && (s2 != null) &&
	     CharSeqUtil.strEq(s1, s2))) {
            return true;
	}
	return false;
    }

    /**
     * Compares two hosts.
     */
    @Override
    public boolean equals(Object obj) {
	// A null argument fails instanceof and so gives false.
	if (obj instanceof VsAgentlessHostConfig) {
            VsAgentlessHostConfig second = (VsAgentlessHostConfig) obj;

            // workload ID
            if (getWorkloadID() != second.getWorkloadID()) {
               return false;
            }

            // two nulls compare as equal
            String s1 = getHost();
            String s2 = second.getHost();
	    if (equalsWithNull(s1, s2)) {
                s1 = getOS();
                s2 = second.getOS();
                if (equalsWithNull(s1, s2)) {
                    s1 = getDataSource();
                    s2 = second.getDataSource();
                    if (equalsWithNull(s1, s2)) {
                        s1 = getDomain();
                        s2 = second.getDomain();
                        if (equalsWithNull(s1, s2)) {
                            s1 = getAccount();
                            s2 = second.getAccount();
                            if (equalsWithNull(s1, s2)) {
                                s1 = getPasswd();
                                s2 = second.getPasswd();
                                if (equalsWithNull(s1, s2)) {
                                    s1 = getDirectory();
                                    s2 = second.getDirectory();
                                    if (equalsWithNull(s1, s2)) {
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return false;
    }

    /////////////////
    // File Parsing
    ////////////////

    /**
     * Reads data from the given row and stores the data in the object fields.
     *
     * @param cfgFileRow row read from the configuration file
     * @throws VsException if the row cannot be processed
     */
    public void readRow(String cfgFileRow) throws VsException {
        String[] tokens = parseTokens(cfgFileRow);

        // A null row or one with fewer than seven tokens (host through password) is rejected with
        // code 2; only the directory column may be left out.
        if (null == tokens || tokens.length < Field.DIRECTORY.ordinal()) {
            throw new VsCollectionException(2);
        }
        myHost = new VsHostname(tokens[Field.HOST.ordinal()]);
        // A non-numeric workload ID throws NumberFormatException from here, not VsException.
        myWorkloadID = Integer.parseInt(tokens[Field.WORKLOAD_ID.ordinal()]);
        // Only rows with workload ID 0 are accepted. The host has already been replaced when this
        // throws, so a failed read leaves the object partly updated.
        if (0 != myWorkloadID) {
            throw new VsCollectionException(2);
        }
        myOS = tokens[Field.OPERATING_SYSTEM.ordinal()];
        myDataSource = tokens[Field.DATA_SOURCE.ordinal()];
        myDomain = tokens[Field.DOMAIN.ordinal()];
        myAccount = tokens[Field.ACCOUNT.ordinal()];
        myPasswd = tokens[Field.PASSWORD.ordinal()];

        // first seven fields are mandatory; the eighth one, myDirectory name, is optional
        if (tokens.length > Field.DIRECTORY.ordinal()) {
            myDirectory = tokens[Field.DIRECTORY.ordinal()];
        }
    }

    /**
     * Assumes that double quote (QUOTE_CHAR) can only be after the separator char (SEPARATOR).
     *
     * @param cfgFileRow comma separated values
     * @return array of tokens
     */
    protected String[] parseTokens(String cfgFileRow) {
        if (cfgFileRow == null) {
            return null;
        }

        List<String> tokens = new ArrayList<String>();
        StringBuffer tokenBuf = new StringBuffer();
        boolean inQuotes = false;

        // Each double quote toggles quoting and is dropped from the token, so commas inside quotes
        // stay in the token. For example, a, "b,c" ,d gives a, b,c and d. An unclosed quote keeps
        // every later comma in the last token.
        for (int i = 0; i < cfgFileRow.length(); i++) {
            char c = cfgFileRow.charAt(i);
            if (c == QUOTE_CHAR) {
                inQuotes = !inQuotes;
            } else if ((c == SEPARATOR) && !inQuotes) {
                // add the token to the list
                tokens.add(tokenBuf.toString().trim());
                // Tokens are trimmed, so spaces around a separator or around a quoted value are
                // lost.
                tokenBuf = new StringBuffer();
            } else {
                // append current character to the token buffer
                tokenBuf.append(c);
            }
        }

        // add the last token to the list
        tokens.add(tokenBuf.toString().trim());

        // Always returns at least one token: an empty row gives one empty token, and a trailing
        // comma gives a trailing empty token.
        return tokens.toArray(new String[0]);
    }
}
