/*
 * Tests the agentless data store. VsAgentlessDataWriter appends five-minute samples for a host,
 * and VsAgentlessDataReader reads back days, a day's samples and the latest sample, and removes
 * months or all files. Every test shares one temporary root, which the class setup sets through
 * system properties before any writer or reader exists. Files are damaged in place by rewriting
 * the version bytes, appending a partial record or leaving only a header, and the reader must then
 * throw VsCollectionException. Further tests write the agentless configuration and read it back,
 * and check a status text.
 */
package com.hp.vse.datamgr.agentless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.vse.exception.VsCollectionException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The agentless data files: samples appended by VsAgentlessDataWriter under
 * AGENTLESS_ROOT_DIR_NAME/host/YYYY-MM/agentlessDD and read back by
 * VsAgentlessDataReader; and the texts of their status codes.
 */
public class VsAgentlessDataFileTest {

    /**
     * Shared by all tests; each test writes under its own host names (lnx1, lnx2, lnx3, lnx5), so
     * their files do not mix.
     */
    private static File ourRoot;

    @BeforeClass
    public static void pointAtTempFolder() throws IOException {
        ourRoot = Files.createTempDirectory("vse-agentless").toFile();
        // The root gets a trailing separator. The install directory points at the same folder, so
        // the options file created under lbin by the configuration test lands inside it.
        System.setProperty("AGENTLESS_ROOT_DIR_NAME", ourRoot.getPath() + File.separator);
        System.setProperty("VSE_INSTALL_DIR", ourRoot.getPath());
    }

    /** A sample of five minutes ending at the time (milliseconds, whole seconds). */
    private static VsAgentlessSample sample(long end, float cpu) {
        // The second argument, 300000 ms, is the sample's length, so the start is the end minus
        // five minutes: an end of 01:00 gives a start of 00:55, as checked below. Every other
        // field is fixed so that reads can be compared; only the end time and the CPU value vary.
        return new VsAgentlessSample(end, 300000L, (short) 0, (short) 4, true, 2400, 3000, 8192, cpu,
            61, 12, 33, 120, 7, 900, 1000, (short) 2, 3, 500000000000L, 400000000000L, 12.5f, 3.25f);
    }

