package com.hp.vse.datamgr.datacollector;

/**
 * Defines a task for the Data Import layer.
 * Tasks consist of a tool name and a set of targets to run the tool against.
 * 
 */
public class VsTaskDefinition {
    final private String myToolName;
    final private String[] myTargetNodes;
    final private String[] myParameters;
    
    /**
     * For use when the parent container is the only target.
     * @param toolName identifier for the tool to run.
     */
    public VsTaskDefinition(final String toolName) {
        myToolName = toolName;
        // A null target array means the tool runs against the parent container only.
        myTargetNodes = null;
        myParameters = null;
    }
    /**
     * For use when there is a single target besides the parent container.
     * The target is specified as an instance on the parent container.
     * For example to run a txxtool instance named mytxxtool the name is mytxxtool.
     * @param toolName identifier for the tool to run.
     * @param targetNode identifier for the sub target.
     * {@link #VsTaskDefinition(String, String, String[])}.
     */
    public VsTaskDefinition(final String toolName,
                            final String targetNode) {
        // Delegates to the array constructor. A null targetNode becomes a one-element array
        // holding null, not a null array.
        this(toolName, new String[]{targetNode}, null);
    }
    /**
     * For use when there is a single target besides the parent container.
     * The target is specified as an instance on the parent container.
     * For example to run a txxtool instance named mytxxtool the name is mytxxtool.
     * @param toolName identifier for the tool to run.
     * @param targetNode identifier for the sub target.
     * @param parameters array of command line inputs. All parameters must have - in front of the
     * command line option name.
     * For each -parameter that has a value then specify values as single string entries in the parameters (e.g. NewPassword=stringNewPassword).
     * For parameters where there is no default value as well as required parameters leave off the
     * double quotes if you do not choose to specify a value in your input (e.g. -verifyFileOnly).
     */
    public VsTaskDefinition(final String toolName,
                            final String targetNode,
                            final String[] parameters) {
        myToolName = toolName;
        // Always a one-element array, even when targetNode is null.
        myTargetNodes = new String[]{targetNode};
        // Stored as passed, without copying. Null means no parameters.
        myParameters = parameters;
    }
    /**
     * For use when there are multiple targets besides the container.
     * The targets are specified as instances on the parent container.
     * For example to run a bash script on instances myvm1 and myvm2 the names are myvm1 and myvm2 respectively.
     * They must be represented as single string entries in the targetNodes array.
     * @param toolName identifier for the tool to run.
     * @param targetNodes array of target identifiers.
     * @param parameters array of command line inputs. All parameters must have - in front of the
     * command line option name.
     * For each -parameter that has a value then specify values as single string entries in the parameters (e.g. NewPassword=stringNewPassword).
     * For parameters where there is no default value as well as required parameters leave off the
     * double quotes if you do not choose to specify a value in your input (e.g. -verifyFileOnly).
     */
    public VsTaskDefinition(final String toolName,
                            final String[] targetNodes,
                            final String[] parameters) {
        myToolName = toolName;
        // Stored as passed. A null array here behaves like the tool-only constructor.
        myTargetNodes = targetNodes;
        myParameters = parameters;
    }
    public String getToolName() {
        return myToolName;
    }
    public String[] getTargetNodes() {
        // Returns the stored array itself, not a copy.
        return myTargetNodes;
    }
    public String[] getParameters() {
        return myParameters;
    }
};
