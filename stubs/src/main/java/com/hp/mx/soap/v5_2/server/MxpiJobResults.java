/*
 * Stand-in for HP SIM's MXPI in-process API (com.hp.mx.soap.v5_2.server, used inside SIM):
 * the result of a tool job.
 */
package com.hp.mx.soap.v5_2.server;

/**
 * Tool job result.
 */
public class MxpiJobResults {

    private String jobState;
    private MxpiTargetResults[] targetResults;

    /** Creates an empty object. */
    public MxpiJobResults() {
    }

    /** @return the jobState */
    public String getJobState() {
        return jobState;
    }

    /** @param jobState the jobState */
    public void setJobState(String jobState) {
        this.jobState = jobState;
    }

    /** @return the targetResults */
    public MxpiTargetResults[] getTargetResults() {
        return targetResults;
    }

    /** @param targetResults the targetResults */
    public void setTargetResults(MxpiTargetResults[] targetResults) {
        this.targetResults = targetResults;
    }
}
