/*
 * Locates the ZIP end-of-central-directory record by scanning the file's tail backwards, then
 * follows its central-directory offset to the 24-byte signing-block footer just before it. After
 * checking the two magic words, it walks the length-prefixed ID-value pairs until one has the
 * requested ID. readValue decodes that value as UTF-8. Any missing structure, bad length,
 * IOException or RuntimeException yields null.
 */
package com.fenterex;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;

// Reads an ID-value pair from the APK Signing Block (the block before the ZIP central directory).
public class ApkSigningBlockReader {
    private static final long BLOCK_MAGIC_LO = 0x20676953204b5041L;
    private static final long BLOCK_MAGIC_HI = 0x3234206b636f6c42L;
    private static final int EOCD_SIGNATURE = 0x06054b50;

    public static String readChannelMarker(File apk, int id) {
        return readValue(apk, id);
    }

    public static String readValue(File apk, int id) {
        try (RandomAccessFile raf = new RandomAccessFile(apk, "r")) {
            ByteBuffer value = findValue(raf.getChannel(), id);
            return value == null ? null : new String(value.array(), value.arrayOffset() + value.position(), value.remaining(), StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static ByteBuffer findValue(FileChannel channel, int id) throws IOException {
        long size = channel.size();
        // The record is 22 bytes plus a comment of at most 0xffff bytes, so it must start within
        // the last 22 + 65535 bytes; shorter files are read whole.
        int tail = (int) Math.min(size, 22 + 0xffff);
        ByteBuffer end = read(channel, size - tail, tail);
        int eocd = -1;
        for (int i = tail - 22; i >= 0; i--) {
            // A candidate counts only if its comment-length field at +20 equals the bytes left
            // after the 22-byte record, which rejects a stray signature inside a comment; for
            // example, with tail 100 and i 78 the length must be 0.
            if (end.getInt(i) == EOCD_SIGNATURE && end.getShort(i + 20) == tail - 22 - i) {
                eocd = i;
                break;
            }
        }
        if (eocd < 0) return null;
        // Masked so the 32-bit offset is read as unsigned.
        long cdOffset = end.getInt(eocd + 16) & 0xffffffffL;
        if (cdOffset < 32) return null;
        ByteBuffer footer = read(channel, cdOffset - 24, 24);
        if (footer.getLong(8) != BLOCK_MAGIC_LO || footer.getLong(16) != BLOCK_MAGIC_HI) return null;
        long blockSize = footer.getLong(0);
        if (blockSize < 24 || blockSize > cdOffset - 8) return null;
        // The size excludes the leading 8-byte size field, so the pairs start at cdOffset -
        // blockSize and stop at the footer; for example, blockSize 4120 with cdOffset 10000 reads
        // 4096 bytes from offset 5880.
        ByteBuffer pairs = read(channel, cdOffset - blockSize, (int) blockSize - 24);
        while (pairs.remaining() >= 12) {
            long length = pairs.getLong();
            // Each pair begins with an 8-byte length that covers the 4-byte ID plus the value; a
            // length under 4 or beyond the remaining bytes ends the search with null.
            if (length < 4 || length > pairs.remaining()) return null;
            int next = pairs.position() + (int) length;
            if (pairs.getInt() == id) {
                // Limiting the buffer to the pair's end before slicing leaves only the value bytes
                // that follow the ID.
                pairs.limit(next);
                return pairs.slice();
            }
            pairs.position(next);
        }
        return null;
    }

    private static ByteBuffer read(FileChannel channel, long offset, int length) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
        channel.read(buffer, offset);
        buffer.flip();
        return buffer;
    }
}
