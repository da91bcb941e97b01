/*
 * Adds logging around the execution hooks of VsCommandExecutor: runSimTool for remote tools, and
 * start and finish for local runs. Each override logs, delegates to the superclass and, on
 * VsCommandException, logs an error and rethrows the same exception. Callers therefore see the
 * same results and failures as with the unlogged executor. Because the parent's run() dispatches
 * to runSimTool, remote runs are logged as soon as a target node is set.
 */
package com.hp.vse.commands;

import com.hp.vse.exception.VsCommandException;
import com.hp.vse.util.log.VsLog;

import java.util.ArrayList;

/**
 * VSE implementation of {@link com.hp.vse.commands.VsCommandExecutor}. 
 * This class adds logging to the underlying command execution.
 */
public class VsLoggedCommandExecutor extends VsCommandExecutor {

    private static final String LOG_NAME = VsLoggedCommandExecutor.class.getName();
    private static final VsLog LOG = VsLog.getInstance(LOG_NAME);

    /** Protected constructor */
    protected VsLoggedCommandExecutor(String command) {
        super(command);
    }

    /** Protected constructor */
    protected VsLoggedCommandExecutor(ArrayList<String> command) {
        super(command);
    }

    /** Protected constructor */
    protected VsLoggedCommandExecutor(String[] command) {
        super(command);
    }

    /** Protected constructor */
    protected VsLoggedCommandExecutor() { }
    
    /**
     * Runs the command as an HPSIM tool and logs the outcome.
     *
     * @throws VsCommandException
     */
   @Override
   protected void runSimTool() throws VsCommandException
   {
        // Logged before delegating, so a record exists even if the tool throws.
        LOG.info("Executing HPSIM tool: " + getCommand() + " : on " + getTargetNode());

        try{
            super.runSimTool();
            LOG.info("Tool succeeded with exit value = " + getExitValue() + " : " + getCommand());
            String stderr = getStderr();

            // Non-empty stderr is logged at info level even when the tool succeeded.
            if(stderr != null && stderr.length() > 0) {
                LOG.info("Standard error: " + stderr);
            }
        } catch(VsCommandException e) {
            // The exit value shown is the tool's code when the failure came after results were
            // stored. For an earlier failure, such as a collection error or missing results, it is
            // whatever value was already held.
            LOG.error("Tool failed with exit value = " + getExitValue() + " : " + e.getMessage() +
                    " : " + getCommand());
            throw e;
        }
    }

    /**
     * A failure here means the command could not be started, which is why the message differs from
     * the one in finish.
     */
    @Override
    protected void start() throws VsCommandException
    {
        LOG.info("Executing: " + getCommand());
        
        try {
            super.start();
        } catch(VsCommandException e) {
            LOG.error("Command did not execute: " + e.getMessage() + " : " + getCommand());
            throw e;
        }
    }
    
    @Override
    protected void finish() throws VsCommandException
    {
        // Success is logged only after super.finish returns without throwing, and the exit value
        // shown is the one it set.
        try {
            super.finish();
            LOG.info("Command succeeded with exit value = " + getExitValue() + " : " + getCommand());
            String stderr = getStderr();
            if(stderr != null && stderr.length() > 0) {
                LOG.info("Standard error: " + stderr);
            }
        } catch(VsCommandException e) {
            LOG.error("Command failed with exit value = " + getExitValue() + " : " + e.getMessage() +
                    " : " + getCommand());
            throw e;
        }
    }
}
