// Stand-in for the SQL Server jTDS JDBC driver, under the class name the app
// loads. No TDS server can be had here, so it hands each
// jdbc:jtds:sqlserver:// URL on to H2 in MODE=MSSQLServer on an H2 TCP server
// at the same host and port (1433 when none). It does not start that server.
package net.sourceforge.jtds.jdbc;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Logger;

public class Driver implements java.sql.Driver {

    private static final String PREFIX = "jdbc:jtds:sqlserver://";

    static {
        try {
            DriverManager.registerDriver(new Driver());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.toLowerCase(Locale.ROOT).startsWith(PREFIX);
    }

    // jdbc:jtds:sqlserver://HOST[:PORT][/DB][;name=value...]
    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        String[] parts = url.substring(PREFIX.length()).split(";");
        String hostPort = parts[0];
        String db = null;
        int slash = hostPort.indexOf('/');
        if (slash >= 0) {
            db = hostPort.substring(slash + 1);
            hostPort = hostPort.substring(0, slash);
        }
        if (hostPort.indexOf(':') < 0) {
            hostPort = hostPort + ":1433";
        }
        Properties props = new Properties();
        if (info != null) {
            props.putAll(info);
        }
        for (int i = 1; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            // Only databaseName, user and password are read from the URL's name=value pairs. jTDS
            // also honors others, such as instance or ssl, which this stub drops.
            if (eq > 0) {
                String key = parts[i].substring(0, eq).trim().toLowerCase(Locale.ROOT);
                String value = parts[i].substring(eq + 1);
                if (key.equals("databasename")) {
                    db = value;
                } else if (key.equals("user") || key.equals("password")) {
                    props.setProperty(key, value);
                }
            }
        }
        // A URL naming no database throws here. jTDS instead connects to the login's default
        // database.
        if (db == null || db.isEmpty()) {
            throw new SQLException("No databaseName in " + url);
        }
        String h2Url = "jdbc:h2:tcp://" + hostPort + "/mem:" + db
                + ";MODE=MSSQLServer;IGNORECASE=TRUE;DB_CLOSE_DELAY=-1";
        Connection con = org.h2.Driver.load().connect(h2Url, props);
        try {
            prepare(con);
        } catch (SQLException e) {
            con.close();
            throw e;
        }
        return con;
    }

    // Registers FORMAT and, when the tables are not there yet, runs /schema.sql.
    private static synchronized void prepare(Connection con) throws SQLException {
        try (Statement st = con.createStatement()) {
            st.execute("CREATE ALIAS IF NOT EXISTS FORMAT FOR 'net.sourceforge.jtds.jdbc.Driver.format'");
            try (ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES"
                    + " WHERE UPPER(TABLE_NAME) = 'USER_APP'")) {
                rs.next();
                if (rs.getInt(1) > 0) {
                    return;
                }
            }
            for (String sql : readSchema().split(";")) {
                if (!sql.trim().isEmpty()) {
                    st.execute(sql);
                }
            }
        }
    }

    // The text of /schema.sql without its comment lines.
    private static String readSchema() throws SQLException {
        InputStream in = Driver.class.getResourceAsStream("/schema.sql");
        if (in == null) {
            throw new SQLException("schema.sql not found on the class path");
        }
        StringBuilder sb = new StringBuilder();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                if (!line.trim().startsWith("--")) {
                    sb.append(line).append('\n');
                }
            }
        } catch (java.io.IOException e) {
            throw new SQLException(e);
        }
        return sb.toString();
    }

    // T-SQL FORMAT(value, pattern) for the .NET pattern the app sends ('hh:mm tt'):
    // tt (AM/PM) becomes Java's a, the other letters mean the same.
    public static String format(LocalDateTime value, String pattern) {
        if (value == null || pattern == null) {
            return null;
        }
        return value.format(DateTimeFormatter.ofPattern(pattern.replace("tt", "a"), Locale.US));
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        // Returns no properties, where jTDS describes the ones its URLs accept.
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 3;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
