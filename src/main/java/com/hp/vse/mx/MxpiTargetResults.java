package com.hp.vse.mx;

/**
 * Interface for retrieving the results of a tool or job on one or more devices.
 * 
 * Server responses convert to one or more objects of this type.
 */
public interface MxpiTargetResults {
    
    /**
     * Gets the exit code of the tool or job execution.
     * 
     * @return the exit code.
     */
    public int getExitCode();
    
    /**
     * Sets the exit code.
     * 
     * @param code the exit code.
     */
    public void setExitCode(int code);
    /**
     * Lines from the standard error stream of the tool or job.
     * 
     * @return the standard error lines.
     */
    public String[]  getStandardError();
    
    /**
     * Sets the standard error lines.
     * @param err
     */
    public void setStandardError(String[] err);
    /**
     * Lines from the standard output stream of the tool or job.
     * 
     * @return the standard output lines.
     */
    public String[]  getStandardOutput();
    
    /**
     * Sets the the standard output lines.
     * @param out
     */
    public void setStandardOutput(String[] out);
    
    /**
     * Target name.
     * @return the target name.
     */
    public String getTargetName();
    
    /**
     * Sets the target name.
     * @param name
     */
    public void setTargetName(String name);
    
    /**
     * State of the target.
     * @return the target state.
     */
    public String getTargetState();
    
    /**
     * Sets the target State.
     * @param state
     */
    public void setTargetState(String state);

}
