package com.hp.vse.commands;

import com.hp.vse.datamgr.VsCollectorFacadeable;
import com.hp.vse.util.VsGUID;
import com.hp.vse.util.VsPlatformConfig;
import com.hp.vse.util.commands.VsTask;

/**
 * VsDiscoverClusterTask - this class encapsulates running the cmviewclconfig
 * script on a target node as an HPSIM tool.
 * 
 * Usage:
 * public void function(String hostName)
 * {
 *      //create a task
 *      VsDiscoverClusterTask ctask = new VsDiscoverClusterTask(hostname, m_db);
 *      //run the task
 *      ctask.run()
 * }
 */
public class VsDiscoverClusterTask extends VsCommandExecutor implements VsTask 
{
    private static final int NUM_SECONDS_TO_WAIT    = 20; //timeout in seconds
    private static final int SECOND_IN_MILLIS       = 1000;
    public static final String TOOL_NAME = "VSE Management Display Cluster State";
    //The name of the command - no platform specific paths
    private static final String SCRIPT_NAME          = "cmviewclconfig";
    private static final String UNIX_PATH      = "/opt/vse/lbin/";
    private static final String WIN_PATH      = "\\lbin\\";
    /**
     * This method returns the file system path to the cmviewclconfig script
     * @return String the path to the cmviewclconfig script
     */
    private final static String getScriptPath()
    {
        String path;
        if(VsPlatformConfig.isWindows())
            path = VsPlatformConfig.getVseWinInstallPath() +  WIN_PATH;
        else
            path = UNIX_PATH;
        // Gives "/opt/vse/lbin/cmviewclconfig" on Unix, or the install path followed by
        // "\lbin\cmviewclconfig" on Windows.
        path = path + SCRIPT_NAME;
        return path;
    }
    
    private final static String[] makeCommandArray()
    {
        // Element 0 is the tool name used by runSimTool; the script path and a fresh GUID become
        // two separate tool arguments because multiple arguments are enabled in the constructor.
        return new String[]{TOOL_NAME, getScriptPath(), VsGUID.getGUID()};            
    }

    /**
     * Contructor needed to initialize this 
     * @param targetName - the name of the node to run the task on
     * @param db - the facade used to run the tool on the target node
     */
    public VsDiscoverClusterTask(String targetName, VsCollectorFacadeable db)
    {
        super(makeCommandArray());
        // With a non-null target and facade, run() uses the tool unless running in SMH; in SMH the
        // array would run locally with the tool name as its first element.
        setTargetNode(targetName, db);
        // 20 s × 1000 = 20000 ms.
        setTimeout(NUM_SECONDS_TO_WAIT*SECOND_IN_MILLIS);
        setUseMultipleArgumentsInSim(true);
    }

}
