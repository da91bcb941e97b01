/*
 * Holds the outcome of a task on one target, taken from a management-server target result: exit
 * code, state string, and stdout and stderr lines. The constructor reads everything once into
 * final fields, copying the output arrays, and a null input yields fixed placeholder values. The
 * state constants let callers compare getState() with equals against the management library's
 * target states.
 */
package com.hp.vse.datamgr.datacollector;

import com.hp.mx.dtf.MxTargetState_t;
import com.hp.mx.soap.v5_2.server.MxpiTargetResults;
import com.hp.vse.util.log.VsLog;

/**
 * Results for a Task executed on a single target.
 * 
 */
public class VsTargetResults {
    private static final VsLog LOG = VsLog
    .getInstance(VsTargetResults.class);
    final private int myExitCode;
    final private String[] myStdout;
    final private String[] myStderr;
    final private String myState;
    final public static String
    PENDING = MxTargetState_t.PENDING.toString(),
    RUNNING = MxTargetState_t.RUNNING.toString(),
    COPYING = MxTargetState_t.COPYING.toString(),
    COMPLETE = MxTargetState_t.COMPLETE.toString(),
    FAILED = MxTargetState_t.FAILED.toString(),
    CANCELLED = MxTargetState_t.CANCELLED.toString(),
    KILLED = MxTargetState_t.KILLED.toString();
    public VsTargetResults(MxpiTargetResults results) {
        // With no result object, the target is reported as PENDING with exit code -1 and one empty
        // line each for stdout and stderr.
        if(results==null) {
            myExitCode = -1;
            myStdout = new String[]{""};
            myStderr = new String[]{""};
            myState = PENDING;
        } else {
            myExitCode = results.getExitCode();
            myState = results.getTargetState();
        
            LOG.log("EXIT AND STATE " + myExitCode + " " + myState);
        
            String[] stdout = results.getStandardOutput();

            // A null array from the server stays null here, unlike the null-result case, so
            // callers must check getStdout() and getStderr() for null.
            if (stdout != null) {
                myStdout = new String[stdout.length];
                // A shallow copy: the array is new, but the strings are shared with the server
                // object.
                System.arraycopy(stdout, 0, myStdout, 0, stdout.length);

                if (myStdout.length > 0) {
                    LOG.log("STDOUT " + myStdout[0]);
                }
            } else {
                myStdout = null;
            }
        
            String[] stderr = results.getStandardError();

            if (stderr != null) {
                myStderr = new String[stderr.length];
                System.arraycopy(stderr, 0, myStderr, 0, stderr.length);

                if (myStderr.length > 0) {
                    LOG.log("STDERR " + myStderr[0]);
                }
            } else {
                myStderr = null;
            }
        }
    }
    
    public int getExitCode() {
        return myExitCode;
    }

    public String getState() {
        return myState;
    }

    /**
     * The internal array itself is returned, so a caller writing into it changes this object's
     * stdout.
     */
    public String[] getStdout() {
        return myStdout;
    }
    public String[] getStderr() {
        return myStderr;
    }
    
}
