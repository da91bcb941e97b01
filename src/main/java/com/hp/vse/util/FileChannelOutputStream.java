package com.hp.vse.util;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Writes a file channel as a stream, from a given position, without moving
 * the channel's position. Closing the stream writes the data to the device
 * and, when asked, cuts the file after the last byte written; the channel
 * stays open: it belongs to whoever opened it (for instance a
 * {@link FileChannelBinaryLock}).
 */
public class FileChannelOutputStream extends OutputStream {
    /**
     * The channel written
     */
    private final FileChannel myChannel;

    /**
     * Position of the next byte to write
     */
    private long myPosition;

    /**
     * Whether closing cuts the file after the last byte written
     */
    private final boolean myTruncate;

    /**
     * Whether the stream is closed
     */
    private boolean myClosed;

    /**
     * Constructor
     * 
     * @param channel the channel to write
     * @param position where to start writing
     * @param truncate true to cut the file after the last byte written when
     *        the stream is closed (the written data replaces the file's)
     */
    public FileChannelOutputStream(FileChannel channel, long position, boolean truncate) {
        myChannel = channel;
        myPosition = position;
        myTruncate = truncate;
    }

    /**
     * Writes a byte.
     * 
     * @param b the byte
     * @throws IOException if writing fails
     */
    @Override
    public void write(int b) throws IOException {
        write(new byte[] { (byte) b }, 0, 1);
    }

    /**
     * Writes bytes.
     * 
     * @param b the bytes
     * @param off index of the first one
     * @param len how many
     * @throws IOException if writing fails or the stream is closed
     */
    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        if (myClosed) {
            throw new IOException("Stream closed");
        }
        ByteBuffer buffer = ByteBuffer.wrap(b, off, len);
        while (buffer.hasRemaining()) {
            myPosition += myChannel.write(buffer, myPosition);
        }
    }

    /**
     * Writes the data to the device.
     * 
     * @throws IOException if it fails
     */
    @Override
    public void flush() throws IOException {
        if (!myClosed) {
            myChannel.force(false);
        }
    }

    /**
     * Cuts the file if asked, writes the data to the device and closes the
     * stream; the channel stays open.
     * 
     * @throws IOException if it fails
     */
    @Override
    public void close() throws IOException {
        if (myClosed) {
            return;
        }
        if (myTruncate && myChannel.size() > myPosition) {
            myChannel.truncate(myPosition);
        }
        myChannel.force(false);
        myClosed = true;
    }
}
