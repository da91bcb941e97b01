package com.hp.vse.util.commands;

import com.hp.vse.exception.VsCommandException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.concurrent.TimeUnit;

/**
 * Runs a command on this machine and keeps its exit value, standard output
 * and standard error. The command is a list: the program, then its arguments.
 * {@link #run()} is {@link #start()} then {@link #finish()}; a command that
 * cannot be started, outlives its timeout or ends with a non-zero exit value
 * gives a {@link VsCommandException}.
 */
public class VsLocalCommandExecutor {
    /**
     * The command: the program, then its arguments
     */
    protected ArrayList<String> command = new ArrayList<String>();

    /**
     * Whether the command was last run on this machine (and not, for
     * instance, as an HP SIM tool)
     */
    protected boolean commandHasRunLocally;

    /**
     * Longest run time in milliseconds; 0 or less for no limit
     */
    private long myTimeout;

    /**
     * Exit value of the last run (-1 before a run ends)
     */
    private int myExitValue = -1;

    /**
     * Standard output of the last run
     */
    private String myStdout = "";

    /**
     * Standard error of the last run
     */
    private String myStderr = "";

    /**
     * The running process
     */
    private Process myProcess;

    /**
     * Reader of the running process's standard output
     */
    private StreamReader myStdoutReader;

    /**
     * Reader of the running process's standard error
     */
    private StreamReader myStderrReader;

    /**
     * Constructor
     * 
     * @param inputCommand the command line; words are split at white space
     */
    public VsLocalCommandExecutor(String inputCommand) {
        StringTokenizer tokenizer = new StringTokenizer(inputCommand);
        while (tokenizer.hasMoreTokens()) {
            command.add(tokenizer.nextToken());
        }
    }

    /**
     * Constructor
     * 
     * @param inputCommand the program, then its arguments
     */
    public VsLocalCommandExecutor(ArrayList<String> inputCommand) {
        command.addAll(inputCommand);
    }

    /**
     * Constructor
     * 
     * @param inputCommand the program, then its arguments
     */
    public VsLocalCommandExecutor(String[] inputCommand) {
        command.addAll(Arrays.asList(inputCommand));
    }

    /**
     * Constructor of an empty command, to build with {@link #addArgument}.
     */
    public VsLocalCommandExecutor() {
    }

    /**
     * Empties the command.
     */
    protected void clearCommand() {
        command.clear();
    }

    /**
     * Adds a word to the command (the first one is the program).
     * 
     * @param argument the word
     */
    protected void addArgument(String argument) {
        command.add(argument);
    }

    /**
     * @return the program (the first word of the command), or null when the
     *         command is empty
     */
    protected String getCommandName() {
        return command.isEmpty() ? null : command.get(0);
    }

    /**
     * @return the arguments (the words after the program), separated by spaces
     */
    protected String getArgumentString() {
        StringBuilder buffer = new StringBuilder();
        for (int i = 1; i < command.size(); i++) {
            if (i > 1) {
                buffer.append(' ');
            }
            buffer.append(command.get(i));
        }
        return buffer.toString();
    }

    /**
     * @return the whole command, words separated by spaces
     */
    public String getCommand() {
        StringBuilder buffer = new StringBuilder();
        for (String word : command) {
            if (buffer.length() > 0) {
                buffer.append(' ');
            }
            buffer.append(word);
        }
        return buffer.toString();
    }

    /**
     * Sets the longest run time.
     * 
     * @param milliseconds the time; 0 or less for no limit
     */
    public void setTimeout(long milliseconds) {
        myTimeout = milliseconds;
    }

    /**
     * Runs the command and waits for its end.
     * 
     * @throws VsCommandException if it cannot be started, outlives its
     *         timeout or ends with a non-zero exit value
     */
    public void run() throws VsCommandException {
        start();
        finish();
    }

