package com.hp.vse.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Reads a file channel as a stream, from its own position, without moving
 * the channel's position. Closing the stream leaves the channel open: the
 * channel belongs to whoever opened it (for instance a
 * {@link FileChannelBinaryLock}).
 */
public class FileChannelInputStream extends InputStream {
    /**
     * The channel read
     */
    private final FileChannel myChannel;

    /**
     * Position of the next byte to read
     */
    private long myPosition;

    /**
     * Whether the stream is closed
     */
    private boolean myClosed;

    /**
     * Constructor
     * 
     * @param channel the channel to read
     * @param fromStart true to read from the start of the file, false to
     *        read from the channel's current position
     * @throws IOException if the channel's position cannot be read
     */
    public FileChannelInputStream(FileChannel channel, boolean fromStart) throws IOException {
        myChannel = channel;
        myPosition = fromStart ? 0L : channel.position();
    }

    /**
     * @return the next byte, or -1 at the end of the file
     * @throws IOException if reading fails
     */
    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        int n = read(one, 0, 1);
        return (n <= 0) ? -1 : (one[0] & 0xff);
    }

    /**
     * Reads bytes.
     * 
     * @param b where to put them
     * @param off first index to fill
     * @param len most bytes to read
     * @return the number of bytes read, or -1 at the end of the file
     * @throws IOException if reading fails or the stream is closed
     */
    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        ensureOpen();
        if (len == 0) {
            return 0;
        }
        int n = myChannel.read(ByteBuffer.wrap(b, off, len), myPosition);
        if (n > 0) {
            myPosition += n;
        }
        return n;
    }

    /**
     * Skips bytes.
     * 
     * @param n how many
     * @return how many were skipped
     * @throws IOException if the stream is closed or the size cannot be read
     */
    @Override
    public long skip(long n) throws IOException {
        ensureOpen();
        long skipped = Math.max(0L, Math.min(n, myChannel.size() - myPosition));
        myPosition += skipped;
        return skipped;
    }

    /**
     * @return the number of bytes left in the file
     * @throws IOException if the stream is closed or the size cannot be read
     */
    @Override
    public int available() throws IOException {
        ensureOpen();
        return (int) Math.min(Integer.MAX_VALUE, Math.max(0L, myChannel.size() - myPosition));
    }

    /**
     * Closes the stream; the channel stays open.
     */
    @Override
    public void close() {
        myClosed = true;
    }

    /**
     * @throws IOException if the stream is closed
     */
    private void ensureOpen() throws IOException {
        if (myClosed) {
            throw new IOException("Stream closed");
        }
    }
}
