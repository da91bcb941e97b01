package com.hp.vse.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A lock on a whole file that works both between the threads of this process
 * and between processes. It has two layers: an in-process lock shared by all
 * locks of the same lock id and file, then a file lock on a channel of the
 * file, which is open while the lock is held ({@link #getFileChannel()}).
 * <p>
 * Through the {@link Lock} methods the lock is exclusive and its file is open
 * for reading and writing; their I/O failures come as
 * {@link UncheckedIOException}. {@link #tryLockNoWrap} can also take a shared
 * lock, with the file open for reading only, and throws the I/O failures as
 * they are (a missing file gives a {@link FileNotFoundException}).
 * <p>
 * A missing file is created (with its folders) for an exclusive lock only
 * when the lock was made to create it.
 */
public class FileChannelBinaryLock implements Lock {
    /**
     * Time between two attempts to take a file lock, in milliseconds
     */
    private static final long POLL_MILLIS = 20L;

    /**
     * In-process locks, by lock id and file
     */
    private static final Map<String, ReentrantLock> JVM_LOCKS =
        new HashMap<String, ReentrantLock>();

    /**
     * The locked file
     */
    private final File myFile;

    /**
     * Whether an exclusive lock creates a missing file
     */
    private final boolean myCreateIfMissing;

    /**
     * The in-process layer
     */
    private final ReentrantLock myJvmLock;

    /**
     * The open file while the lock is held, else null
     */
    private RandomAccessFile myRandomAccessFile;

    /**
     * The file lock while the lock is held, else null
     */
    private FileLock myFileLock;

    /**
     * How many times the holder has taken this lock
     */
    private int myHoldCount;

    /**
     * Constructor
     * 
     * @param lockId name of the group of locks that exclude each other in
     *        this process, together with the file
     * @param file the file to lock
     * @param createIfMissing whether an exclusive lock creates the file when
     *        it does not exist
     */
    public FileChannelBinaryLock(String lockId, File file, boolean createIfMissing) {
        myFile = file;
        myCreateIfMissing = createIfMissing;
        myJvmLock = jvmLockFor(lockId + '|' + file.getAbsoluteFile().toPath().normalize());
    }

    /**
     * @return the channel of the locked file while the lock is held, else null
     */
    public synchronized FileChannel getFileChannel() {
        return (null == myRandomAccessFile) ? null : myRandomAccessFile.getChannel();
    }

    /**
     * @return the locked file, open while the lock is held, else null
     */
    public synchronized RandomAccessFile getRandomAccessFile() {
        return myRandomAccessFile;
    }

    /**
     * Takes the exclusive lock, waiting as long as needed.
     * 
     * @throws UncheckedIOException if the file cannot be opened or locked
     */
    @Override
    public void lock() {
        boolean interrupted = false;
        while (true) {
            try {
                acquire(-1L, false);
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Takes the exclusive lock, waiting as long as needed unless interrupted.
     * 
     * @throws InterruptedException if interrupted while waiting
     * @throws UncheckedIOException if the file cannot be opened or locked
     */
    @Override
    public void lockInterruptibly() throws InterruptedException {
        try {
            acquire(-1L, false);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Takes the exclusive lock if it is free now.
     * 
     * @return true if the lock was taken
     * @throws UncheckedIOException if the file cannot be opened or locked
     */
    @Override
    public boolean tryLock() {
        try {
            return acquire(0L, false);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Takes the exclusive lock, waiting at most the given time.
     * 
     * @param time the longest wait
     * @param unit the unit of the time
     * @return true if the lock was taken
     * @throws InterruptedException if interrupted while waiting
     * @throws UncheckedIOException if the file cannot be opened or locked
     */
    @Override
    public boolean tryLock(long time, TimeUnit unit) throws InterruptedException {
        try {
            return acquire(Math.max(0L, unit.toNanos(time)), false);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Takes a shared or exclusive lock, waiting at most the given time.
     * 
     * @param time the longest wait
     * @param unit the unit of the time
     * @param shared true for a shared (read) lock, false for an exclusive one
     * @return true if the lock was taken, false if the time ran out
     * @throws FileNotFoundException if the file does not exist and is not to
     *         be created
     * @throws IOException if the file cannot be opened or locked
     * @throws InterruptedException if interrupted while waiting
     */
    public boolean tryLockNoWrap(long time, TimeUnit unit, boolean shared)
            throws IOException, InterruptedException {
        return acquire(Math.max(0L, unit.toNanos(time)), shared);
    }

    /**
     * Releases the lock; the last release closes the file.
     * 
     * @throws UncheckedIOException if the file cannot be unlocked or closed
     */
    @Override
    public void unlock() {
        try {
            unlockNoWrap();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Releases the lock; the last release closes the file.
     * 
     * @throws IOException if the file cannot be unlocked or closed
     * @throws IllegalMonitorStateException if this thread does not hold the lock
     */
    public void unlockNoWrap() throws IOException {
        if (!myJvmLock.isHeldByCurrentThread()) {
            throw new IllegalMonitorStateException("The lock on " + myFile
                + " is not held by this thread");
        }
        try {
            synchronized (this) {
                if (myHoldCount > 0) {
                    myHoldCount--;
                    if (0 == myHoldCount) {
                        closeFile();
                    }
                }
            }
        } finally {
            myJvmLock.unlock();
        }
    }

    /**
     * Not supported.
     * 
     * @return never
     * @throws UnsupportedOperationException always
     */
    @Override
    public Condition newCondition() {
        throw new UnsupportedOperationException("A file lock has no conditions");
    }

    /**
     * Takes both layers of the lock.
     * 
     * @param timeoutNanos the longest wait, or a negative number to wait as
     *        long as needed
     * @param shared whether the file lock is shared
     * @return true if the lock was taken
     * @throws IOException if the file cannot be opened or locked
     * @throws InterruptedException if interrupted while waiting
     */
    private boolean acquire(long timeoutNanos, boolean shared)
            throws IOException, InterruptedException {
        long deadline = System.nanoTime() + timeoutNanos;
        if (timeoutNanos < 0) {
            myJvmLock.lockInterruptibly();
        } else if (!myJvmLock.tryLock(timeoutNanos, TimeUnit.NANOSECONDS)) {
            return false;
        }
        boolean taken = false;
        try {
            synchronized (this) {
                if (myHoldCount > 0) {
                    // taken again by its holder
                    myHoldCount++;
                    taken = true;
                    return true;
                }
            }
            RandomAccessFile file = openFile(shared);
            try {
                FileLock fileLock = lockFile(file.getChannel(), shared, timeoutNanos, deadline);
                if (null == fileLock) {
                    file.close();
                    return false;
                }
                synchronized (this) {
                    myRandomAccessFile = file;
                    myFileLock = fileLock;
                    myHoldCount = 1;
                }
                taken = true;
                return true;
            } catch (IOException | InterruptedException | RuntimeException e) {
                file.close();
                throw e;
            }
        } finally {
            if (!taken) {
                myJvmLock.unlock();
            }
        }
    }

    /**
     * Opens the file.
     * 
     * @param shared true to open it for reading, false for reading and writing
     * @return the open file
     * @throws FileNotFoundException if it does not exist and is not to be
     *         created, or cannot be created
     */
    private RandomAccessFile openFile(boolean shared) throws FileNotFoundException {
        if (shared) {
            return new RandomAccessFile(myFile, "r");
        }
        if (!myFile.exists()) {
            if (!myCreateIfMissing) {
                throw new FileNotFoundException(myFile.getPath() + " does not exist");
            }
            File parent = myFile.getAbsoluteFile().getParentFile();
            if (null != parent) {
                parent.mkdirs();
            }
        }
        return new RandomAccessFile(myFile, "rw");
    }

    /**
     * Takes the file lock.
     * 
     * @param channel the channel of the open file
     * @param shared whether the lock is shared
     * @param timeoutNanos the longest wait, or negative to wait as long as needed
     * @param deadline when the wait ends (System.nanoTime)
     * @return the file lock, or null if the time ran out
     * @throws IOException if the file cannot be locked
     * @throws InterruptedException if interrupted while waiting
     */
    private static FileLock lockFile(FileChannel channel, boolean shared,
            long timeoutNanos, long deadline) throws IOException, InterruptedException {
        try {
            if (timeoutNanos < 0) {
                return channel.lock(0L, Long.MAX_VALUE, shared);
            }
            while (true) {
                FileLock fileLock = channel.tryLock(0L, Long.MAX_VALUE, shared);
                if (null != fileLock) {
                    return fileLock;
                }
                long left = deadline - System.nanoTime();
                if (left <= 0) {
                    return null;
                }
                Thread.sleep(Math.min(POLL_MILLIS, TimeUnit.NANOSECONDS.toMillis(left) + 1));
            }
        } catch (OverlappingFileLockException e) {
            throw new IOException("The file is already locked in this process", e);
        }
    }

    /**
     * Releases the file lock and closes the file.
     * 
     * @throws IOException if it fails
     */
    private void closeFile() throws IOException {
        RandomAccessFile file = myRandomAccessFile;
        FileLock fileLock = myFileLock;
        myRandomAccessFile = null;
        myFileLock = null;
        try {
            if (null != fileLock && fileLock.isValid()) {
                fileLock.release();
            }
        } finally {
            if (null != file) {
                file.close();
            }
        }
    }

    /**
     * @param key lock id and file
     * @return the in-process lock of the key
     */
    private static ReentrantLock jvmLockFor(String key) {
        synchronized (JVM_LOCKS) {
            ReentrantLock lock = JVM_LOCKS.get(key);
            if (null == lock) {
                lock = new ReentrantLock();
                JVM_LOCKS.put(key, lock);
            }
            return lock;
        }
    }
}