    /** Today, 00:00 GMT. */
    private static Calendar today() {
        // Fixed to GMT so the day boundary, and with it the day file that is looked up, does not
        // depend on the machine's time zone.
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    @Test
    public void appendedSamplesAreReadBack() throws Exception {
        // The two samples end at 01:00 and 01:05 GMT and start at 00:55 and 01:00, so both fall
        // into today's file.
        long oneAm = today().getTimeInMillis() + 3600000L;
        VsAgentlessDataWriter writer = new VsAgentlessDataWriter("lnx1.vse.example.com");
        writer.appendSample(sample(oneAm, 42.5f));
        writer.appendSample(sample(oneAm + 300000L, 87.25f));

        VsAgentlessDataReader reader = new VsAgentlessDataReader("lnx1.vse.example.com");
        // The writer makes a directory named after the host directly under the root.
        assertTrue(new File(ourRoot, "lnx1.vse.example.com").isDirectory());
        assertTrue(reader.dataExists());
        List<VsAgentlessSample> samples = reader.getSamplesForDay(today());
        assertEquals(2, samples.size());
        VsAgentlessSample first = samples.get(0);
        assertEquals(oneAm, first.getSampleEndTime());
        assertEquals(oneAm - 300000L, first.getSampleStartTime());
        assertEquals(42.5f, first.getCPUUtil(), 0.0001f);
        assertEquals(3000, first.getCPUMaxSpeed());
        assertEquals(8192, first.getMemAlloc());
        assertEquals(500000000000L, first.getDiskSpace());
        assertEquals(400000000000L, first.getDiskSpaceAlloc());
        assertEquals(12.5f, first.getPagingRate(), 0.0001f);
        assertEquals(3.25f, first.getIORate(), 0.0001f);
        assertEquals(900, first.getLANPkts());
        assertTrue(first.getHTEnabled());

        // the file holds the CPU utilization in hundredths of a percent
        ByteBuffer stored = ByteBuffer.wrap(Files.readAllBytes(reader.getLatestDataFile().toPath()));
        // The first record starts right after the header. Read as an int 20 bytes into it, in the
        // file's byte order, 42.5 percent is stored as 4250.
        assertEquals(4250, stored.order(VsAgentlessSample.FILE_FORMAT).getInt(VsAgentlessDataFile.HEADER_SIZE + 20));

        // The latest sample is the later one, ending at 01:05 with 87.25.
        VsAgentlessSample latest = reader.getLatestSample();
        assertEquals(oneAm + 300000L, latest.getSampleEndTime());
        assertEquals(87.25f, latest.getCPUUtil(), 0.0001f);
        // The first available day is today at midnight GMT, the same calendar that was used for
        // the lookup.
        assertEquals(today().getTimeInMillis(), reader.getAvailableDays().get(0).getTimeInMillis());
    }

    @Test
    public void latestFileMissingDaysAndDamagedFiles() throws Exception {
        // the latest sample comes from the latest month and day
        long now = System.currentTimeMillis() / 1000 * 1000;
        // The current time is truncated to whole seconds, as the sample helper requires. The older
        // sample, 40 days back, lands in another month's directory and is appended after the newer
        // one. So the reader must find the latest sample by month and day, not by order of
        // writing, and it must report two days.
        VsAgentlessDataWriter writer = new VsAgentlessDataWriter("lnx2");
        writer.appendSample(sample(now, 10f));
        writer.appendSample(sample(now - 40L * 24 * 3600000L, 20f));
        VsAgentlessDataReader reader = new VsAgentlessDataReader("lnx2");
        assertEquals(10f, reader.getLatestSample().getCPUUtil(), 0.0001f);
        assertEquals(2, reader.getAvailableDays().size());

        // a day without a file, and a file with a header only, give no samples
        Calendar yearAgo = today();
        yearAgo.add(Calendar.YEAR, -1);
        // A day with no file gives null rather than an empty list.
        assertNull(reader.getSamplesForDay(yearAgo));
        // The month directory has to exist before the file can be written. A file holding only a
        // version-2 header also gives null.
        File headerOnly = new File(VsAgentlessDataFile.getFullPathName(reader.getHostDir(), yearAgo));
        headerOnly.getParentFile().mkdirs();
        write(headerOnly, new byte[VsAgentlessDataFile.HEADER_SIZE], 2);
        assertNull(reader.getSamplesForDay(yearAgo));

        // removing a month removes its files (a sample's file is that of its start)
        Calendar monthAgo = today();
        // Set to the old sample's start time, 40 days plus five minutes before now, so it names
        // the month directory that sample was written into.
        monthAgo.setTimeInMillis(now - 40L * 24 * 3600000L - 300000L);
        assertTrue(reader.removeMonth(monthAgo));
        assertFalse(new File(VsAgentlessDataFile.getFullDir(reader.getHostDir(), monthAgo)).exists());

        // a file of an unknown version, or with a partial sample, is refused
        new VsAgentlessDataWriter("lnx3").appendSample(sample(now, 30f));
        VsAgentlessDataReader damaged = new VsAgentlessDataReader("lnx3");
        // The file is opened for writing in place. Putting 9 in the first byte makes the version
        // unknown. Writing 2 back makes the same file readable again, since 2 is the version the
        // writer uses. Appending 10 zero bytes afterwards leaves a partial record at the end.
        try (RandomAccessFile file = new RandomAccessFile(damaged.getLatestDataFile(), "rw")) {
            file.write(9);
            expectRefused(damaged);
            file.seek(0);
            file.write(2);
            assertEquals(30f, damaged.getLatestSample().getCPUUtil(), 0.0001f);
            file.seek(file.length());
            file.write(new byte[10]);
            expectRefused(damaged);
        }

        // a latest file with a header only has no latest sample
        File emptyDay = new File(VsAgentlessDataFile.getFullPathName(damaged.getHostDir(), today()));
        // Today's file is replaced by one holding only a header. getLatestSample throws for it,
        // whereas getSamplesForDay returned null for a header-only file.
        emptyDay.delete();
        write(emptyDay, new byte[VsAgentlessDataFile.HEADER_SIZE], 2);
        expectRefused(damaged);

        // a host without data files
        assertTrue(damaged.removeAllFiles());
        assertFalse(damaged.dataExists());
        expectRefused(damaged);
    }

    @Test
    public void configuredHostsAndOptionsAreWritten() throws Exception {
        // the collector's options file comes with the installation
        File options = new File(ourRoot, "lbin/capadcollector.properties");
        // Created empty under the install directory set in the class setup.
        options.getParentFile().mkdirs();
        assertTrue(options.createNewFile());
        VsAgentlessConfig config = new VsAgentlessConfig();
        assertTrue(config.addHost(new VsAgentlessHostAliases("lnx5"), new VsAgentlessHostConfig("lnx5", "linux")));
        config.setDebugLevel("3");
        config.writeConfiguration();

        // A second instance reads what the first wrote, so the checks go through the written files
        // and not through in-memory state.
        VsAgentlessConfig reread = new VsAgentlessConfig();
        reread.readConfiguration();
        assertTrue(reread.isAgentlessConfigured("lnx5"));
        assertEquals("3", reread.getDebugLevel());
    }

    /** Writes a file of the bytes with the version in its header (little endian). */
    private static void write(File file, byte[] bytes, int version) throws IOException {
        // The version fills the first two header bytes, low byte first. With the high byte always
        // 0, this helper writes only versions below 256.
        bytes[0] = (byte) version;
        bytes[1] = 0;
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    @Test
    public void failureStatusTextNamesTheHost() {
        // The text for a failed connection must name the host and must not be the default message.
        String text = VsAgentlessStatus.getStatusText(VsAgentlessStatus.CONNECTION_FAILED, "linux1");
        assertTrue(text, text.contains("linux1"));
        assertFalse(text.equals(VsAgentlessStatus.DEFAULT_DESCR_MSG));
    }

    /**
     * Passes only when getLatestSample throws VsCollectionException. A returned sample, even null,
     * fails the test, and an IOException propagates.
     */
    private static void expectRefused(VsAgentlessDataReader reader) throws IOException {
        try {
            reader.getLatestSample();
            fail("no sample expected");
        } catch (VsCollectionException e) {
            // refused
        }
    }
}
