package com.hp.vse.db_common;

import com.hp.mx.migration.framework.base.BaseMigrationClass;
import com.hp.mx.migration.framework.core.CMSData;
import com.hp.vse.util.VsPlatformConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;

/**
 * This class contains utility methods used by the DBCommon migration code.
 * The DBCommonMigrationUtils methods are utilities related to logging, retrieving connection to the database,
 * and registry queries.
 */
public class DBCommonMigrationUtils  extends BaseMigrationClass {

   /** Command used to query the registry */
   private static final String REG_QUERY = "reg query";

   /** Constant for "REG_SZ" */
   private static final String REG_SZ    = "REG_SZ";
   
	/**
	 * This allows the migration components to receive the log message in the migration
	 * framework log and is invoked by the utility method.
	 */
    class LocalLogger implements DBCommonMigrationLoggerInf {
		/* (non-Javadoc)
		 * @see com.hp.vse.db_common.DBCommonMigrationLoggerInf#log(java.lang.String)
		 */
		public void log(String msg) {
	        // Messages without an explicit level are logged at FINE.
	        log(msg, DbgLogLevel.FINE);
		}
		
		/* (non-Javadoc)
		 * @see com.hp.vse.db_common.DBCommonMigrationLoggerInf#log(java.lang.String, com.hp.mx.migration.framework.base.BaseMigrationClass.DbgLogLevel)
		 */
		public void log(String msg, DbgLogLevel level) {
            // Null messages are silently dropped. debugLog is reached through the enclosing
            // BaseMigrationClass instance.
            if (msg != null) {
                debugLog (msg, level);
            }
		}
    };
		
    /**
     * Display message in the console.
     * @param msg
     */
    public static void dispCons(String msg) {
        System.out.println(msg);
    }

    /**
     * Logs message.
     * @param msg
     */
    public static void dbgLog(String msg) {
        // LocalLogger is an inner class, so it needs an enclosing instance to reach debugLog.
        // Every call creates a fresh utility object and logger.
        DBCommonMigrationUtils localUtil = new DBCommonMigrationUtils();
	    LocalLogger logger = localUtil.new LocalLogger(); 
	    logger.log(msg);
    }

    /**
     * Logs message with specified debug level
     * @param msg
     * @param level
     */
    public static void dbgLog(String msg, DbgLogLevel level) {
        DBCommonMigrationUtils localUtil = new DBCommonMigrationUtils();
	    LocalLogger logger = localUtil.new LocalLogger(); 
	    logger.log(msg, level);
    }
    /**
     * Returns a connection to the installed database.
     *
     * @param databaseConn The current connection or null if there is no connection yet.
     * @return A connection to the installed database.
     */
    public static Connection getDBCommonConnection(Connection databaseConn) {
    	dbgLog( "getDBCommonConnection: ");
        // A new connection is opened only when none is passed in. An existing connection is
        // returned unchanged, without checking whether it is still open.
        if (databaseConn == null) {
            @SuppressWarnings("unused")
            DBCommonConnectionFactory factory = new DBCommonConnectionFactory();
            dbgLog( "getDBCommonConnection: factory.startup");
        	// getConnection already returns null on failure. Errors are caught too, so the caller
        	// gets the unchanged argument (null) instead of a thrown Error.
        	try {
                databaseConn = DBCommonConnectionFactory.getConnection();
                dbgLog( "getDBCommonConnection: getConnection");
        	} catch (Exception e) {
        		dbgLog( "getDBCommonConnection Exception: " + e);
        	} catch (Error e) {
        		dbgLog( "getDBCommonConnection Error: " + e);
        	}       	
        }
        return databaseConn;
    }
    /**
     * Archived; only logs the request.
     *
     * @return Always null.
     */
    public static Connection getDBCommonConnection() {
    	// Always returns null and opens nothing.
    	Connection databaseConn = null;
    	dbgLog( "Archived DBCommonMigrationUtils::getDBCommonConnection request received.");
        return databaseConn;
    }

    /**
     * Archived; only logs the request.
     */
    public static void DBCommonConnectionCleanup() {

    	dbgLog( "Archived DBCommonMigrationUtils::DBCommonConnectionCleanup request received.");
    }

    /**
     * Archived; only logs the request.
     */
    static void shutdown() {
    	dbgLog( "Archived DBCommonMigrationUtils::DBCommonConnectionCleanup request received.");
    }


