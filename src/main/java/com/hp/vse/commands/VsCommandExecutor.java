/*
 * Runs a command either locally or on a remote node as an HPSIM tool through a collector facade.
 * run() makes the choice: when not in SMH and both a target node and a facade have been set,
 * runSimTool builds a task definition from the command list, sends it through the facade, copies
 * the first target's stdout, stderr and exit code into the executor, and throws on failure;
 * otherwise the superclass runs the command locally. The SMH flag is computed once, when the class
 * loads, from a server property. setTargetNode must be called before run for the remote path to be
 * taken.
 */
package com.hp.vse.commands;

import com.hp.vse.datamgr.VsCollectorFacadeable;
import com.hp.vse.datamgr.VsSessionObjFactory;
import com.hp.vse.datamgr.containermgr.VsAuthInfo;
import com.hp.vse.datamgr.datacollector.VsTargetResults;
import com.hp.vse.datamgr.datacollector.VsTaskDefinition;
import com.hp.vse.datamgr.datacollector.VsTaskResults;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.exception.VsCommandException;
import com.hp.vse.util.commands.VsLocalCommandExecutor;
import com.hp.vse.datamgr.prop.VsServerProperty_t;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * VSE implementation of {@link
 * com.hp.vse.util.commands.VsLocalCommandExecutor}. Commands with a target
 * node are run as HPSIM tools when not running in SMH.
 */
public class VsCommandExecutor extends VsLocalCommandExecutor {
    
    private String targetNode; 
    private VsCollectorFacadeable facade;
    
    /**
     * The value is fixed by the static initializer below and is shared by every executor in the
     * JVM.
     */
    public static boolean runningInSMH() { return inSMH; }
    protected static boolean inSMH;

    /**
     * When false, everything after the tool name is passed as one argument string; when true, each
     * command element after the tool name becomes its own argument.
     */
    private boolean useMultipleArgumentsInSim = false;
    
    static
    {
        String managementApp = VsServerProperty_t.MANAGEMENT_APPLICATION.getValue();
        // The comparison ignores case, so any capitalisation of that value counts as running in
        // SMH.
        inSMH = (managementApp.equalsIgnoreCase("Cleansweep"));
    }
    

    /** Protected constructor */
    protected VsCommandExecutor(String inputCommand) {
        super(inputCommand);
    }

    public void setUseMultipleArgumentsInSim(boolean arg)
    {
        useMultipleArgumentsInSim = arg;
    }
    
    /** Protected constructor */
    protected VsCommandExecutor(ArrayList<String> inputCommand) {
        super(inputCommand);
    }

    /**
     * Protected constructor.
     *
     * @param inputCommand The command executed
     */
    protected VsCommandExecutor(String[] inputCommand) {
        super(inputCommand);
    }
    
    /** Protected constructor */
    protected VsCommandExecutor() { }

    /**
     * All three conditions must hold; setTargetNode asserts that host and facade are set together,
     * so in practice the target node decides the path.
     */
    protected boolean usingSimTool()
    {
        return (!runningInSMH() && targetNode != null && facade != null);
    }

