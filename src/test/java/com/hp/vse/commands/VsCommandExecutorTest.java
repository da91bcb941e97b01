/*
 * Tests the logged command executor both as a local process and as a tool run on a managed node
 * through a collector session, and checks what it writes to its java.util.logging log. A one-time
 * setup writes canned tool output for three nodes into the sample data. That gives the node test a
 * success, a failure with error text and a silent failure to check. Each test attaches a fresh
 * handler through recordLog before it runs anything, then searches the collected "LEVEL message"
 * strings. Failures arrive as VsCommandException, whose message the tests compare with the
 * command's error output or with a fixed text.
 */
package com.hp.vse.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.vse.datamgr.VsCollectorFacade;
import com.hp.vse.exception.VsCommandException;
import com.hp.vse.test.VsTestHost;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Commands run on this machine (the CMS) and as HP SIM tools on a node, and
 * the outcome VsLoggedCommandExecutor logs.
 */
public class VsCommandExecutorTest {

    /**
     * Taken from VsDiscoverClusterTask, so the section appended to tools.txt and the command built
     * by hand in the node test name the same tool that the task runs.
     */
    private static final String CLUSTER_TOOL = VsDiscoverClusterTask.TOOL_NAME;

    /** The logged executor's log (held here, so that its handler stays) */
    private static final Logger LOGGED = Logger.getLogger(VsLoggedCommandExecutor.class.getName());

    /**
     * Runs once before both tests, so the canned files exist before any session is opened on the
     * sample data.
     */
    @BeforeClass
    public static void useSampleData() throws Exception {
        File data = VsTestHost.useSampleData();
        // the cluster tool answers on sgnode1 and fails on sgnode2
        File output = new File(data, "sim/tool-output/VSE_Management_Display_Cluster_State");
        // Each file is named after a node. The node test expects plain lines as stdout, a
        // "stderr:" line as error output and an "exit:" line as the exit value; sgnode2 should
        // yield exit value 2 and the permission message.
        Files.write(new File(output, "sgnode1.txt").toPath(), Arrays.asList("name=sgcluster1", "status=up"),
            StandardCharsets.UTF_8);
        Files.write(new File(output, "sgnode2.txt").toPath(), Arrays.asList("stderr: cmviewcl: permission denied",
            "exit: 2"), StandardCharsets.UTF_8);
        // mxadmin may run it on dl380a too, where it fails without a word
        Files.write(new File(output, "dl380a.txt").toPath(), Arrays.asList("exit: 4"), StandardCharsets.UTF_8);
        // APPEND adds this section to the tools.txt the sample data already has instead of
        // replacing it. The section lists only three nodes for mxadmin, which is why vpar1 is
        // refused in the node test.
        Files.write(new File(data, "sim/tools.txt").toPath(), Arrays.asList("[" + CLUSTER_TOOL + "]",
            "mxadmin = sgnode1, sgnode2, dl380a"), StandardCharsets.UTF_8, StandardOpenOption.APPEND);
    }

