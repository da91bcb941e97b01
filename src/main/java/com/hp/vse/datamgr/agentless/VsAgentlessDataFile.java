/*
 * Builds the on-disk layout for agentless sample files and arbitrates access to them. Each file
 * sits under the host directory, in a "YYYY-MM" month directory, and is named "agentless" plus a
 * two-digit day, all taken from the given Calendar's own fields. lockFile polls for a whole-file
 * lock with a short timeout. The reader asks it for shared locks and the writer for exclusive
 * ones, and both treat a null result as failure.
 */
package com.hp.vse.datamgr.agentless;

import com.hp.vse.util.log.VsLog;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.Calendar;

public class VsAgentlessDataFile {
	
	private static VsLog LOG = VsLog.getInstance(VsAgentlessDataFile.class);

    public static final String FILENAME_PREFIX = "agentless";
    public static final int FILENAME_PREFIX_LENGTH = FILENAME_PREFIX.length();
	
	/**
	 * Header bytes before the samples: byte 0 is the file version and byte 1 the byte-order flag;
	 * the writer leaves the rest zero.
	 */
	public static final short HEADER_SIZE = 16;

	public static final char DATE_SEPARATOR = '-';
	public static final String DATE_SEPARATOR_STRING = "-";

    private static final long FILE_LOCK_TIMEOUT = 1000; // milliseconds 
    private static final long FILE_LOCK_SLEEP = 10; // milliseconds 

    /**
     * Static, so it counts failed attempts from every caller in the JVM, including each 10 ms
     * retry.
     */
    private static int myLockFailureCount = 0;

	public static String getYearMonthDir(Calendar startTime)
	{
		LOG.visit();
		StringBuffer filename = new StringBuffer();
		
		int year = startTime.get(Calendar.YEAR);
		int month = startTime.get(Calendar.MONTH);
		// Jan is 0, not 1
		
		filename.append(year);
		filename.append(DATE_SEPARATOR);
		
		// Calendar.MONTH is 0-based, so it is incremented first and then zero-padded; MONTH 2
		// yields "03", MONTH 11 yields "12".
		if (++month < 10) {
			filename.append("0");
		}
		filename.append(month);
		
		return (filename.toString());			
	}
	
	public static String getFullDir(String hostDir, Calendar startTime)
	{
		LOG.visit();
		// hostDir is appended to as-is, so it must already end with a separator.
		StringBuffer filename = new StringBuffer(hostDir);
				
		filename.append(getYearMonthDir(startTime));
		filename.append(File.separator);

		return (filename.toString());
	}
	
	public static String getFullPathName(String hostDir, Calendar startTime)
	{
		LOG.visit();
		int dayOfMonth = startTime.get(Calendar.DAY_OF_MONTH);
		StringBuffer filename = new StringBuffer(FILENAME_PREFIX);
		// Day 7 gives "agentless07", so day files sort by day as plain strings.
		if (dayOfMonth < 10) 
			filename.append("0");
		filename.append(dayOfMonth);
		
		return (getFullDir(hostDir, startTime) + filename.toString());			
	}

    public static FileLock lockFile(FileChannel fc, boolean isShared)
    {
        FileLock lock = null;
        
        long timeout = System.currentTimeMillis() + FILE_LOCK_TIMEOUT;
        
        // Retries for up to one second. A null lock means it is held elsewhere, so the loop sleeps
        // 10 ms; an IOException retries at once without sleeping. The lock spans from offset 0 to
        // Long.MAX_VALUE, so bytes appended later are covered too.
        while (System.currentTimeMillis() < timeout)
        {
            try {
                lock = fc.tryLock(0, Long.MAX_VALUE, isShared); 
                if (null == lock) {
                    // Lock is held elsewhere; wait and retry.
                    ++myLockFailureCount;
                    Thread.sleep(FILE_LOCK_SLEEP);
                    continue;
                }
            }
            catch (IOException ioe) {
                ++myLockFailureCount;
                LOG.log("AgentlessDataReader: Caught exception when attempting to lock file: " + ioe.toString());
                continue;
            }
            catch (InterruptedException ie) {
                ++myLockFailureCount;
                LOG.log("AgentlessDataReader: Caught exception when attempting to lock file: " + ie.toString());
                continue;
            }

            // Reached only with a non-null lock.
            break;
        }

        if (null == lock) {
            LOG.log("AgentlessDataReader: Failed to obtain a lock on file: " + fc.toString());
        }

        // Null after the timeout; callers turn that into a VsCollectionException.
        return lock;
    }

    public int getLockFailureCount()
    {
        return myLockFailureCount;
    }
}
