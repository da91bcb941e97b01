/*
 * Appends samples to per-host day files in the VsAgentlessDataFile layout, picking the file from
 * the sample's start time in GMT. appendSample opens the file for append, creating directories and
 * the file as needed, and takes an exclusive lock. It writes a header only when the file is empty,
 * then the sample, and releases the lock before closing the stream.
 */
package com.hp.vse.datamgr.agentless;

import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.util.log.VsLog;
import com.hp.vse.datamgr.prop.VsServerProperty_t;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.Calendar;
import java.util.TimeZone;

public class VsAgentlessDataWriter implements VsAgentlessDataWriteable{
	
	private static VsLog LOG = VsLog.getInstance(VsAgentlessDataWriter.class);
	
	private static final TimeZone GMT_TZ = TimeZone.getTimeZone("GMT");
	
	private String myHostDir;
	
	public VsAgentlessDataWriter(String hostName) {
		LOG.visit();
		// Root and host are joined directly, so the root property value must end with a separator.
		myHostDir = VsServerProperty_t.AGENTLESS_ROOT_DIR_NAME.getValue() + hostName + File.separator; 
	}
	
	
	private void writeHeader(FileChannel fc) throws IOException
 	{
        // A zeroed 16-byte buffer; after the two puts its position is 2, so it is reset to 0 and
        // all 16 bytes are written.
        ByteBuffer byteBuffer = ByteBuffer.allocate(VsAgentlessDataFile.HEADER_SIZE);
        byteBuffer.order(VsAgentlessSample.FILE_FORMAT);
        // New files always get version 2; existing files keep whatever header they already have.
        byteBuffer.put((byte) VsAgentlessSample.FILE_VERSION_2);
        // Flag 1 for big-endian and 0 for little-endian, the same rule the reader's validateHeader
        // applies.
        byte fileFormat = (byte) ((VsAgentlessSample.FILE_FORMAT == ByteOrder.BIG_ENDIAN) ? 1 : 0);
        byteBuffer.put(fileFormat);
        byteBuffer.position(0);
        fc.write(byteBuffer);
        // Puts the first sample right after the header.
        fc.position(VsAgentlessDataFile.HEADER_SIZE);
	}
	
	private FileOutputStream getFileOutputStream(Calendar sampleTime) throws IOException
	{
		FileOutputStream result = null;
		String filename = VsAgentlessDataFile.getFullPathName(myHostDir, sampleTime);
		File file = new File(filename);
		
		File parentDir = file.getParentFile();
		// Creates the month directory, and any missing parents, for the first sample of a month.
		if (parentDir.exists() == false) {
			parentDir.mkdirs();
		}
			
		// An existing writable file is opened in append mode; otherwise the file is created and
		// opened fresh.
		if (file.canWrite()) {
			result = new FileOutputStream(file, true);
		}
		else {
			file.createNewFile();   //occurs on the first sample written to the file
			result = new FileOutputStream(file);
		}


		return result;
	}
	
	
	/**
	 * 
	 * @param sample
	 * @throws IOException
	 * @throws VsCollectionException
	 *              - Lock failed.
	 */
	public void appendSample(VsAgentlessSample sample) throws IOException, VsCollectionException
	{
		Calendar sampleTime = getCalendarFor(sample);
        FileLock   lock = null;
		FileOutputStream outStream = null;
		try {
			outStream = getFileOutputStream(sampleTime);
            FileChannel channel = outStream.getChannel();
            // The exclusive lock is taken before the size check, so two writers cannot both see an
            // empty file and each write a header.
            lock = getLock(channel);
            // A new file needs a header first
            if (channel.size()==0) {
            	writeHeader(channel);
            }
            sample.writeSample(channel);
            outStream.flush();
		}
		finally 
		{
			// Runs even when writing throws, and releases the lock before the stream is closed.
			releaseLock(lock);
			if (outStream!= null) {
				outStream.close();
			}
		} 
	}
	
	Calendar getCalendarFor(VsAgentlessSample sample){
		// Uses GMT so the chosen directory and day match the GMT calendars the reader builds.
		Calendar sampleTime = Calendar.getInstance(GMT_TZ);
		sampleTime.setTimeInMillis(sample.getSampleStartTime());
		return sampleTime;
	}
	
    private void releaseLock(FileLock lock) throws IOException
    {
        if (lock != null)
        {
            lock.release();
        }
    }	
    
    private FileLock getLock(FileChannel channel)
        throws VsCollectionException
    {
        // Passing false requests an exclusive lock; a timeout becomes VsCollectionException.
        FileLock lock = VsAgentlessDataFile.lockFile(channel, false);
        if (null == lock) {
            // Failed to lock the file.
            throw new VsCollectionException(1);
        }
        return lock;
    }

    /* Package level setter for the ut only */
    void setHostDirectory(String hostDir)
    {
        // Must end with a separator, since getFullDir appends the month directory directly.
        myHostDir = hostDir;
    }


}
