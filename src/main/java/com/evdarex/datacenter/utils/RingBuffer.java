/*
 * Fixed-capacity circular byte buffer shared between threads. A single-permit semaphore serializes
 * read, write and clear, and the private helpers assume it is already held. Those helpers move the
 * read and write positions, which wrap around the array. size tracks unread bytes, and the write
 * strategy decides whether a write that does not fit is refused or overwrites the oldest data.
 */
package com.evdarex.datacenter.utils;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.Semaphore;

public class RingBuffer {
    private final int length;
    private final byte[] data;
    private final @WriteStrategy
    int writeStrategy;
    private final Semaphore semaphore;

    /**
     * writePos and readPos stay in [0, length) and are equal both when the buffer is empty and
     * when it is full, so size tells the two apart.
     */
    private int size;
    private int writePos;
    private int readPos;

    public static final int WRITE_STRATEGY_INTERRUPT = 0;
    public static final int WRITE_STRATEGY_COVER = 1;

    @IntDef({WRITE_STRATEGY_INTERRUPT, WRITE_STRATEGY_COVER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface WriteStrategy {
    }

    public RingBuffer(int length, @WriteStrategy int writeStrategy) {
        this.length = length;
        data = new byte[length];
        size = 0;
        writePos = 0;
        readPos = 0;
        this.writeStrategy = writeStrategy;
        semaphore = new Semaphore(1);
    }

    /**
     * Copies up to wantLength of the oldest bytes into readData from index 0 and returns the
     * count; readData must hold at least that many bytes. An interrupted wait returns 0 without
     * reading.
     */
    public int read(byte[] readData, int wantLength) {
        boolean acquired = false;
        try {
            semaphore.acquire();
            acquired = true;
            int readLen = Math.min(size, wantLength);
            readUnsafe(readData, readLen);
            return readLen;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (acquired) {
                semaphore.release();
            }
        }
        return 0;
    }

    /**
     * 写数据。如果空间不足，策略为拦截，则不会写入数据，并返回false，否则会覆盖数据。
     */
    public boolean write(byte[] writeData) {
        // Data longer than the whole capacity can never fit, so it is refused under either
        // strategy.
        if (writeData.length > length) {
            return false;
        }
        boolean ret = false;
        boolean acquired = false;
        try {
            semaphore.acquire();
            acquired = true;
            if (getSpaceUnsafe() < writeData.length) {
                switch (writeStrategy) {
                    case WRITE_STRATEGY_INTERRUPT: {

                    }
                    break;

                    case WRITE_STRATEGY_COVER: {
                        writeUnsafe(writeData);
                        // After overwriting, the oldest surviving byte is the one right after the
                        // new data. Reading therefore restarts at writePos, and the buffer counts
                        // as full.
                        readPos = writePos;
                        size = length;
                        ret = true;
                    }
                    break;
                }
            } else {
                writeUnsafe(writeData);
                size += writeData.length;
                ret = true;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (acquired) {
                semaphore.release();
            }
        }
        return ret;
    }

    public void clear() {
        boolean acquired = false;
        try {
            semaphore.acquire();
            acquired = true;
            if (size > 0) {
                size = 0;
                // Clearing only moves readPos up to writePos; the bytes stay in the array but
                // count as free.
                readPos = writePos;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (acquired) {
                semaphore.release();
            }
        }
    }

    private void readUnsafe(byte[] fillData, int readLen) {
        if (readPos + readLen <= length) {
            System.arraycopy(data, readPos, fillData, 0, readLen);
        } else {
            // Wrap case, for example: with length 8, readPos 6 and readLen 5, it copies 2 bytes
            // from the end, then 3 from the start, and readPos becomes 11 % 8 = 3.
            int length1 = length - readPos;
            System.arraycopy(data, readPos, fillData, 0, length1);
            int length2 = readLen - length1;
            System.arraycopy(data, 0, fillData, length1, length2);
        }
        readPos = (readPos + readLen) % this.length;
        size -= readLen;
    }

    private void writeUnsafe(byte[] writeData) {
        if (writePos + writeData.length < length) {
            System.arraycopy(writeData, 0, data, writePos, writeData.length);
            writePos += writeData.length;
        } else if (writePos + writeData.length == length) {
            System.arraycopy(writeData, 0, data, writePos, writeData.length);
            writePos = 0;
        } else {
            // Example: with length 8 and writePos 6, writing 4 bytes puts 2 at the end and 2 at
            // the start, leaving writePos at 2.
            int length1 = length - writePos;
            int length2 = writeData.length - length1;
            System.arraycopy(writeData, 0, data, writePos, length1);
            System.arraycopy(writeData, length1, data, 0, length2);
            writePos = length2;
        }
    }

    /**
     * Free bytes, for example: with readPos 2 and writePos 5 in a buffer of 8, 8 - 5 + 2 = 5 are
     * free. When readPos is ahead, only the gap between the two positions is free.
     */
    private int getSpaceUnsafe() {
        // 写和读相遇有可能是空的，也有可能是满的
        return (writePos > readPos) ?
                (length - writePos + readPos) : (writePos == readPos) ?
                (length - size) : (readPos - writePos);
    }
}
