/*
 * Reads one host's agentless sample files from the directory tree laid out by VsAgentlessDataFile,
 * and lists or deletes them. Reads take a shared lock through VsAgentlessDataFile.lockFile.
 * parseHeader then stores the version and byte-order flag in instance fields that readSample
 * relies on, so the header must be parsed before any sample is read. Month directories and day
 * files are found by name pattern and ordered by plain string comparison, which matches date order
 * because months and days are zero-padded. Deletion goes through removeDirectory, which collects
 * failed paths instead of stopping.
 */
package com.hp.vse.datamgr.agentless;

import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.util.log.VsLog;
import com.hp.vse.datamgr.prop.VsServerProperty_t;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

public class VsAgentlessDataReader implements VsAgentlessDataReadable {
	
	private static VsLog LOG = VsLog.getInstance(VsAgentlessDataReader.class);
	
	public final static String NL = System.getProperty("line.separator");
	private String myHostName = null;
	private String myRootDir = null;
	
	/**
	 * Version and format byte of the most recently parsed header; -1 until parseHeader runs, and
	 * overwritten by each later file read.
	 */
	private short myFileVersion = -1;
	private short myFileFormat = -1;
	
	
	/**
	 * Non-static because it calls getDayOfMonth. It accepts regular files named with the prefix
	 * plus exactly two digits; "agentless7" fails the pattern and "agentless00" fails the 1 to 31
	 * range.
	 */
	public class AgentlessFileFilter implements FileFilter  {

		public boolean accept(File dataFile) {
			if (dataFile.isFile() && dataFile.getName().matches(VsAgentlessDataFile.FILENAME_PREFIX+"\\d\\d") ) {
				int day = getDayOfMonth(dataFile);
				return ((day>=1) && (day<=31));
			}
			else {
				return false;
			}
		}
		
	}
	
	private FileFilter myAgentlessFileFilter = new AgentlessFileFilter();
	/**
	 * Constructor for VsAgentlessDataReader
	 * @param hostName
	 */
	public VsAgentlessDataReader(String hostName){
		LOG.visit();
		myHostName = hostName;
		// getHostDir joins this root and the host name with no separator between them.
		myRootDir = VsServerProperty_t.AGENTLESS_ROOT_DIR_NAME.getValue(); 
	}
	
	public boolean dataExists() {
		LOG.visit();
		
		boolean status = false;
		File hostDir = new File(getHostDir());
		if (hostDir.exists()) {
			File[] monthYearFiles  = hostDir.listFiles();  
			// Only a failed listing gives null, so a host directory that exists but is empty still
			// reports true.
			if (monthYearFiles !=null) {
				status = true;
			}
		}
		return status;
	}
	
	/**
	 * Gets the last sample of the latest data file.
	 * 
	 * @return The last sample of the latest data file.
	 * @throws VsCollectionException if there is no data file, it cannot be locked
	 * or it is malformed.
	 * @throws IOException
	 */
	public VsAgentlessSample getLatestSample()
  		throws VsCollectionException, IOException
  	{
		LOG.enter();

		VsAgentlessSample sample = null;
		
		File dataFile = getLatestDataFile();

		if (dataFile == null) {
		    // No sample files found.
		    throw new VsCollectionException(1);
		}

		FileInputStream fis = new FileInputStream(dataFile);
		FileChannel fc = fis.getChannel();
        FileLock lock = null;
  		try {
            lock = VsAgentlessDataFile.lockFile(fc, true);
            if (null == lock) {
                // Failed to lock the file.
                throw new VsCollectionException(1);
            }
            parseHeader(fc);
            // After the header the position is 16, and what remains must be a positive whole
            // number of samples. With sample size S and three samples the file is 16 + 3S bytes,
            // the remainder is 3S, and the last sample starts at 16 + 2S.
            long bytesRemaining = fc.size() - fc.position();
            // Sample size depends on the version just read from the header.
            int sampleSize = VsAgentlessSample.getSampleSize(myFileVersion);
            if ((bytesRemaining == 0) || ((bytesRemaining % sampleSize) != 0)) {
                // No samples, or not multiple complete samples left!?!?!?
                throw new VsCollectionException(1);
            }
            // Go to last sample.
            fc.position(fc.size() - sampleSize);
      		sample = new VsAgentlessSample();
            sample.readSample(fc, myFileVersion);
		}
		finally {
            if (lock != null)
            {
                // The lock is released before the channel is closed, on both normal and
                // exceptional exit.
                lock.release();
            }
			fc.close();
        }
        
		LOG.exit();
		return (sample);
	}
	
