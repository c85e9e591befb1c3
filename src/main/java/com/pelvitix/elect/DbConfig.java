/*
 * Holds the database name, user, password and server address that DbConnector reads to build its
 * connection URL; the address comes from the elect.db.server system property when that property is
 * set.
 */
package com.pelvitix.elect;

public class DbConfig {
    String databaseName = "YOUR_DB_NAME";
    String databaseUser = "YOUR_DB_USER";
    String databasePassword = "YOUR_DB_PASSWORD";
    String serverAddress = System.getProperty("elect.db.server", "203.0.113.10");

    public String getDatabaseName(){
        return databaseName;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public String getDatabasePassword() {
        return databasePassword;
    }

    public String getDatabaseUser() {
        return databaseUser;
    }
}
