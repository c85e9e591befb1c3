/*
 * Opens a JDBC connection to SQL Server through the jTDS driver, using the settings from a fresh
 * DbConfig. It returns null instead of throwing when anything fails.
 */
package com.pelvitix.elect;

import android.annotation.SuppressLint;
import android.os.StrictMode;
import android.util.Log;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class DbConnector {
    @SuppressLint("NewApi")
    public static Connection openConnection(){

        DbConfig config = new DbConfig();
        String ip = config.getServerAddress();
        String db = config.getDatabaseName();
        String username = config.getDatabaseUser();
        String password= config.getDatabasePassword();
        Connection con = null;
        // Permits all operations on the calling thread, so StrictMode does not reject the network
        // I/O in getConnection, even when this runs on the main thread.
        StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        try {
            // Loads the JDBC driver class by its name
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            String ConnURL = "jdbc:jtds:sqlserver://"+ip+";"+
                    "databaseName="+ db+";user="+username + ";" +"password="+ password + ";";
            con= DriverManager.getConnection(ConnURL);

        }
        catch (SQLException e) {
            Log.e("ERRO",e.getMessage());
        }
        catch (ClassNotFoundException e) {
            Log.e("ERRO",e.getMessage());
        }
        catch (Exception e) {
            Log.e("ERRO",e.getMessage());
        }
        // Null here means one of the catch blocks ran and logged the message under the ERRO tag,
        // so callers must test for it.
        return con;
    }
}