	public boolean removeAllFiles() throws IOException {
		LOG.visit();
		File hostDir = new File(getHostDir());
		// A null filter removes everything under the host directory, and the directory itself; the
		// result is true only when no path failed.
		return (removeDirectory(hostDir, null)==null);
	}
	
	public boolean removeMonth(Calendar cal) throws IOException {
		LOG.visit();
		String directoryName = VsAgentlessDataFile.getFullDir(getHostDir(), cal);
		File directory = new File(directoryName);
		boolean existed = directory.exists();
		// The filter matches only agentless day files, so other files and subdirectories are left
		// in place. Any such leftover makes the final directory delete fail, and the method then
		// throws with the failed paths.
		String failedOn = removeDirectory(directory, myAgentlessFileFilter);
		if (failedOn!=null) {
			throw new IOException(failedOn); 
		}
		// Reports whether the directory existed before removal; a missing directory is not an
		// error.
		return existed;
	}
	
	public List<VsAgentlessSample> getSamplesForDay(Calendar startTime) throws IOException, VsCollectionException
	{
		LOG.enter();
			
		String fileName = VsAgentlessDataFile.getFullPathName(getHostDir(), startTime);
		File dataFile = new File(fileName);
		// A missing or unreadable day file yields null rather than an empty list.
		if (!dataFile.canRead()) {
			return null;
		}
		FileChannel fc =  null;
		FileLock   lock = null;
		List<VsAgentlessSample> samples = new ArrayList<VsAgentlessSample>();
		try {
			
			FileInputStream fis = new FileInputStream(dataFile);
			fc = fis.getChannel();
			// The size is captured before locking, and the loop below reads only up to this size.
			long fileSize = fc.size();
			// A file holding only the header returns null; a file shorter than the header is
			// rejected later by parseHeader.
			if (fileSize==VsAgentlessDataFile.HEADER_SIZE) {
				// Header only, no data.
				return null;
			}
			
			lock = VsAgentlessDataFile.lockFile(fc, true);
			if (null == lock) {
				// Failed to lock the file.
				throw new VsCollectionException(1);
			}
			parseHeader(fc);
			// Each readSample advances the channel position; the loop stops once the captured size
			// is reached.
			while (fc.position() < fileSize) {
				VsAgentlessSample sample = new VsAgentlessSample();
				sample.readSample(fc, myFileVersion);
				samples.add(sample);
			}
		} catch (FileNotFoundException e1) {
			LOG.exception(e1);
			throw (e1);
		} finally {
			if (lock != null) {
				lock.release();
			}
			if (fc != null)
				fc.close();
		}

		LOG.exit();
		return samples;
	}

	public String getHostDir() {
		LOG.visit();
		// Root and host are joined directly, so the root value must end with a separator; the
		// result always ends with one.
		return this.myRootDir + myHostName + File.separator;
	}
	
	/*
	 * Returns the latest data file of the latest month-year directory.
	 */
	protected File getLatestDataFile() {
	    LOG.enter();
	    File latestDataFile = null;
	    File hostDir = new File(getHostDir());
	    LOG.log("Check host directory: " + hostDir.getAbsolutePath() + " name:" + hostDir.getName());
	    if (hostDir.exists()) {
	        LOG.log("The host directory exist");
	        File[] monthYearFiles  = hostDir.listFiles();
	        if (monthYearFiles != null) {
	            LOG.log("The host directory contains month-year directories (or at least some files).");
	            // Sort the list of month-year directories...
	            sortFileArray(monthYearFiles);
	            // Traverse the list looking for the last directory that follows the
	            // "YYYY-MM" format.
	            File latestMonthDir = null;
	            // Walks from the highest name down and keeps the first "dddd-dd" directory,
	            // skipping stray files and other names.
	            for (int index = monthYearFiles.length - 1; index >=0; index--)
	            {
	                latestMonthDir = monthYearFiles[index];
	                if (validateMonthDir(latestMonthDir))
	                {
	                    break;
	                }
	                latestMonthDir = null;
	            }

	            if (latestMonthDir == null)
	            {
	                // The directory exists but no month-year subdirectory!
	                return null;
	            }

	            // The file names are in the agentless<DD> format so alpha sorting will do it.
	            File[] dataFiles = latestMonthDir.listFiles(myAgentlessFileFilter);
	            // Only this latest month is searched; if it holds no day files, null is returned
	            // even when earlier months have data.
	            if (dataFiles != null)
	            {
	                LOG.log("The month-year directory contains agentless data files (or at least some files).");
	                // Sort the list of data files...
	                sortFileArray(dataFiles);
	                if (dataFiles.length > 0) {
	                    latestDataFile = dataFiles[dataFiles.length - 1];
	                }
	            }
	        }
	    }
	    LOG.exit();
	    return(latestDataFile);
	}
		
