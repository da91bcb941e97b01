package com.hp.vse.datamgr.agentless;

import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.util.log.VsLog;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A representation of the system statistics for a given time interval.
 */

public class VsAgentlessSample
{
    //  Get an instance of the VSE logger.
    private static VsLog LOG = VsLog.getInstance(VsAgentlessSample.class);

    //  Historical file formats without/with consolidated hard drive statistics.
    public static final short FILE_VERSION_1 = 1;
    /**
     * Version 2 adds max CPU speed, CPU queue length, paging rate, I/O rate, drive count, disk
     * space totals and LAN throughput, and moves memory allocated after the CPU fields.
     * writeSample only ever produces this layout.
     */
    public static final short FILE_VERSION_2 = 2;

    //  Use a constant value to indicate a missing integer statistic.
    public static final int INVALID_INT = -1;

    //  Use a constant value to indicate a missing float statistic.
    public static final float INVALID_FLOAT = -1;

    //  Sampling intervals are stored in little-endian format.
    public static final ByteOrder FILE_FORMAT = ByteOrder.LITTLE_ENDIAN;

    //  Each version contains a different number of statistics.
    public static final short SAMPLE_SIZE_V1 = 48;
    /**
     * Record sizes in bytes must match the field sequence in parseSample and formatSample. Version
     * 1 is a 4-byte time, four 2-byte shorts and nine 4-byte ints (12 + 36 = 48). Version 2 adds
     * five ints, one short and two longs (48 + 20 + 2 + 16 = 86).
     */
    public static final short SAMPLE_SIZE_V2 = 86;

    //  Convert milliseconds to seconds.
    public static final long MILLISECONDS_PER_SECOND = 1000;

    //  Any timestamp within ten years of NOW is a reasonable value.
    private static final long TIMESTAMP_LIMIT_MILLISECONDS = 10L * 365L * 24L * 60L * 60L * 1000L;

    //  Rates are stored in the file as integers scaled by 100.
    public static final float EVENTS_PER_SEC_SCALE        = 100;

    /* 
      CPU utilization is saved in file as integer with a possible range of
      0 to 10000 to represent 0% to 100% utilization. So, scale factor of 100
      will convert it back to 0-100% range.

      This scaling is used to report values as %CPU held to the hundredths place.
     */
    private static final float CPU_SCALE = 100;

