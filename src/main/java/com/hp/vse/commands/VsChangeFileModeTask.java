package com.hp.vse.commands;

import com.hp.vse.datamgr.VsCollectorFacadeable;
import com.hp.vse.util.VsPlatformConfig;
import com.hp.vse.util.commands.VsTask;

/**
 * VsChangeFileModeTask
 * 
 * This task uses the unix command 'chmod' to set permissions 
 * Usage:
 *      public static int executeTask(String fileName, int mode)
 *                       throws VsException
 *{...
 *      VsChangeFileModeTask vsChangeFileModeTask =  new VsChangeFileModeTask(fileName, mode);
 *      vsChangeFileModeTask.run(); 
 *      if(!vsChangeFileModeTask.wasSuccessful())
 *          throw new VsException(...)
 *}
 * Note: a bitmask representing the new permissions as documented in the comment for the mode paramter
 */
public class VsChangeFileModeTask extends VsCommandExecutor implements VsTask
{
    //////////////////////////////////////////////////////////////////
    // Constants used for the constructor arguments
    //////////////////////////////////////////////////////////////////
    private static final String HPUX_PATH            = "/usr/bin/chmod";
    private static final String LINUX_PATH           = "/bin/chmod";
    private static final String WINDOWS_PATH         = "";
    
    /**
     * Octal bits combined below: READONLY_MODE is 0444, OWNER_READONLY_MODE 0400,
     * OWNER_READWRITE_MODE 0600 and OWNER_READWRITEEXE_MODE 0700.
     */
    private static final int OWNER_READ      =   0400;
    private static final int OWNER_WRITE     =   0200;
    private static final int OWNER_EXE       =   0100;
    private static final int GROUP_READ      =   0040;
    private static final int OTHER_READ      =   0004;
    //////////////////////////////////////////////////////////////////
    // Permission modes to use when creating files
    //////////////////////////////////////////////////////////////////
    
    /** everyone can read the file and nobody can write it */
    public static final int READONLY_MODE = GROUP_READ | OTHER_READ | OWNER_READ;
    /** the owner can read the file and nobody else */
    public static final int OWNER_READONLY_MODE = OWNER_READ;
    /** the owner can read/write and nobody else */
    public static final int OWNER_READWRITE_MODE = OWNER_READ | OWNER_WRITE;
    /** root can read/write/exe everyone else can't */
    public static final int OWNER_READWRITEEXE_MODE = OWNER_READ | OWNER_WRITE | OWNER_EXE;
    /**
     * Constructor used to create the unix command to execute
     *
     * @param path - the file whose permissions are changed.
     * @param mode - this is a bitmask representing the new permissions to be assigned
     * <ul>
     * <li>User permissions: security settings for the userid that owns the file
     * <ul>
     * <li>0400 - read the file
     * <li>0200 - write to the file
     * <li>0100 - execute the file (or search directories)
     * </ul>
     * <li>Group permissions: security settings for the group assigned
     * to to the file
     * <ul>
     * <li>0040 - read the file
     * <li>0020 - write to the file
     * <li>0010 - execute the file (or search directories)
     * </ul>
     * other users who are not the owner of the file and not in the assigned group:
     * <ul>
     * <li>0004 - read the file
     * <li>0002 - write to the file
     * <li>0001 - execute the file (or search directories)
     * </ul>
     * For example mode=rwxrwxrwx border == 0777
     * </ul>
     */
    public VsChangeFileModeTask(String path, int mode)
    {
        // Order matters: setCommandName clears the command and puts the chmod path first, then the
        // mode, then the file, e.g. "/bin/chmod 644 /tmp/f" on Linux.
        setCommandName();
        addModeArgument(mode);
        addFilePath(path);
    }
    
    /**
     * Returns true if the chmod command returned with an exit value of 0
     * and false otherwise.
     */
    public boolean wasSuccessful()
    {
        int exitCode = getExitValue();
        return (exitCode == 0);
    }
    
    protected void addModeArgument(int mode)
    {
        // Only the nine permission bits are accepted, so 0777 is the largest mode; this is checked
        // only when assertions are enabled.
        assert mode <=0777 && mode >=0 ;
        // chmod reads the mode as octal text, so 0644 (decimal 420) is passed as "644".
        if(VsPlatformConfig.isHPUX())
            addArgument(Integer.toOctalString(mode));
        else
            if(VsPlatformConfig.isWindows())
                ; //no mode argument on Windows
            else{
                // Any platform that is neither HP-UX nor Windows gets the Linux form; the
                // assertion only reports this when assertions are enabled.
                assert VsPlatformConfig.isLinux():"Unsupported platform" + VsPlatformConfig.getPlatformID();
                addArgument(Integer.toOctalString(mode));
            }
        
    }
    
    protected void addFilePath(String path)
    {
        addArgument(path);
    }
    
    /**
     * Adds the path to the chmod utility to the command array.
     *
     */
    protected void setCommandName()
    {
        // Clearing first keeps the chmod path at element 0, which runSimTool treats as the tool
        // name and skips when building arguments.
        clearCommand();
        String name = getCommandNameWithPath();
        addArgument(name);
    }
    
    /**
     * Returns the platform specific path to the chmod utility.
     */
    private static String getCommandNameWithPath()
    {
        String path;
        // Must stay consistent with addModeArgument, which picks the argument form by the same
        // platform tests.
        if(VsPlatformConfig.isHPUX())
                path=HPUX_PATH;
        else
            if(VsPlatformConfig.isWindows())
                path= WINDOWS_PATH;
        else
        {
            assert VsPlatformConfig.isLinux():"Unsupported platform" + VsPlatformConfig.getPlatformID();
            path=LINUX_PATH;
        }
        return path;
    }

    /**
     * Overrides default implementation to make sure we don't try to use this
     * for a remote command.
     */
    @Override
    public void setTargetNode(String host, VsCollectorFacadeable db)
    {
        // Overridden without calling super, so the target node stays null, usingSimTool stays
        // false and run() always executes chmod locally, even with assertions disabled.
        assert (false) : "remote execution of permission modification is not supported yet"; 
    }
}