	public  List<Calendar> getAvailableDays(){
		LOG.enter();
		List<Calendar> days = new ArrayList<Calendar>();
		File hostDir = new File(getHostDir());
		LOG.log("Check host directory: " + hostDir.getAbsolutePath() + " name:" + hostDir.getName());
		if (hostDir.exists()) {
			LOG.log("The host directory exist");
			File[] monthYearFiles  = hostDir.listFiles();
			if (monthYearFiles != null) {
				LOG.log("The host directory contains month-year directories (or at least some files).");
				// Sort the list of month-year directories...
				sortFileArray(monthYearFiles);
				            
				File monthDir = null;
				// Months are visited in ascending order and days ascending within each, so the
				// list comes out in date order.
				for (int monthYearIndex = 0; monthYearIndex<monthYearFiles.length; monthYearIndex++)
				{
					monthDir = monthYearFiles[monthYearIndex];
					if (validateMonthDir(monthDir))
					{
						File[] dataFiles = monthDir.listFiles(myAgentlessFileFilter);
						if (dataFiles != null)
						{
							sortFileArray(dataFiles);
							for (int index = 0; index<dataFiles.length; index++) {
								// Each entry is a GMT calendar at midnight of that file's day.
								days.add(getCalendarFor(dataFiles[index]));
							}
						}
					}
				}
			}
		}

		LOG.exit();
		return days;
	}
	
	public static Calendar getYearMonthCalendar(String yearMonth){
		// Expects "YYYY-MM"; a missing separator or a non-digit part makes the indexing or
		// parseInt throw. Callers pass names already checked by validateMonthDir.
		String[]ym = yearMonth.split(VsAgentlessDataFile.DATE_SEPARATOR_STRING);
		int year  = Integer.parseInt(ym[0]);
		int month = Integer.parseInt(ym[1]);
		// GMT with all fields cleared, so the result is midnight GMT and matches the writer's
		// GMT-based file naming.
		Calendar result = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		result.clear();
		result.set(Calendar.YEAR, year);
		result.set(Calendar.MONTH, month-1);
		// Day 0 is the last day of the previous month, so adding the day of month gives the date.
		result.set(Calendar.DAY_OF_MONTH, 0);
		result.set(Calendar.HOUR_OF_DAY, 0);
		return result;
	}
	
	/*
	 * Builds the date of a data file from its month-year directory and day of month.
	 */
	private Calendar getCalendarFor(File dataFile){
		File directory = dataFile.getParentFile();
		String yearMonth = directory.getName();
		Calendar result = getYearMonthCalendar(yearMonth);
		int day = getDayOfMonth(dataFile);
		// For "agentless05" in a "YYYY-03" directory, the base is the last day of month 2, and
		// adding 5 gives day 5 of month 3.
		result.add(Calendar.DATE, day);
		return result;
	}
	
	private int getDayOfMonth(File dataFile){
		// Everything after the "agentless" prefix, so "agentless07" parses to 7; callers pass
		// names already matched by the filter pattern.
		String dayOfMonth = dataFile.getName().substring(VsAgentlessDataFile.FILENAME_PREFIX_LENGTH);
		return Integer.parseInt(dayOfMonth);
	}
	
