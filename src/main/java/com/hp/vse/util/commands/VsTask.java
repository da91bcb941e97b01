package com.hp.vse.util.commands;

import com.hp.vse.exception.VsCommandException;

/**
 * A task that runs a command, on this machine or as an HP SIM tool on a
 * managed node.
 */
public interface VsTask {
    /**
     * Runs the task to its end.
     * 
     * @throws VsCommandException if the command cannot be run or fails
     */
    void run() throws VsCommandException;
}