    protected void runSimTool() throws VsCommandException
    {
        // Set before anything can throw, so even a failed remote run leaves the flag showing no
        // local execution.
        commandHasRunLocally = false;
        assert(targetNode != null && facade != null) : "Attempted to run SIM tool with unspecified target node.";
        assert(!runningInSMH()) : "Attempted to run SIM tool when not in SIM.";
        // Element 0 of the command list is the tool name and is not repeated in the arguments.
        String toolName = getCommandName();
        int size = command.size();
        String[] arguments;
        // Example: for the command [tool, /opt/x, id], size is 3. With multiple arguments on, the
        // arguments are [/opt/x, id]; otherwise there is one string from getArgumentString. A
        // command holding only the tool name sends no arguments.
        if(size<= 1){
            arguments = new String[0];
        } else if(useMultipleArgumentsInSim){
            arguments = new String[size - 1];
            for(int i=0; i<arguments.length; i++){
                arguments[i] = command.get(i + 1);
            }
        } else {
            //normally, we send the entire command as a single argument.
            //(except the tool name itself)
            arguments = new String[1];
            arguments[0] =  getArgumentString();
        }
        // Only one host is sent, which is why only the first target result is read below.
        String[] hosts = new String[]{targetNode};
        VsTaskDefinition task = new VsTaskDefinition(toolName, hosts, arguments);
        Object[] msgParams = new Object[]{targetNode};
        VsTaskResults taskResults;
        try{
            // A collection failure is wrapped with a localized message that names the target node,
            // and the original exception is kept as the cause.
            taskResults = facade.runToolAndReturnResults(task);
        } catch (VsCollectionException ex) {
            String msg = getBundleMessage("SIM_TOOL_FAILED", msgParams, "HPSIM tool failed to execute for target node: " + targetNode +" (default)"); 
            throw new VsCommandException(msg, ex);
        }
        if(taskResults == null){
            String msg = getBundleMessage("SIM_TOOL_NO_RESULTS", msgParams, "No HPSIM task results returned for target node: " + targetNode +" (default)"); 
            throw new VsCommandException(msg);
        }
        
        VsTargetResults[] targetResults = taskResults.getTargetResults();
        if(targetResults == null || targetResults.length <= 0){
            String msg = getBundleMessage("SIM_TASK_NO_RESULTS", msgParams, "No HPSIM tool results returned for target node: " + targetNode +" (default)"); 
            throw new VsCommandException(msg);
        }
        
        VsTargetResults targetResult = targetResults[0];
        String stderr = mergeLines(targetResult.getStderr());
        String stdout = mergeLines(targetResult.getStdout());
        int exitCode = targetResult.getExitCode();
        // A non-zero exit with no stderr text gets a generated message, so the exception thrown
        // below always has text.
        if(exitCode != 0 && (stderr == null || stderr.length() == 0)) {
            String msg = getBundleMessage("COMMAND_FAILED_VALUE", 
                                new Object[]{Integer.toString(exitCode)}, 
                                "Command failed with exit value = " + Integer.toString(exitCode));
            stderr = msg;
        }
        // Output and exit value are stored before any throw, so callers that catch the exception
        // can still read them.
        setStderrText(stderr);
        setStdoutText(stdout);
        setExitValue(exitCode);
        // A FAILED task state also throws, even when the exit code is 0.
        if(exitCode != 0 || taskResults.getState().equals(VsTaskResults.FAILED)) {
            throw new VsCommandException(stderr);
        }
    }
    
    /**
     * Gets the locale from the facade's session auth, loads ContainerResource for it and fills the
     * pattern with MessageFormat. Any Throwable along the way, such as a missing key or a null
     * session or auth object, returns the English default instead.
     */
    private String getBundleMessage(String bundleKey, Object[] params, String defaultMsg)
    {
        try{
            VsSessionObjFactory sessionObjs = facade.getSessionObjs();
            VsAuthInfo auth = sessionObjs.getAuth();
            Locale locale = auth.getLocale();
            ResourceBundle resourceBundle = ResourceBundle.getBundle(
                    "com.hp.vse.model.ContainerResource",  locale);
            String failFmt = resourceBundle.getString(bundleKey);
            return MessageFormat.format(failFmt, params);
      } catch (Throwable ex) {
            return defaultMsg;
        }
        
    }

    /**
     * Ends each line with a newline and writes a null line as an empty line. Example: {"a", null,
     * "bc"} gives capacity 2+1+3 = 6 and the result "a\n\nbc\n". A null or empty array gives "".
     */
    private String mergeLines(String[] lines)
    {
        if(lines == null || lines.length == 0){
            return "";
        }
        int size = 0;
        for(int i =0; i<lines.length; i++){
            size += (lines[i]==null) ? 1 :(lines[i].length() + 1);
        }
        StringBuffer buffer = new StringBuffer(size);
        for(int i =0; i<lines.length; i++){
            if(lines[i] != null){
                buffer.append(lines[i]);
            }
            buffer.append("\n");
        }
        
        return buffer.toString();
    }

    @Override
    public void run() throws VsCommandException {
        // The check runs only when assertions are enabled. Without them an empty command reaches
        // the chosen execution path.
        assert(command.size() > 0): "Cannot run empty command";
        if(usingSimTool()){
            runSimTool();
        } else{
            super.run();
        }
    }
    
    public String getTargetNode()
    {
        return targetNode;
    }
    
    /**
     * Passing null for both arguments switches the executor back to local execution.
     */
    public void setTargetNode(String host, VsCollectorFacadeable db)
    {
        //either both or neither of these should be null
        assert(host != null && db != null || (host == null && db == null)):
                "host and db must either both be null or both be non-null " +
                host +", " + db;
        targetNode = host;
        facade = db;
    }
}