    //  Get a copy of the English date formatter.
    private static SimpleDateFormat ourDateFormat = 
        (SimpleDateFormat) DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG, Locale.ENGLISH);

    //  The ending time-of-day for the sample in milliseconds since midnight 
    //  January 1, 1970 GMT.
    private long mySampleTime = -1;

    //  The duration of this sample in milliseconds.
    private long mySampleWidth = -1;

    //  The status code associated with this sample.
    private short myStatusCode = -1;
    
    //  The number of CPUs used by this system.
    private short myCPUAlloc = -1;
    
    //  True iff this system has Hyper Threading enabled and the host supports it.
    private boolean myHTEnabled = false;
    
    //  The current MHz speed of the first CPU.
    private int myCPUCurSpeed = -1;
    
    //  The maximum MHz speed of the first CPU.
    private int myCPUMaxSpeed = -1;
    
    //  The amount of system memory used by this host (in MB).
    private int myMemAlloc = -1;
    
    //  The maximum disk transfers of the most used drive (D/s).
    private int myDiskMax = -1;

    //  The maximum LAN network traffic across one of the LANs (KBps).
    private int myLANMax = -1;

    //  The percent CPU utilization (range: 0-100.00%) across all CPUs held to hundredths.
    private float myCPUUtil = -1f;
    
    //  The percent system memory utilization (0-100%).
    private int myMemUtil = -1;

    //  The percentage of physical memory used by the OS.
    private int myMemUtilOS = -1;

    //  The percentage of disk capacity used by the most used drive.
    private int myDiskUtil = -1;
    
    //  The percent LAN utilization of the most used LAN.
    private int myLANUtil = -1;

    //  The network throughput (KB per second) used by the most used LAN.
    private int myLANPkts = -1;

    //  The number of configured hard drives.
    private short myHardDiskCount = -1;

    //  The length of the CPU queue.
    private int myCPUQueueLength = -1;

    //  Total disk space reported by WBEM in bytes.
    private long myDiskSpace = -1;

    //  Total disk space allocated (partitioned) in bytes.
    private long myDiskSpaceAllocated = -1;

    //  The number of pages written to or read from the disk per second.
    private float myPagingRate = -1f;

    //  The rate, in bytes per second, at which the disk transfers are written 
    //  to or read from the disk.  The rate is the sum of the same counter 
    //  measured on physical disks.
    private float myIORate = -1f;

    //  Array of sample sizes, indexed by file version number.
    private static final int[] SAMPLE_SIZE_BY_VERSION = {0, SAMPLE_SIZE_V1, SAMPLE_SIZE_V2};


    
    /**
     * Instance constructor.
     */

    public VsAgentlessSample()
    {
    }
    
    
    /**
     * Instance constructor for a status only sample.
     * 
     *  @param sampleTime    The ending time-of-day for the sample in
     *                       milliseconds since midnight January 1, 1970 GMT.
     *
     *  @param statusCode    The status code associated with this sample.
     */

    public VsAgentlessSample( long sampleTime, short statusCode )
    {
        // Every metric is set to the -1 marker, so hasValidValue() is false and
        // assignValidValuesFrom can fill it later. With width -1, getSampleStartTime() is one
        // millisecond after the end, and isStale() is true unless the end time is more than a
        // millisecond ahead of the clock.
        this( sampleTime, -1, statusCode, (short) -1, false, 
            -1, -1, -1, -1f, -1, -1, -1, -1, -1, -1, -1, (short) -1, -1, 
            -1, -1, -1f, -1f );
    }
    
    
    /**
     * Instance constructor.
     * 
     *  @param sampleTime    The ending time-of-day for the sample in
     *                       milliseconds since midnight January 1, 1970 GMT.
     *
     *  @param sampleWidth   The duration of this sample in milliseconds.
     *
     *  @param statusCode    The status code associated with this sample.
     *
     *  @param cpuAlloc      The number of CPUs used by this system.
     *
     *  @param htEnabled     True iff this system has Hyper Threading enabled
     *
     *  @param cpuSpeed      The current MHz speed of the first CPU.
     *
     *  @param cpuSpeedMax   The maximum MHz speed of the first CPU.
     *
     *  @param memAlloc      The amount of system memory used by this host (MB).
     *
     *  @param cpuUtil       The percent CPU utilization across all CPUs.
     *
     *  @param memUtil       The percent system memory utilization.
     *
     *  @param memUtilOS     The percentage of physical memory used by the OS.
     *
     *  @param diskUtil      The percentage of disk capacity used by the most used drive.
     *
     *  @param diskMax       The maximum disk transfers of the most used drive (D/s).
     *
     *  @param LANUtil       The percent LAN utilization of the most used LAN.
     *
     *  @param LANPkts       The network throughput (KB per second) used by the most used LAN.
     *
     *  @param LANMax        The maximum LAN network traffic (KBps).
     *
     *  @param hardDiskCount The number of configured hard drives.
     *
     *  @param cpuQueueLength The length of the CPU queue.
     *
     *  @param diskSpace     Total amount of disk space in bytes.
     *
     *  @param diskSpaceAlloc  Total partitioned disk space in bytes.
     *
     *  @param pagingRate    The number of pages written to or read from the disk per second.
     *
     *  @param ioRate        Combined bytes of disk transfers written to or read from all disk(s) (MB per second).
     *
     */
    
    public VsAgentlessSample( 
        long sampleTime, 
        long sampleWidth, 
        short statusCode,
        short cpuAlloc, 
        boolean htEnabled, 
        int cpuSpeed, 
        int cpuSpeedMax, 
        int memAlloc, 
        float cpuUtil, 
        int memUtil, 
        int memUtilOS, 
        int diskUtil, 
        int diskMax, 
        int LANUtil, 
        int LANPkts, 
        int LANMax,
        short hardDiskCount, 
        int cpuQueueLength, 
        long diskSpace, 
        long diskSpaceAlloc, 
        float pagingRate, 
        float ioRate )
    {
        // Values are stored as given, with no range check. A -1 in any metric marks it missing for
        // hasValidValue and assignValidValuesFrom.
        mySampleTime = sampleTime;
        mySampleWidth = sampleWidth;
        myStatusCode = statusCode;
        myCPUAlloc = cpuAlloc;
        myHTEnabled = htEnabled;
        myCPUCurSpeed = cpuSpeed;
        myCPUMaxSpeed = cpuSpeedMax;
        myMemAlloc = memAlloc; 
        myCPUUtil  = cpuUtil;
        myMemUtil  = memUtil;
        myMemUtilOS = memUtilOS;
        myDiskUtil = diskUtil;
        myDiskMax  = diskMax;
        myLANUtil  = LANUtil;
        myLANPkts  = LANPkts;
        myLANMax   = LANMax;
        myHardDiskCount = hardDiskCount;
        myCPUQueueLength = cpuQueueLength;
        myDiskSpace = diskSpace;
        myDiskSpaceAllocated = diskSpaceAlloc;
        myPagingRate = pagingRate;
        myIORate = ioRate;
    }
    
    
    /**
     * Get the ending timestamp of this sample.
     * 
     * @return  The ending time-of-day for the sample in milliseconds since 
     *          midnight January 1, 1970 GMT.
     */
    
    public long getSampleEndTime()
    {
        return( mySampleTime );
    }
    
    
    /**
     * Get the starting timestamp of this sample.
     * 
     * @return  The starting time-of-day for the sample in milliseconds since 
     *          midnight January 1, 1970 GMT.
     */
    
    public long getSampleStartTime()
    {
        // Example: an end of 1,000,000 ms with a width of 60,000 ms gives a start of 940,000 ms.
        return( mySampleTime - mySampleWidth );
    }
    
    
    /**
     * Get the width of this sample in milliseconds.
     * 
     * @return  The width of this sample in milliseconds.
     */
    
    public long getSampleWidth()
    {
        return( mySampleWidth );
    }
    
    
    /**
     * Get the status associated with this sample.
     * 
     *  @return  The short-form description of the status code associated with 
     *           this sample.
     */
    
    public short getStatusCode()
    {
        return( myStatusCode );
    }
    
    
    /**
     * Get the number of CPU associated with this sample (or "agentless" system).
     * 
     *  @return  The number of CPUs used by this system.
     */
    
    public short getCPUAlloc()
    {
        return( myCPUAlloc );
    }
    
    
    /**
     * Get whether this sample (or "agentless" system) supports Hyper Threading.
     * 
     * @return  True iff this system has Hyper Threading enabled and the host 
     *          supports it.
     */
    
    public boolean getHTEnabled()
    {
        return( myHTEnabled );
    }
    
    
    /**
     * Get current CPU speed of this sample (or "agentless" system).
     * 
     * @return  The current MHz speed of the first CPU.
     */
    
    public int getCPUCurSpeed()
    {
        return( myCPUCurSpeed );
    }
    
    
    /**
     * Get amount of alloc memory in this sample (or "agentless" system).
     * 
     * @return  The amount of system memory used by this host (MB).
     */
    
    public int getMemAlloc()
    {
        return( myMemAlloc );
    }
    
    
    /**
     * Get maximum disk utilization for this sample (or "agentless" system).
     * 
     * @return  The maximum disk transfers of the most used drive (D/s).
     */
    
    public int getDiskMax()
    {
        return( myDiskMax );
    }
    
    
    /**
     * Set the maximum disk utilization.
     */
    protected void setDiskMax( int diskMax )
    {
       myDiskMax = diskMax;
    }
    
    
    /**
     * Get maximum LAN utilization for this sample (or "agentless" system).
     * 
     * @return  myLANMax        The maximum LAN network traffic (KBps).
     */
    
    public int getLANMax()
    {
        return( myLANMax );
    }
    
    
    /**
     * Set the maximum LAN utilization.
     *
     * @param lanMax  The maximum LAN network traffic (KBps).
     */
    protected void setLANMax( int lanMax )
    {
        myLANMax = lanMax;
    }


    /**
     * Set the maximum processor speed of the first CPU.
     * 
     * @param cpuSpeedMax  The maximum MHz speed of the first CPU.
     */
    
    public void setCPUSpeedMax( int cpuSpeedMax )
    {
        myCPUMaxSpeed = cpuSpeedMax;
    }
    
    
    /**
     * Get CPU utilization this sample (or "agentless" system).
     * 
     * @return  The percent CPU utilization across all CPUs.
     */
    
    public float getCPUUtil()
    {
        return( myCPUUtil );
    }
    
    
    /**
     * Determine percentage of physical memory utilization on the system.
     * 
     * @return  The percent system memory utilization.
     */
    
    public int getMemUtil()
    {
        return( myMemUtil );
    }


    /**
     * Determine percentage of physical memory used by the OS.
     *
     * @return The percentage of physical memory used by the OS.
     */
    public int getMemUtilOS()
    {
        return( myMemUtilOS );
    }


    /**
     * Determine percentage of disk capacity used the most used drive.
     * 
     * @return  The percentage of disk capacity used by the most used drive.
     */
    
    public int getDiskUtil()
    {
        return( myDiskUtil );
    }
    
    
    /**
     * Get LAN utilization for the most used LAN card on this sample (or "agentless" system).
     * 
     * @return  The percent LAN utilization of the most used LAN.
     */
    
    public int getLANUtil()
    {
        return( myLANUtil );
    }
    
    
    /**
     * Get the most used LAN transfer rate for this sample (or "agentless" system).
     * 
     * @return  The network throughput (KB per second) used by the most used LAN.
     */
    
    public int getLANPkts()
    {
        return( myLANPkts );
    }
    
    
    /**
     * Get the number of configured hard drives.
     * 
     * @return the number of configured hard drives.
     */
    
    public short getHardDiskCount()
    {
        return( myHardDiskCount );
    }
    
    
    /**
     * Get the length of the CPU queue.
     * 
     * @return Number of threads waiting in the CPU queue.
     */
    
    public int getCPUQueueLength()
    {
        return( myCPUQueueLength );
    }
    
    
    /**
     * Get the total disk space on the system. See getDiskSpaceAlloc() for
     * the partitioned space.
     * 
     * @return Total amount of disk space in bytes.
     */
    
    public long getDiskSpace()
    {
        return( myDiskSpace );
    }
    
    
    /**
     * Get the total partitioned disk space on the system.
     * 
     * @return Total partitioned disk space in bytes.
     */
    
    public long getDiskSpaceAlloc()
    {
        return( myDiskSpaceAllocated );
    }
    
    
    /**
     * Get the rate of paging.
     * 
     * @return The number of pages written to or read from the disk per second.
     */
    
    public float getPagingRate()
    {
        return( myPagingRate );
    }
    
    
    /**
     * Get the combined bytes of disk transfers written to or read from 
     * all disk(s).
     * 
     * @return Combined bytes of disk transfers written to or read from 
     *         all disk(s) (MB per second).
     */
    public float getIORate()
    {
        return( myIORate );
    }


    /**
     * Get current CPU max speed for this sample.
     *
     * @return  The maximum MHz speed of the first CPU
     */

    public int getCPUMaxSpeed()
    {
        return( myCPUMaxSpeed );
    }


    /**
     * Get the size of a snapshot in bytes.  This is a constant for any 
     * valid samples version and always an integer.
     * 
     * @return  The size of a valid metric data sample in bytes or -1 as error.
     */
    
    public static int getSampleSize( int fileVersion )
    {
        //  Assume an invalid sample.
        int size = -1;
        
        //  If the file version is valid, return the sample size for that version.
        if( ( fileVersion == FILE_VERSION_1 ) || ( fileVersion == FILE_VERSION_2 ) ) 
        {
            //  The sample size is dependent on the file version.
            size = SAMPLE_SIZE_BY_VERSION[fileVersion];
        }

        // Returns -1 for anything but 1 or 2, including 0, whose table slot holds 0.
        return( size );
    }
    
    
    /**
     * Read this sample from a file.
     * 
     * @param fc  A reference to the input file containing metric sample data.
     *
     * @param fileVersion  The input file format version number.
     * 
     * @throws BufferUnderflowException  Severe problems with binary data file
     *                                   format.
     * @throws IOException               Problems reading the input file.
     * @throws VsCollectionException     the sample is incomplete or its
     *                                   timestamp is more than ten years from 
     *                                   current time
     */
    
    public void readSample( FileChannel fc, short fileVersion ) 
        throws IOException, VsCollectionException
    {
        // fileVersion must be 1 or 2 because it indexes the size table directly. Other values
        // throw ArrayIndexOutOfBoundsException before any read. A version of 0 gives an empty
        // buffer that parseSample then underflows.
        LOG.enter();

        //  Get the size of this sample.
        int sampleSize = SAMPLE_SIZE_BY_VERSION[fileVersion];

        //  Allocate a byte buffer of the appropriate size to hold this sample data.
        ByteBuffer byteBuffer = ByteBuffer.allocate( sampleSize );

        //  Set this buffer to have the input file format endian ordering.
        byteBuffer.order( FILE_FORMAT );
        
        //  Remember the position before reading.
        long positionBefore = fc.position();
        
        //  Read in the appropriate number of bytes from stream to fill the byte buffer.
        fc.read( byteBuffer );
        
        //  Determine the actual number of bytes parsed.
        int bytesRead = (int) ( fc.position() - positionBefore );
        
        //  If the actual number of bytes parsed is different from the predicted number,
        //  then throw an exception.
        if( bytesRead != sampleSize )
        {
            // A single read call must fill the whole record. A partial read, or end of file where
            // the position does not move and 0 bytes count, ends here. The channel is left
            // advanced past any bytes that were read.
            throw new VsCollectionException( 1 );
        }
        
        //  Ready the byte buffer for parsing.
        byteBuffer.position( 0 );
        
        //  Parse the data into a sample object.
        parseSample( byteBuffer, fileVersion );
        
        //  Now that the sample has been consumed, determine whether it is valid.
        validateSample();
        
        LOG.exit();
    }

    
    /**
     * Write this sample to a file.
     * 
     * @param fc The file channel to receive the sample.
     * 
     * @throws IOException Problems writing the output file.
     */
    void writeSample( FileChannel fc ) throws IOException
    {
        // Always writes the 86-byte version 2 layout, even for a sample read as version 1. Fields
        // that version lacked keep their -1 markers through a round trip: -1f scaled by 100 is
        // written as -100 and read back as -1.
        LOG.enter();
        
        //  Allocate a byte buffer of the appropriate size to hold this sample data.
        ByteBuffer byteBuffer = ByteBuffer.allocate( SAMPLE_SIZE_V2 );

        //  Set this buffer to have the output file format endian ordering.
        byteBuffer.order( FILE_FORMAT );

        //  Format the sample into the byte buffer.
        formatSample( byteBuffer );
        
        //  Ready the byte buffer for writing.
        byteBuffer.position( 0 );

        //  Write the byte buffer out the file.
        fc.write( byteBuffer );
        
        LOG.exit();
    }
    
    
    /**
     * Semantically parse sample data from the byte buffer and store it in 
     * the appropriate fields.
     * 
     * @param byteBuffer  A byte buffer containing previously read sample data.
     * 
     * @param fileVersion  The input file format version number.
     * 
     * @throws IOException  Problems reading the byte buffer.
     */

    protected void parseSample( ByteBuffer byteBuffer, short fileVersion ) throws IOException
    {
        // The field order must mirror formatSample for version 2 and add up to SAMPLE_SIZE_V1 or
        // SAMPLE_SIZE_V2. The buffer must be little-endian and positioned at the record start. The
        // end time is widened to long before multiplying, because in int arithmetic any value
        // above 2,147,483 seconds would overflow when multiplied by 1000.
        LOG.enter();
        
        //  The sample end time is stored in seconds.
        int timeSeconds = byteBuffer.getInt();
        
        //  The sample time is parsed as an integer, but stored as a long.
        mySampleTime = (long) timeSeconds * MILLISECONDS_PER_SECOND;
        
        //  The sample pack interval is stored in seconds.
        mySampleWidth = (long) byteBuffer.getShort() * MILLISECONDS_PER_SECOND;
        
        //  The status code indicates whether this sample contains valid data.
        myStatusCode = byteBuffer.getShort();

        //  The CPU allocated for this host.
        myCPUAlloc = byteBuffer.getShort();
        
        //  The Hyper Threading bit indicates whether it is enabled.
        short htEnabled = byteBuffer.getShort();
        // Any nonzero value means enabled. formatSample always writes 1 or 0.
        if( htEnabled == 0 ) 
        {
            myHTEnabled = false;
        }
        else
        {
            myHTEnabled = true;
        }
        
        //  The current CPU speed in MHz.
        myCPUCurSpeed  = byteBuffer.getInt();
        
        //  The CPU utilization as an integer.
        float fCPUUtil = -1f;
        
        //  Version 2 stores the CPU fields in a different order.
        if( fileVersion == FILE_VERSION_2 )
        {
            //  The maximum CPU speed in MHz.
            myCPUMaxSpeed  = byteBuffer.getInt();
            
            //  The CPU utilization as an integer.
            fCPUUtil       = byteBuffer.getInt();
            
            //  The number of threads queued to use the CPU.
            myCPUQueueLength = byteBuffer.getInt();
            
            //  Physical memory allocated, MB.
            myMemAlloc     = byteBuffer.getInt();
        }
        else
        {
            //  Physical memory allocated, MB.
            myMemAlloc     = byteBuffer.getInt();

            //  The CPU utilization as an integer.
            fCPUUtil       = byteBuffer.getInt();
        }
        // Stored as hundredths of a percent in both versions, so 5025 becomes 50.25%.
        myCPUUtil  = ( fCPUUtil / CPU_SCALE );
        
        //  The memory utilization in percent.
        myMemUtil      = byteBuffer.getInt();

        //  The physical memory used by OS in percent.
        myMemUtilOS    = byteBuffer.getInt();
        
        //  The number of pages read per second, a 4-byte integer scaled by 100.
        if( fileVersion == FILE_VERSION_2 )
        {
            // Only version 2 carries the paging rate. For version 1 the field keeps its current
            // value, which is -1 on a new instance. Example: 1234 becomes 12.34 pages per second.
            myPagingRate        = byteBuffer.getInt() / EVENTS_PER_SEC_SCALE;
        }

        //  The disk utilization of the most used disk in percent.
        myDiskUtil     = byteBuffer.getInt();
        
        //  Maximum disk transfers of the most used disk in events per second (D/s).
        myDiskMax      = byteBuffer.getInt();
        
        //  The I/O rate is a 4-byte integer scaled by 100.
        if( fileVersion == FILE_VERSION_2 )
        {
            // Version 2 only: the I/O rate in hundredths, then a 2-byte drive count and two 8-byte
            // disk totals. Version 1 leaves these four fields unchanged.
            myIORate            = byteBuffer.getInt() / EVENTS_PER_SEC_SCALE;
            //  The number of hard drives in the system.
            myHardDiskCount     = byteBuffer.getShort();

            //  Total disk space reported by WBEM in bytes.
            myDiskSpace         = byteBuffer.getLong();

            //  Total disk space allocated (partitioned) in bytes.
            myDiskSpaceAllocated= byteBuffer.getLong();
        }
        
        //  The LAN utilization of the most used LAN in percent.
        myLANUtil      = byteBuffer.getInt();
        
        //  Maximum LAN transfer rate in KB per second.
        myLANMax       = byteBuffer.getInt();
        
        //  The throughput used by the most used LAN in KB per second.
        if( fileVersion == FILE_VERSION_2 )
        {
            // This is the last field, so the buffer is consumed exactly: 86 bytes for version 2,
            // 48 for version 1.
            myLANPkts = byteBuffer.getInt();
        }

        LOG.exit();
    }
    
    
    /**
     * Format this sample data into the byte buffer.
     * 
     * @param byteBuffer  A byte buffer to hold this sample data.
     * 
     * @throws IOException  Problems loading the byte buffer.
     */

    private void formatSample( ByteBuffer byteBuffer ) throws IOException
    {
        // Milliseconds are truncated to whole seconds, so an end time of 1,234,567 ms is written
        // as 1234 and read back as 1,234,000. The end time must fit a signed 32-bit count of
        // seconds. Widths above 32,767 seconds do not fit the 2-byte field and wrap.
        LOG.enter();
        
        //  The sample end time is stored in seconds.
        byteBuffer.putInt( (int) ( mySampleTime / MILLISECONDS_PER_SECOND ) );
        
        //  The sample pack interval is stored in seconds.
        byteBuffer.putShort( (short) ( mySampleWidth / MILLISECONDS_PER_SECOND ) );
        
        //  The status code indicates whether this sample contains valid data.
        byteBuffer.putShort( myStatusCode );

        //  The CPU allocated for this host.
        byteBuffer.putShort( myCPUAlloc );
        
        //  The Hyper Threading bit indicates whether it is enabled.
        byteBuffer.putShort( ( myHTEnabled ) ? (short) 1 : 0 );
        
        //  The current CPU speed in MHz.
        byteBuffer.putInt( myCPUCurSpeed  );

        //  The maximum CPU speed in MHz.
        byteBuffer.putInt( myCPUMaxSpeed  );

        //  The CPU utilization as an integer.
        byteBuffer.putInt( (int) ( myCPUUtil * CPU_SCALE ) );

        //  The number of threads queued to use the CPU.
        byteBuffer.putInt( myCPUQueueLength  );
        
        //  Physical memory allocated, MB.
        byteBuffer.putInt( myMemAlloc  );
        
        //  The memory utilization in percent.
        byteBuffer.putInt( myMemUtil   );

        //  The physical memory used by OS in percent.
        byteBuffer.putInt( myMemUtilOS   );

        // The cast truncates toward zero, so 12.345 is written as 1234 and read back as 12.34. The
        // CPU value above is handled the same way.
        byteBuffer.putInt( (int) ( myPagingRate * EVENTS_PER_SEC_SCALE ) );

        //  The disk utilization of the most used disk in percent.
        byteBuffer.putInt( myDiskUtil  );

        //  Maximum disk transfers of the most used disk in events per second (D/s).
        byteBuffer.putInt( myDiskMax  );

        // Same scale of 100 and the same truncation as the paging rate.
        byteBuffer.putInt( (int) ( myIORate * EVENTS_PER_SEC_SCALE ) );
        
        //  Number of hard drives in the system.
        byteBuffer.putShort( myHardDiskCount );

        //  Total disk space in bytes.
        byteBuffer.putLong( myDiskSpace ); 

        //  Partitioned disk space in bytes.
        byteBuffer.putLong( myDiskSpaceAllocated ); 

        //  The LAN utilization of the most used LAN in percent.
        byteBuffer.putInt( myLANUtil   );

        //  Maximum LAN transfer rate.
        byteBuffer.putInt( myLANMax  );

        //  The throughput used by the most used LAN in KB per second.
        byteBuffer.putInt( myLANPkts  );

        LOG.exit();
    }
    
    
    /**
     * Determine if this sample from a file is semantically valid. All samples
     * must have a timestamp within ten years of the current time.
     * 
     * @throws VsCollectionException if timestamp is more than ten years from 
     *                               the current time.
     */
    
    protected void validateSample() throws VsCollectionException
    {
        LOG.enter();

        // The limit is ten 365-day years, 315,360,000,000 ms, on either side of now, so future
        // timestamps are bounded too.
        long now = (new Date()).getTime();
        if(Math.abs(now - mySampleTime) > TIMESTAMP_LIMIT_MILLISECONDS)
        {
            // Uses the same code, 1, as a short read in readSample.
            throw new VsCollectionException( 1 );
        }

        LOG.exit();
    }

    /**
     * Whether more than two sample widths have passed since this sample ended.
     *
     * @return true iff this sample is stale.
     */
    public boolean isStale() {
        boolean bRet = false;

        long currentTime = System.currentTimeMillis();
        // Stale once more than two widths have passed since the end. With a 60,000 ms width, a
        // sample is stale after 120,000 ms. A width of 0 makes any sample past its end time stale.
        if( (currentTime - getSampleEndTime()) > (2 * getSampleWidth()))
        {
            bRet = true;
        }
        
        return bRet;
    }
    
    
    /**
     * Set the attribute values in this sample object from the specified 
     * <code>oldSample</code> wherever the <code>oldSample</code> attribute
     * does not hold the initial value (-1). The Hyper Threading flag is
     * always copied.
     * 
     * @param oldSample holds the values that will be assigned to this instance.
     */
    public void assignValidValuesFrom( VsAgentlessSample oldSample )
    {
        // copy only the attributes of oldSample that are not initial values.
        if (oldSample.myCPUAlloc != INVALID_INT)
        {
            // A field is copied only where oldSample holds something other than -1, so oldSample's
            // values replace this sample's wherever it has one. Time, width and status code are
            // never copied.
            this.myCPUAlloc = oldSample.myCPUAlloc;
        }

        if (oldSample.myCPUQueueLength != INVALID_INT)
        {
            this.myCPUQueueLength = oldSample.myCPUQueueLength;
        }

        if (oldSample.myCPUCurSpeed != INVALID_INT)
        {
            this.myCPUCurSpeed = oldSample.myCPUCurSpeed;
        }

        if (oldSample.myCPUMaxSpeed != INVALID_INT)
        {
            this.myCPUMaxSpeed = oldSample.myCPUMaxSpeed;
        }

        if (oldSample.myCPUUtil != INVALID_FLOAT)
        {
            this.myCPUUtil = oldSample.myCPUUtil;
        }

        // This int is compared with the float marker. -1 still matches, since -1 converts to -1.0f
        // exactly.
        if (oldSample.myDiskMax != INVALID_FLOAT)
        {
            this.myDiskMax = oldSample.myDiskMax;
        }

        // The long disk fields compare against the int marker widened to -1L.
        if (oldSample.myDiskSpace != INVALID_INT)
        {
            this.myDiskSpace = oldSample.myDiskSpace;
        }

        if (oldSample.myDiskSpaceAllocated != INVALID_INT)
        {
            this.myDiskSpaceAllocated = oldSample.myDiskSpaceAllocated;
        }

        if (oldSample.myDiskUtil != INVALID_INT)
        {
            this.myDiskUtil = oldSample.myDiskUtil;
        }

        if (oldSample.myHardDiskCount != INVALID_INT)
        {
            this.myHardDiskCount = oldSample.myHardDiskCount;
        }

        // Copied unconditionally because false cannot be told apart from missing, so a false in
        // oldSample clears a true here.
        this.myHTEnabled = oldSample.myHTEnabled;

        if (oldSample.myIORate != INVALID_FLOAT)
        {
            this.myIORate = oldSample.myIORate;
        }

        if (oldSample.myLANMax != INVALID_INT)
        {
            this.myLANMax = oldSample.myLANMax;
        }
        if (oldSample.myLANPkts != INVALID_INT)
        {
            this.myLANPkts = oldSample.myLANPkts;
        }
        if (oldSample.myLANUtil != INVALID_INT)
        {
            this.myLANUtil = oldSample.myLANUtil;
        }

        if (oldSample.myMemAlloc != INVALID_INT)
        {
            this.myMemAlloc = oldSample.myMemAlloc;
        }

        if (oldSample.myMemUtil != INVALID_INT)
        {
            this.myMemUtil = oldSample.myMemUtil;
        }

        if (oldSample.myMemUtilOS != INVALID_INT)
        {
            this.myMemUtilOS = oldSample.myMemUtilOS;
        }
        if (oldSample.myPagingRate != INVALID_FLOAT)
        {
            this.myPagingRate = oldSample.myPagingRate;
        }

    }


    /**
     * Whether the sample contains a valid value for an agentless measurement.
     *
     * @return true if any of the timeline values contains a measurement that
     *         is not equal the default value.
     */
    public boolean hasValidValue()
    {
        // check to see which attributes does not contain the initial value.
        return (myCPUAlloc != INVALID_INT
                || myCPUQueueLength != INVALID_INT
                || myCPUCurSpeed != INVALID_INT
                || myCPUMaxSpeed != INVALID_INT
                || myCPUUtil != INVALID_FLOAT
                || myDiskMax != INVALID_FLOAT
                || myDiskSpace != INVALID_INT
                || myDiskSpaceAllocated != INVALID_INT
                || myDiskUtil != INVALID_INT
                || myHardDiskCount != INVALID_INT
                || myIORate != INVALID_FLOAT
                || myLANMax != INVALID_INT
                || myLANPkts != INVALID_INT
                || myLANUtil != INVALID_INT
                || myMemAlloc != INVALID_INT
                || myMemUtil != INVALID_INT
                || myMemUtilOS != INVALID_INT
                || myPagingRate != INVALID_FLOAT
                );

    }

    
    /**
     * Represent this sample as a formatted string.
     * 
     * @return A textual form of this sample.
     */

    @Override
    public String toString()
    {
        StringBuilder sb;
        
        // The date uses the JVM default time zone with English names. Metrics are appended raw, so
        // missing values print as -1.
        sb = new StringBuilder();
        
        //  Textual form of this sample begins with the timestamp.
        sb.append( ourDateFormat.format( new Date( mySampleTime ) ) );
        
        //  Include the sample width (in milliseconds).
        sb.append( " width:" );
        // Printed in milliseconds, not the seconds stored in the file.
        sb.append( mySampleWidth );
        
        //  Add the %CPU utilization.
        sb.append( " CPU:" );
        // Shown as utilization%/CPU count @current(max) MHz, for example 50.25%/4 @2400(3000).
        sb.append( myCPUUtil );
        sb.append( "%/" );
        sb.append( myCPUAlloc );
        sb.append( " @" );
        sb.append( myCPUCurSpeed );
        sb.append( "(" );
        sb.append( myCPUMaxSpeed );
        sb.append( ")" );
        if( myHTEnabled )
        {
            sb.append( " HT" );
        }

        //  Add the %Memory utilization.
        sb.append( " Mem:" );
        sb.append( myMemUtil );
        sb.append( " (OS) ");
        sb.append( myMemUtilOS );
        sb.append( "/" );
        sb.append( myMemAlloc );

        // Add the network utilization.
        sb.append( " Net:" );
        sb.append( myLANUtil );
        sb.append( "/" );
        sb.append( myLANMax );

        //  Add the %Disk utilization.
        sb.append( " Disk: ");
        sb.append( myDiskUtil );
        sb.append( "/" );
        sb.append( myDiskMax );

        // Add the hard drive count and CPU queue length.
        sb.append( " Hard Drives: ");
        sb.append( myHardDiskCount );
        sb.append( " CPU Queue: ");
        sb.append( myCPUQueueLength );

        // Add the disk space information
        sb.append( " Disk space: ");
        sb.append( myDiskSpace );
        sb.append( " total, ");
        sb.append( myDiskSpaceAllocated );
        sb.append( " alloc ");

        // Add the paging rate and IO Rate in disk
        sb.append( " Rate of paging: ");
        sb.append( myPagingRate );
        sb.append( " I/O: ");
        sb.append( myIORate );

        //  Report the status code.
        sb.append( " Status: " );
        sb.append( myStatusCode );

        return( sb.toString() );
    }


    /**
     * Returns true if the ending status code for this sample is a warning
     *
     * @return the ending status code for this sample is a warning
     */
    public boolean hasWarnings()
    {
        // Any negative code is a warning. A new instance from the no-argument constructor has
        // status -1 and so reports a warning. Codes 0 and 1 are neither warning nor error.
        if ( myStatusCode < VsAgentlessStatus.VALID_SAMPLE )
            return true;
        return false;
    }

    /**
     * Returns true if the ending status code for this sample an error
     *
     * @return the ending status code for this sample is an error
     */
    public boolean hasError()
    {
        // Errors are code 2 and above, including STALE_DATA (11) and any larger, unlisted value.
        if ( myStatusCode > VsAgentlessStatus.INITIAL_SNAPSHOT )
            return true;
        return false;
    }
}
