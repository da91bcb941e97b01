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

    public static Connection getConnection() {
        Properties conProp = new Properties();
        Connection ourConnection = null;
        String myURL = "";

        try {
            VSEFactory factory = VSEFactory.getFactory();
            VSERepositoryManager prop = factory.create();

            DBCommonMigrationUtils.dbgLog("JDBC Driver: " + prop.getDBDriver());
            DBCommonMigrationUtils.dbgLog("JDBC URL: " + prop.getDBURL());

            //Load the JDBC driver class by name
            String myJDBCDriver = prop.getDBDriver();
            Class.forName(myJDBCDriver);
            myURL = prop.getDBURL();
            
            if(isMsSQL(getDatabaseType(myJDBCDriver, myURL))) {
                DBCommonMigrationUtils.dbgLog("This is MS SQL");
                if (prop.getDBUsername() != null && prop.getDBUsername().trim().length() != 0 || prop.getDBPassword() != null && prop.getDBPassword().trim().length() != 0) {
                    DBCommonMigrationUtils.dbgLog("Put userName: ");
                    conProp.put(USER_PROPERTY, prop.getDBUsername());
                } else {
                    DBCommonMigrationUtils.dbgLog("Got user name: "+prop.getDBUsername());
                }
            } else {
                //Other databases get both the user name and the password from the repository settings
                conProp.put(USER_PROPERTY, prop.getDBUsername());
                conProp.put(PASSWORD_PROPERTY, prop.getDBPassword());
            }

            ourConnection = DriverManager.getConnection(myURL, conProp);
        } catch (Exception e) {
            ourConnection = null;
            DBCommonMigrationUtils.dbgLog(e.getMessage() + myURL);
        }

        return ourConnection;
    }
    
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
       if (myDBType.equalsIgnoreCase("mssql")) {
           return true;
       } else {
           return false;
       }
   }

}
