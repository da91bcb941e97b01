/*
 * Stand-in for townleyenterprises' command-line parser (com.townleyenterprises.command): the
 * interface of the object that declares options and is told which were given.
 */
package com.townleyenterprises.command;

/**
 * Declares a set of command-line options and receives them when they are matched.
 */
public interface CommandListener {

    /**
     * @return the text shown above the options in the usage
     */
    String getDescription();

    /**
     * @return the options this listener handles
     */
    CommandOption[] getOptions();

    /**
     * Called once for each occurrence of one of this listener's options, in command-line order.
     *
     * @param option the option matched
     * @param arg its argument, or null for an option without one
     */
    void optionMatched(CommandOption option, String arg);
}
