/*
 * Stand-in for townleyenterprises' command-line parser (com.townleyenterprises.command): one
 * command-line option, with a long name (--name), a short name (-x) and help texts.
 */
package com.townleyenterprises.command;

/**
 * A command-line option.
 */
public class CommandOption {

    final String myLongName;
    final char myShortName;
    final boolean myHasArg;
    final String myArgHelp;
    final String myDescription;
    final boolean myShowInUsage;
    final String myDefaultValue;

    /**
     * Creates an option shown in the usage.
     *
     * @param longName the name after --
     * @param shortName the letter after -
     * @param hasArg whether the option takes an argument
     * @param argHelp the name of the argument in the usage
     * @param description what the option does, for the usage
     */
    public CommandOption(String longName, char shortName, boolean hasArg, String argHelp, String description) {
        this(longName, shortName, hasArg, argHelp, description, true, null);
    }

    /**
     * Creates an option.
     *
     * @param longName the name after --
     * @param shortName the letter after -
     * @param hasArg whether the option takes an argument
     * @param argHelp the name of the argument in the usage
     * @param description what the option does, for the usage
     * @param showInUsage false for an option left out of the usage
     * @param defaultValue the argument used when the option is given without one (null or empty:
     *            the argument is required)
     */
    public CommandOption(String longName, char shortName, boolean hasArg, String argHelp, String description,
        boolean showInUsage, String defaultValue) {
        myLongName = longName;
        myShortName = shortName;
        myHasArg = hasArg;
        myArgHelp = argHelp;
        myDescription = description;
        myShowInUsage = showInUsage;
        myDefaultValue = defaultValue == null || defaultValue.isEmpty() ? null : defaultValue;
    }

    /**
     * @return the letter after -
     */
    public char getShortName() {
        return myShortName;
    }

    @Override
    public String toString() {
        return "-" + myShortName + ", --" + myLongName;
    }
}