    /** Collects the messages of the logged executor's log. */
    private static List<String> recordLog() {
        // The caller gets this list straight away and the handler fills it as records arrive, so
        // messages logged after this call still appear in it.
        final List<String> messages = new ArrayList<String>();
        // Records below INFO are dropped, so only INFO, WARNING and SEVERE entries are collected.
        LOGGED.setLevel(Level.INFO);
        // A new handler is added on each call, and each handler fills only the list returned by
        // its own call.
        LOGGED.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                // The raw message is stored with its level name in front, e.g. "SEVERE Command
                // failed with exit value = 3 : ...", which is the form the assertions search for.
                messages.add(record.getLevel() + " " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return messages;
    }

    @Test
    public void commandsOnThisMachine() throws Exception {
        // The log is attached before any command runs, so every failure below is recorded.
        List<String> log = recordLog();
        // The array form hands the whole script to the shell as one argument; stdout and stderr
        // are captured separately, each keeping its trailing newline.
        VsLoggedCommandExecutor echo = new VsLoggedCommandExecutor(new String[] { "sh", "-c",
            "echo hello; echo note >&2" });
        echo.run();
        assertEquals(0, echo.getExitValue());
        assertEquals("hello\n", echo.getStdout());
        assertEquals("note\n", echo.getStderr());

        // The List form works the same way. After the exception, the exit value and stdout can
        // still be read from the executor.
        VsLoggedCommandExecutor failing = new VsLoggedCommandExecutor(new ArrayList<String>(Arrays.asList(
            "sh", "-c", "echo out; echo broken >&2; exit 3")));
        try {
            failing.run();
            fail("the command failed");
        } catch (VsCommandException e) {
            // The exception message is the command's stderr text alone.
            assertEquals("broken\n", e.getMessage());
        }
        assertEquals(3, failing.getExitValue());
        assertEquals("out\n", failing.getStdout());
        // The log entry joins the exit value, the stderr text and the command words with " : ",
        // with the words separated by single spaces.
        assertTrue(log.toString(), log.contains("SEVERE Command failed with exit value = 3 : broken\n"
            + " : sh -c echo out; echo broken >&2; exit 3"));

        // a program that does not exist, and one that outlives its time
        try {
            // A program that cannot be started also ends in VsCommandException, and the last log
            // message then starts with "SEVERE Command did not execute".
            new VsLoggedCommandExecutor("/no/such/program").run();
            fail("nothing to run");
        } catch (VsCommandException e) {
            assertTrue(log.get(log.size() - 1), log.get(log.size() - 1).startsWith("SEVERE Command did not execute"));
        }
        VsLoggedCommandExecutor sleeper = new VsLoggedCommandExecutor("sleep 20");
        // The check allows ten seconds against a 20-second sleep. It only proves that the executor
        // stops waiting well before the command would finish.
        sleeper.setTimeout(200);
        long start = System.currentTimeMillis();
        try {
            sleeper.run();
            fail("timed out");
        } catch (VsCommandException e) {
            assertTrue(System.currentTimeMillis() - start < 10000);
        }

        // chmod through its task
        File file = File.createTempFile("vse", ".txt");
        file.deleteOnExit();
        // The owner-read-only mode is expected to leave exactly r-------- on the file.
        VsChangeFileModeTask chmod = new VsChangeFileModeTask(file.getPath(), VsChangeFileModeTask.OWNER_READONLY_MODE);
        chmod.run();
        assertTrue(chmod.wasSuccessful());
        assertEquals("r--------", PosixFilePermissions.toString(Files.getPosixFilePermissions(file.toPath())));
        // 0644 is a Java octal literal. The file does not exist, so run throws, wasSuccessful
        // stays false, and the message contains the path.
        VsChangeFileModeTask missing = new VsChangeFileModeTask(file.getPath() + ".gone", 0644);
        try {
            missing.run();
            fail("no such file");
        } catch (VsCommandException e) {
            assertFalse(missing.wasSuccessful());
            assertTrue(e.getMessage(), e.getMessage().contains("gone"));
        }
    }

    @Test
    public void commandsAsSimToolsOnANode() throws Exception {
        // mxadmin is the user that the appended tools.txt section allows to run the tool.
        VsCollectorFacade facade = VsTestHost.openSession("mxadmin");
        List<String> log = recordLog();

        // The task runs the tool on the named node through the session, and its stdout is the
        // canned lines joined with newlines.
        VsDiscoverClusterTask task = new VsDiscoverClusterTask("sgnode1", facade);
        task.run();
        assertEquals(0, task.getExitValue());
        assertEquals("name=sgcluster1\nstatus=up\n", task.getStdout());

        // the tool's error output is the failure's message
        VsLoggedCommandExecutor failing = new VsLoggedCommandExecutor(new String[] { CLUSTER_TOOL,
            "/opt/vse/lbin/cmviewclconfig" });
        // Setting a target node turns the executor from a local process into a tool run on
        // sgnode2. The first array element is the tool and the rest are its arguments, as the log
        // entry shows.
        failing.setTargetNode("sgnode2", facade);
        try {
            failing.run();
            fail("the tool failed");
        } catch (VsCommandException e) {
            assertEquals("cmviewcl: permission denied\n", e.getMessage());
        }
        assertEquals(2, failing.getExitValue());
        // For a node run the log says "Tool failed" where a local run says "Command failed".
        assertTrue(log.toString(), log.contains("SEVERE Tool failed with exit value = 2 : "
            + "cmviewcl: permission denied\n : " + CLUSTER_TOOL + " /opt/vse/lbin/cmviewclconfig"));

        // a failure without error output is told by its exit value; on a
        // node the user may not run the tool on, SIM refuses the tool
        VsDiscoverClusterTask silent = new VsDiscoverClusterTask("dl380a", facade);
        // dl380a's file holds only an exit line, so with no error text the message is built from
        // the exit value.
        try {
            silent.run();
            fail("the tool failed on dl380a");
        } catch (VsCommandException e) {
            assertEquals("The command failed with exit value 4.", e.getMessage());
        }
        assertEquals(4, silent.getExitValue());
        try {
            // vpar1 is not in the tool's section, so the run is refused with a message that names
            // the node.
            new VsDiscoverClusterTask("vpar1", facade).run();
            fail("not authorized");
        } catch (VsCommandException e) {
            assertEquals("The HP SIM tool could not be run on the target node vpar1.", e.getMessage());
        }
        // Closes the session objects that openSession created.
        facade.getSessionObjs().close();
    }
}
