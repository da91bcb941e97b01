/*
 * Stand-in for HP SIM's MXPI SOAP client (com.hp.mx.soap.v5_2.client, found by com.hp.vse.mx.VsMxpi by reflection):
 * the result of a tool on one target.
 */
package com.hp.mx.soap.v5_2.client;

/**
 * Tool result on one target.
 */
public class MxpiTargetResults {

    private String targetName;
    private String targetState;
    private int exitCode;
    private String[] standardOutput;
    private String[] standardError;

    /** Creates an empty object. */
    public MxpiTargetResults() {
    }

    /** @return the targetName */
    public String getTargetName() {
        return targetName;
    }

    /** @param targetName the targetName */
    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    /** @return the targetState */
    public String getTargetState() {
        return targetState;
    }

    /** @param targetState the targetState */
    public void setTargetState(String targetState) {
        this.targetState = targetState;
    }

    /** @return the exitCode */
    public int getExitCode() {
        return exitCode;
    }

    /** @param exitCode the exitCode */
    public void setExitCode(int exitCode) {
        this.exitCode = exitCode;
    }

    /** @return the standardOutput */
    public String[] getStandardOutput() {
        return standardOutput;
    }

    /** @param standardOutput the standardOutput */
    public void setStandardOutput(String[] standardOutput) {
        this.standardOutput = standardOutput;
    }

    /** @return the standardError */
    public String[] getStandardError() {
        return standardError;
    }

    /** @param standardError the standardError */
    public void setStandardError(String[] standardError) {
        this.standardError = standardError;
    }
}
