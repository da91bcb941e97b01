package com.hp.vse.db_common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.hp.vse.test.VsTestHost;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The database migration helper as SIM's migration framework calls it: a
 * connection to the workload repository's database (PostgreSQL on this
 * machine, named by the gWLM stand-in's repository.properties; .ci/run starts
 * it) and a query on it.
 */
public class DBCommonMigrationUtilsTest {

    /** SIM's migration debug log (held here, so that its handler stays) */
    private static final Logger MIGRATION_LOG = Logger.getLogger("com.hp.mx.migration");

    /**
     * Static, because the handler is added once for the class and collects every message of the
     * migration logger.
     */
    private static final List<String> ourLog = new ArrayList<String>();

    @BeforeClass
    public static void useSampleData() throws Exception {
        VsTestHost.useSampleData();
        // A logger's level defaults to the root's, INFO, so FINE is needed to let debug lines such
        // as the JDBC URL through. A new Handler accepts all levels.
        MIGRATION_LOG.setLevel(Level.FINE);
        MIGRATION_LOG.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                // getMessage gives the raw, unformatted message, so the assertion below must match
                // the literal text.
                ourLog.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    @Test
    public void connectionToTheRepositoryDatabaseAndAQuery() throws Exception {
        // Null asks for a new connection; passing an open one returns that same one (asserted
        // below).
        Connection connection = DBCommonMigrationUtils.getDBCommonConnection(null);
        assertNotNull("no connection to the repository database; see .ci/run", connection);
        try (Statement statement = connection.createStatement()) {
            // A temporary table lives only for this session, so reruns never meet rows from
            // before.
            statement.execute("CREATE TEMPORARY TABLE vse_workload (name VARCHAR(64), cpus INTEGER)");
            statement.execute("INSERT INTO vse_workload VALUES ('vpar1', 2), ('web', 1), ('db', 4)");
            try (ResultSet result = statement.executeQuery(
                "SELECT COUNT(*), SUM(cpus), current_user FROM vse_workload WHERE cpus > 1")) {
                assertTrue(result.next());
                assertEquals(2, result.getInt(1));
                assertEquals(6, result.getInt(2));
                assertEquals("vse", result.getString(3));
            }
        }
        // a connection at hand is kept; a released one is closed
        assertSame(connection, DBCommonMigrationUtils.getDBCommonConnection(connection));
        // Release closes the connection and returns null, for the caller to store back.
        assertNull(DBCommonMigrationUtils.releaseDBCommonConnection(connection));
        assertTrue(connection.isClosed());
        // On failure, the collected messages are shown to reveal what was logged instead.
        assertTrue(ourLog.toString(), ourLog.contains(
            "[DBCommonMigrationUtils] JDBC URL: jdbc:postgresql://127.0.0.1:5432/vse"));
    }
}