    /** 
     * Release the specified database connection and return a null database connection object.
     * @param databaseConn A connection to the database.
     * @return A null database connection object.
     */
    public static Connection releaseDBCommonConnection(Connection databaseConn) {
        // Always returns null, whether the close succeeded, failed or there was nothing to close.
        // Assigning the result back clears the caller's reference.
        dbgLog("releaseDBCommonConnection: " + ((databaseConn != null) ? ("connected") : ("not connected")));
        try { 
            if (databaseConn != null) {
                databaseConn.close();
                dbgLog("releaseDBCommonConnection: closed");
                databaseConn = null;
            }
        } catch(SQLException e) {
            dbgLog("releaseDBCommonConnection Exception: "+ e);
            databaseConn = null;
        } finally {
        	databaseConn = null;	
        }
        
        return databaseConn;
    }
    
    
    /**
     * Returns the specified registry value, or null if it is not found or the query fails.
     * @param regPath String registry path.
     * @param regKey String registry key.
     * @return String registry value corresponding to specified key.
     */
    public static String regQuery(String regPath, String regKey) {

        // Example: regPath "\"HKLM\\Software\\X\"" and regKey "InstallPath" give the command: reg
        // query "HKLM\Software\X" /v InstallPath.
        String cmdQuery = REG_QUERY + " " + regPath + " /v " + regKey;
        try {
            Process cmdProc = Runtime.getRuntime().exec(cmdQuery);
            BufferedReader procInput = new BufferedReader(new InputStreamReader(cmdProc.getInputStream()));
            String cmdResult = null;
            int p = -1;
            while ( (cmdResult = procInput.readLine() ) != null && (p = cmdResult.indexOf( REG_SZ ) ) == -1);
            if (p == -1) return null;
            // The value is the text after the REG_SZ marker, trimmed. Example: "    InstallPath
            // REG_SZ    C:\App" gives "C:\App".
            return cmdResult.substring(p+REG_SZ.length() ).trim();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Retrieves the VSE version from the registy.
     * @return VSE version.
     */
    public static synchronized String getVSEVersion() {
    	String  KEY_WIN64_STR = "";
    	// If we can't determine the version, we'll say it's 6.0.
        String version = "6.0";
        try {   	
        	//Get the value of CurrentVersion registry key to compare value
            assert( VsPlatformConfig.isWindows() );
            String KEY_CONTAINER = "\"HKLM\\Software\\Hewlett-Packard\\Virtual Server Environment\"" ; //$NON-NLS-0$
            String KEY_NAME = "CurrentVersion" ; //$NON-NLS-0$
            String value = regQuery( KEY_CONTAINER + KEY_WIN64_STR, KEY_NAME );
            if ( value != null) {
            	// Only the first three characters are kept: "6.2.1" gives "6.2", and "4.1" is
            	// rewritten as "04.01". A value shorter than three characters throws here, is
            	// caught, and leaves "6.0".
            	String tmpStr = value.substring(0,3);
                    if (tmpStr.compareTo("4.1") == 0) {
	                    version = "04.01";
	            } else {
                    version = value.substring(0,3);
                    }
            }       
        } catch (Exception e) {
            System.err.println("[VSEDBCOMMON] Failed to get product version: " + e.getMessage() );
        }
		dbgLog( "VSE Version returned: " + version);
        return version;
    }
    
    /**
     * Retrieves the install directory of VSE from registry.
     * @return The install path.
     */
    public static String getVseWinInstallPath() {
        // This is checked only with assertions enabled. Otherwise a failed query falls back to
        // DEFAULT_PATH.
        assert ( isWindows() );
        String REG_PATH = "\"HKLM\\Software\\Hewlett-Packard\\Virtual Server Environment\""; //$NON-NLS-0$
        String path = null;
        String DEFAULT_PATH = "C:\\Program Files\\HP\\Virtual Server Environment";
        String KEY_NAME = "InstallPath"; //$NON-NLS-0$

        path = regQuery(REG_PATH, KEY_NAME );

        String strVseInstallPath = (path == null)? DEFAULT_PATH : path ;

        return strVseInstallPath;
    }
    
    /**
     * Returns true if the local environment is running under windows, false otherwise.
     * @return True if the local environment is running under windows, false otherwise.
     */
    public static boolean isWindows() {
        // If os.name is absent, "default" is used, which never matches, so the result is false.
        // The match ignores case and looks for "windows" anywhere in the name.
        String osName = System.getProperty( "os.name" , "default" ); //$NON-NLS-0$
        if ( osName.toLowerCase().matches( ".*windows.*" ) )		 //$NON-NLS-0$
             return true;
        return false;
    }
    
    /* (non-Javadoc)
     * @see com.hp.mx.migration.framework.base.BaseMigrationClass#preImportconfigure()
     */
    public boolean preImportconfigure(){
    	return false;
    }
	
	/* (non-Javadoc)
	 * @see com.hp.mx.migration.framework.base.BaseMigrationClass#postImportconfigure(com.hp.mx.migration.framework.core.CMSData)
	 */
	public boolean postImportconfigure(CMSData data){
		return false;
    }

	@Override
	public Hashtable getProductInstalledDirectories() {
		return null;
	}

	@Override
	public String getProductVersion() {

		return null;
	}

	@Override
	public boolean isServiceRunning() {
		return false;
	}
}
