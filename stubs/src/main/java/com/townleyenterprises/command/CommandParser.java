/*
 * Stand-in for townleyenterprises' command-line parser (com.townleyenterprises.command): reads
 * short (-x, -xARG, -x ARG, grouped -xy) and long (--name, --name=ARG, --name ARG) options, calls
 * the listeners back in command-line order, and prints the usage from the options' help texts.
 */
package com.townleyenterprises.command;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses a command line against the options of its listeners. A missing argument prints the
 * usage and exits when setExitOnMissingArg says so; -? and --help print the usage and exit with
 * 0; any other mistake (unknown option, unexpected argument) is thrown as an
 * IllegalArgumentException.
 */
public class CommandParser {

    private final String myAppName;
    private final List<CommandListener> myListeners = new ArrayList<CommandListener>();
    private boolean myExitOnMissingArg;
    private int myExitCode;

    /**
     * @param appName the command's name, for the usage and the error messages
     */
    public CommandParser(String appName) {
        myAppName = appName;
    }

    /**
     * Says what a missing option argument does.
     *
     * @param exit true to print the usage and end the process, false to throw an
     *            IllegalArgumentException
     * @param exitCode the process's exit code
     */
    public void setExitOnMissingArg(boolean exit, int exitCode) {
        myExitOnMissingArg = exit;
        myExitCode = exitCode;
    }

    /**
     * Adds a listener, whose options the parser then accepts.
     *
     * @param listener the listener
     */
    public void addCommandListener(CommandListener listener) {
        myListeners.add(listener);
    }

    /**
     * Parses the command line, calling each listener back for each of its options given.
     *
     * @param args the command-line arguments
     */
    public void parse(String[] args) {
        int i = 0;
        while (i < args.length) {
            String arg = args[i++];
            if (arg.equals("--")) {
                if (i < args.length) {
                    throw new IllegalArgumentException(myAppName + ": unexpected argument '" + args[i] + "'");
                }
                return;
            }
            if (arg.equals("-?") || arg.equals("--help")) {
                printUsage(System.out);
                System.exit(0);
                return;
            }
            if (arg.startsWith("--")) {
                String name = arg.substring(2);
                String value = null;
                int equals = name.indexOf('=');
                if (equals >= 0) {
                    value = name.substring(equals + 1);
                    name = name.substring(0, equals);
                }
                Match match = findLong(name);
                if (match == null) {
                    throw new IllegalArgumentException(myAppName + ": unknown option '--" + name + "'");
                }
                if (match.option.myHasArg) {
                    if (value == null && i < args.length) {
                        value = args[i++];
                    }
                    value = argument(match.option, value);
                } else if (value != null) {
                    throw new IllegalArgumentException(myAppName + ": option '--" + name + "' takes no argument");
                }
                match.listener.optionMatched(match.option, value);
            } else if (arg.startsWith("-") && arg.length() > 1) {
                for (int c = 1; c < arg.length(); c++) {
                    Match match = findShort(arg.charAt(c));
                    if (match == null) {
                        throw new IllegalArgumentException(myAppName + ": unknown option '-" + arg.charAt(c) + "'");
                    }
                    String value = null;
                    if (match.option.myHasArg) {
                        if (c + 1 < arg.length()) {
                            value = arg.substring(c + 1);
                        } else if (i < args.length) {
                            value = args[i++];
                        }
                        value = argument(match.option, value);
                        c = arg.length();
                    }
                    match.listener.optionMatched(match.option, value);
                }
            } else {
                throw new IllegalArgumentException(myAppName + ": unexpected argument '" + arg + "'");
            }
        }
    }

    // the argument to use, or the missing-argument handling
    private String argument(CommandOption option, String value) {
        if (value != null) {
            return value;
        }
        if (option.myDefaultValue != null) {
            return option.myDefaultValue;
        }
        String message = myAppName + ": option " + option + " requires an argument";
        if (myExitOnMissingArg) {
            System.err.println(message);
            printUsage(System.err);
            System.exit(myExitCode);
        }
        throw new IllegalArgumentException(message);
    }

    // the usage: each listener's description and its options shown in the usage
    private void printUsage(PrintStream out) {
        out.println("Usage: " + myAppName + " [options]");
        for (CommandListener listener : myListeners) {
            String description = listener.getDescription();
            if (description != null && !description.isEmpty()) {
                out.println(description);
            }
            CommandOption[] options = listener.getOptions();
            if (options == null) {
                continue;
            }
            out.println();
            out.println("Options:");
            for (CommandOption option : options) {
                if (!option.myShowInUsage) {
                    continue;
                }
                StringBuilder line = new StringBuilder("  -").append(option.myShortName)
                    .append(", --").append(option.myLongName);
                if (option.myHasArg) {
                    line.append("=<").append(option.myArgHelp == null ? "" : option.myArgHelp).append('>');
                }
                while (line.length() < 32) {
                    line.append(' ');
                }
                line.append(' ').append(option.myDescription == null ? "" : option.myDescription);
                out.println(line.toString());
            }
        }
    }

    private Match findLong(String name) {
        for (CommandListener listener : myListeners) {
            CommandOption[] options = listener.getOptions();
            if (options != null) {
                for (CommandOption option : options) {
                    if (name.equals(option.myLongName)) {
                        return new Match(listener, option);
                    }
                }
            }
        }
        return null;
    }

    private Match findShort(char name) {
        for (CommandListener listener : myListeners) {
            CommandOption[] options = listener.getOptions();
            if (options != null) {
                for (CommandOption option : options) {
                    if (name == option.myShortName) {
                        return new Match(listener, option);
                    }
                }
            }
        }
        return null;
    }

    /** An option and the listener it belongs to. */
    private static final class Match {
        final CommandListener listener;
        final CommandOption option;

        Match(CommandListener listener, CommandOption option) {
            this.listener = listener;
            this.option = option;
        }
    }
}