    /**
     * Starts the command on this machine.
     * 
     * @throws VsCommandException if it cannot be started
     */
    protected void start() throws VsCommandException {
        commandHasRunLocally = true;
        myExitValue = -1;
        myStdout = "";
        myStderr = "";
        myProcess = null;
        if (command.isEmpty() || null == command.get(0) || command.get(0).length() == 0) {
            throw new VsCommandException("No command to run");
        }
        Process process;
        try {
            process = new ProcessBuilder(command).start();
        } catch (IOException | RuntimeException e) {
            throw new VsCommandException("Cannot run " + getCommand() + ": " + e.getMessage(), e);
        }
        try {
            process.getOutputStream().close(); // the command reads no input
        } catch (IOException e) {
            // nothing to feed anyway
        }
        myProcess = process;
        myStdoutReader = new StreamReader(process.getInputStream(), "stdout");
        myStderrReader = new StreamReader(process.getErrorStream(), "stderr");
        myStdoutReader.start();
        myStderrReader.start();
    }

    /**
     * Waits for the started command to end and keeps its exit value,
     * standard output and standard error.
     * 
     * @throws VsCommandException if it was not started, outlives its timeout,
     *         is interrupted or ends with a non-zero exit value
     */
    protected void finish() throws VsCommandException {
        Process process = myProcess;
        if (null == process) {
            throw new VsCommandException("The command " + getCommand() + " was not started");
        }
        myProcess = null;
        try {
            boolean ended = true;
            if (myTimeout > 0) {
                ended = process.waitFor(myTimeout, TimeUnit.MILLISECONDS);
            } else {
                process.waitFor();
            }
            if (!ended) {
                process.destroyForcibly();
                collectOutput();
                throw new VsCommandException("The command " + getCommand()
                    + " did not end within " + myTimeout + " ms");
            }
        } catch (InterruptedException e) {
            process.destroyForcibly();
            Thread.currentThread().interrupt();
            collectOutput();
            throw new VsCommandException("Interrupted while running " + getCommand(), e);
        }
        collectOutput();
        setExitValue(process.exitValue());
        if (0 != getExitValue()) {
            String stderr = getStderr();
            throw new VsCommandException((stderr.length() > 0) ? stderr
                : "Command failed with exit value = " + getExitValue());
        }
    }

    /**
     * Waits for the readers of the output and keeps what they read.
     */
    private void collectOutput() {
        setStdoutText(myStdoutReader.getText());
        setStderrText(myStderrReader.getText());
    }

    /**
     * @return the exit value of the last run (-1 before a run ends)
     */
    public int getExitValue() {
        return myExitValue;
    }

    /**
     * @return the standard output of the last run
     */
    public String getStdout() {
        return myStdout;
    }

    /**
     * @return the standard error of the last run
     */
    public String getStderr() {
        return myStderr;
    }

    /**
     * @param exitValue the exit value of the last run
     */
    protected void setExitValue(int exitValue) {
        myExitValue = exitValue;
    }

    /**
     * @param text the standard output of the last run
     */
    protected void setStdoutText(String text) {
        myStdout = (null == text) ? "" : text;
    }

    /**
     * @param text the standard error of the last run
     */
    protected void setStderrText(String text) {
        myStderr = (null == text) ? "" : text;
    }

    /**
     * Reads a stream of the process to its end, so that the process never
     * blocks on a full pipe.
     */
    private static final class StreamReader extends Thread {
        /**
         * The stream read
         */
        private final InputStream myStream;

        /**
         * What was read
         */
        private final ByteArrayOutputStream myBytes = new ByteArrayOutputStream();

        /**
         * Constructor
         * 
         * @param stream the stream to read
         * @param name what the stream is
         */
        StreamReader(InputStream stream, String name) {
            super("VsLocalCommandExecutor-" + name);
            setDaemon(true);
            myStream = stream;
        }

        /**
         * Reads the stream to its end.
         */
        @Override
        public void run() {
            byte[] buffer = new byte[4096];
            try {
                int n;
                while ((n = myStream.read(buffer)) > 0) {
                    synchronized (myBytes) {
                        myBytes.write(buffer, 0, n);
                    }
                }
            } catch (IOException e) {
                // the process is gone; keep what was read
            } finally {
                try {
                    myStream.close();
                } catch (IOException e) {
                    // nothing more to read
                }
            }
        }

        /**
         * @return what was read, once the stream has ended (or after a short
         *         wait when the process was killed)
         */
        String getText() {
            try {
                join(5000L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            synchronized (myBytes) {
                return new String(myBytes.toByteArray(), Charset.defaultCharset());
            }
        }
    }
}
