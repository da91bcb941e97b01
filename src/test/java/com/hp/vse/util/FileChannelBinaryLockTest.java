package com.hp.vse.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The locked settings files of the agentless and power configurations: a
 * file rewritten and read through the channel of a FileChannelBinaryLock, as
 * VsAgentlessConfig and VsPowerController do.
 */
public class FileChannelBinaryLockTest {

    @Test
    public void lockedRewriteAndReadOfAFile() throws Exception {
        // The power folder does not exist either, so taking the writing lock must create the
        // parent folder as well.
        File file = new File(Files.createTempDirectory("vse-lock").toFile(), "power/hosts.xml");
        FileChannelBinaryLock lock = new FileChannelBinaryLock("test", file, true);

        // a shared (reading) lock needs the file: missing is "not set yet"
        try {
            lock.tryLockNoWrap(100, TimeUnit.MILLISECONDS, true);
            fail("a missing file cannot be read");
        } catch (FileNotFoundException e) {
            // A failed attempt leaves no channel open.
            assertNull(lock.getFileChannel());
        }

        // the writing lock makes the file; a shorter rewrite truncates it
        lock.lock();
        try (OutputStream out = new FileChannelOutputStream(lock.getFileChannel(), 0, true)) {
            out.write("a long first version".getBytes(StandardCharsets.US_ASCII));
        }
        // Written again from offset 0 with truncation, so the file ends up 6 bytes long, not 20.
        try (OutputStream out = new FileChannelOutputStream(lock.getFileChannel(), 0, true)) {
            out.write("second".getBytes(StandardCharsets.US_ASCII));
        }

        // another thread waits while the lock is held, and gets it afterwards
        final FileChannelBinaryLock other = new FileChannelBinaryLock("test", file, true);
        ExecutorService thread = Executors.newSingleThreadExecutor();
        try {
            Callable<Boolean> take = new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    // Waits 200 ms. If it gets the lock, it releases it at once so the main thread
                    // can lock again.
                    boolean taken = other.tryLockNoWrap(200, TimeUnit.MILLISECONDS, true);
                    if (taken) {
                        other.unlockNoWrap();
                    }
                    return taken;
                }
            };
            // False: the 200 ms wait ends while the first lock is still held.
            assertFalse(thread.submit(take).get(10, TimeUnit.SECONDS));
            lock.unlock();
            // unlock closes and forgets the channel.
            assertNull(lock.getFileChannel());
            assertTrue(thread.submit(take).get(10, TimeUnit.SECONDS));
        } finally {
            thread.shutdownNow();
        }

        assertTrue(lock.tryLockNoWrap(1, TimeUnit.SECONDS, true));
        try (InputStream in = new FileChannelInputStream(lock.getFileChannel(), true)) {
            // 6 bytes remain, which proves the shorter rewrite truncated the file.
            assertEquals(6, in.available());
            // The buffer is larger than the content, so the short read and the -1 after it show
            // the end of the file.
            byte[] text = new byte[20];
            assertEquals(6, in.read(text));
            assertEquals("second", new String(text, 0, 6, StandardCharsets.US_ASCII));
            assertEquals(-1, in.read());
        } finally {
            lock.unlockNoWrap();
        }
    }
}