	/*
	 * Validate that a directory is of the format "YYYY-MM".
	 */
	protected boolean validateMonthDir(File monthDir)
	{
	    // Four digits, a dash, two digits; the month value itself is not range-checked.
	    if (  monthDir.isDirectory() &&
	         (monthDir.getName().matches("\\d\\d\\d\\d-\\d\\d")) )
	    {
	        return true;
	    }
	    else
	    {
	        return false;
	    }
	}

	
	/*
	 * Recursively remove the specified directory using the specified filter,
	 * null if all files should be removed. 
	 */
	protected String removeDirectory(File directory, FileFilter filter)
	{
	    LOG.visit();
		// Failed paths accumulate here, each preceded by a line separator, so a non-empty result
		// starts with one; an empty result becomes null at the end.
		String failedOn = "";
	
		// A directory that does not exist counts as success.
		if (directory.exists())
	    {
	        // The filter applies at every level; with the day-file filter, subdirectories are not
	        // listed and so are not recursed into.
	        File[] filesInDir = directory.listFiles(filter);
	        if (filesInDir != null)
	        {
	            for (int i = 0; i < filesInDir.length; i++)
	            {
	                File fileInDir = filesInDir[i];
	                if (fileInDir.isDirectory())
	                {
	                    String result = removeDirectory(fileInDir, filter);
	                    if (result != null)
	                    {
	                        failedOn = failedOn + NL + result;
	                    }
	                }
	                else
	                {
	                    if (!fileInDir.delete())
	                    {
	                        failedOn = failedOn + NL + fileInDir.getAbsolutePath();
	                    }
	                }
	            }
	        }
	       	        
	        // Attempted even after failures inside, and fails while anything remains in the
	        // directory.
	        if (!directory.delete()) {
				failedOn = failedOn + NL + directory.getAbsolutePath();
			}
		}

		if (failedOn.length() == 0)
		{
			failedOn = null;
		}
		
		return (failedOn);
	}

	/*
	 * Sort the array of Files.
	 */
	private void sortFileArray(File[] files) {
	    Comparator<File> comp = new Comparator<File>()
	    {
	        /*
	         * Compare 2 File objects.
	         */
	        public int compare(File f1, File f2) 
	        {
	            String file1  = f1.getName();
	            String file2  = f2.getName();
	            // Compares names only, case-sensitively, ignoring the parent path.
	            return (file1.compareTo(file2));
	        }
	    };
	    Arrays.sort(files, comp);
	}
	
	/*
	 * Reads the file header and confirms that it is valid.
	 */
	private void parseHeader(FileChannel fc) throws IOException, VsCollectionException
	{
	    ByteBuffer byteBuffer = ByteBuffer.allocate(VsAgentlessDataFile.HEADER_SIZE);
	    byteBuffer.order(VsAgentlessSample.FILE_FORMAT);
	    // One read may return fewer than 16 bytes; the position check rejects a short header,
	    // including a file smaller than the header.
	    fc.read(byteBuffer);
	    if (fc.position() != VsAgentlessDataFile.HEADER_SIZE) {
	        throw new VsCollectionException(1);
	    }
	    byteBuffer.position(0);
	    // Version and format are single bytes widened to short; the remaining 14 header bytes are
	    // not inspected.
	    myFileVersion = byteBuffer.get();
	    myFileFormat = byteBuffer.get();
	    validateHeader();
	}

	/*
	 * Validate the file header.
	 */
	private void validateHeader() throws VsCollectionException
	{
	    // The version must be one of the two known versions.
	    if ((myFileVersion != VsAgentlessSample.FILE_VERSION_1) &&
	        (myFileVersion != VsAgentlessSample.FILE_VERSION_2))
	    {
	        throw new VsCollectionException(1);
	    }
	    else if ((myFileFormat != 0) && (VsAgentlessSample.FILE_FORMAT == ByteOrder.LITTLE_ENDIAN))
	    {
	        throw new VsCollectionException(1);
	    }
	    else if ((myFileFormat != 1) && (VsAgentlessSample.FILE_FORMAT == ByteOrder.BIG_ENDIAN))
	    {
	        throw new VsCollectionException(1);
	    }
	}

	void setRootDirectory(String rootDir)
	{
		// Replaces the property-based root; getHostDir expects it to end with a separator.
		myRootDir = rootDir;
	}

	
	/* Package level accessors for the ut only */
	String getRootDirectory()
	{
	    return myRootDir;
	}

	String getHostName()
	{
		return myHostName;
	}

	short getFileVersion()
	{
	    return myFileVersion;
	}

	short getFileFormat()
	{
	    return myFileFormat;
	}
}
