package com.hp.vse.datamgr.datacollector;

import com.hp.mx.core.jobmanager.MxJobState_t;
import com.hp.mx.soap.v5_2.server.MxpiJobResults;
import com.hp.mx.soap.v5_2.server.MxpiTargetResults;

/**
 * Results object for one or more targets executed against during import.
 * 
 */
public class VsTaskResults {
    public final static String
    PENDING = MxJobState_t.Values.PENDING.toString(),
    RUNNING = MxJobState_t.Values.RUNNING.toString(),
    LAUNCHED = MxJobState_t.Values.LAUNCHED.toString(),
    COMPLETE = MxJobState_t.Values.COMPLETE.toString(),
    FAILED = MxJobState_t.Values.FAILED.toString(),
    CANCELLED = MxJobState_t.Values.CANCELLED.toString(),
    SOME_FAILURES = MxJobState_t.Values.SOME_FAILURES.toString(),
    INVALID = MxJobState_t.Values.INVALID.toString();

    final private String myState;
    final private VsTargetResults[] myTargetResults;
    
    /**
     * @return true unless the state is PENDING or RUNNING.
     */
    public boolean isTerminal() {
        // Every state other than PENDING or RUNNING counts as terminal, including LAUNCHED and the
        // null state left by null results.
        return (PENDING.equals(getState()))
            || (RUNNING.equals(getState()))
            ? false
            : true;
    }
    
    public VsTaskResults(MxpiJobResults results) {
        // Null results leave both the state and the target results null.
        if(null!=results) {
            myState = results.getJobState();
            VsTargetResults[] targetResults = null;
            if(null!= results.getTargetResults()) {
                int len = results.getTargetResults().length;
                final MxpiTargetResults[] resArray =
                    results.getTargetResults();
                targetResults = new VsTargetResults[len];
                for(int i=0; i < len; ++i) {
                    // A null entry becomes a PENDING placeholder with exit code -1, so the array
                    // never holds null elements.
                    targetResults[i] = new VsTargetResults(resArray[i]);
                }
            }
            myTargetResults = targetResults;
        } else {
            myState = null;
            myTargetResults = null;
        }
    }
    public String getState() {
        return myState;
    }

    /**
     * Results for the targets of the task. If the job state is PENDING then the results objects may not be fully initialized.
     * @return An array containing the state and results from each target
     * on which the tool was launched, or null if there are none.
     * @see VsTargetResults
     */
    
    public VsTargetResults[] getTargetResults() {
        return myTargetResults;
    }
}
