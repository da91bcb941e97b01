package com.hp.vse.db_common;

import com.hp.vse.datamgr.repository.VSEFactory;
import com.hp.vse.datamgr.repository.VSERepositoryManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

/**
 * Factory class for the database connection.
 */
public class DBCommonConnectionFactory {
    /** Property constant string for user */
    private static final String USER_PROPERTY = "user";
    
    /** Property constant string for user/password */
    private static final String PASSWORD_PROPERTY = "password";

    /**
     * Opens a new connection from the repository's driver and URL settings. It never throws: any
     * failure is logged and null is returned, so callers must check for null.
     */
    public static Connection getConnection() {
        Properties conProp = new Properties();
        Connection connection = null;
        String myURL = "";

        try {
            VSEFactory factory = VSEFactory.getFactory();
            VSERepositoryManager repository = factory.create();

            DBCommonMigrationUtils.dbgLog("JDBC Driver: " + repository.getDBDriver());
            DBCommonMigrationUtils.dbgLog("JDBC URL: " + repository.getDBURL());

            //Load the JDBC driver class by name
            String myJDBCDriver = repository.getDBDriver();
            // Loading the driver class by name registers it with DriverManager before the
            // connection is requested.
            Class.forName(myJDBCDriver);
            myURL = repository.getDBURL();
            
            // For SQL Server only the user name is set, and only when a user name or password is
            // configured. No password property is passed.
            if(isMsSQL(getDatabaseType(myJDBCDriver, myURL))) {
                DBCommonMigrationUtils.dbgLog("This is MS SQL");
                if (repository.getDBUsername() != null && repository.getDBUsername().trim().length() != 0 || repository.getDBPassword() != null && repository.getDBPassword().trim().length() != 0) {
                    DBCommonMigrationUtils.dbgLog("Put userName: ");
                    conProp.put(USER_PROPERTY, repository.getDBUsername());
                } else {
                    DBCommonMigrationUtils.dbgLog("Got user name: "+repository.getDBUsername());
                }
            } else {
                //Other databases get both the user name and the password from the repository settings
                conProp.put(USER_PROPERTY, repository.getDBUsername());
                conProp.put(PASSWORD_PROPERTY, repository.getDBPassword());
            }

            connection = DriverManager.getConnection(myURL, conProp);
        } catch (Exception e) {
            // Any failure ends here, including a missing driver class or a failed repository
            // lookup. The logged text is the exception message followed by the URL.
            connection = null;
            DBCommonMigrationUtils.dbgLog(e.getMessage() + myURL);
        }

        return connection;
    }
    
    /**
     * The driver name takes priority: containing "oracle" gives oracle. Otherwise a URL containing
     * "sqlserver" gives mssql. Anything else, including a null URL, is treated as pgsql.
     */
    private static String getDatabaseType(String myJDBCDriver, String myURL) {
        String myDBType;
        if (myJDBCDriver.indexOf("oracle") >= 0) {
            myDBType = "oracle";
        } else if (myURL!= null && myURL.indexOf("sqlserver") >= 0) {
            myDBType = "mssql";
        } else {
            myDBType = "pgsql";
        }
        
        return myDBType;
    }
    
    /** 
    * Returns true if the specified database type is "mssql".
    * @param myDBType The database type.
    * @return true if the database type is "mssql", otherwise false.
    */
   public static boolean isMsSQL(String myDBType) {
       // The comparison ignores case, so "MSSQL" also matches. A null type throws
       // NullPointerException.
       if (myDBType.equalsIgnoreCase("mssql")) {
           return true;
       } else {
           return false;
       }
   }

}
