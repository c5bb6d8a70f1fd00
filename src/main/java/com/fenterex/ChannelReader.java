/*
 * Resolves a channel string for the running APK by trying two ID lookups in the APK signing block,
 * then a length-prefixed block at the end of the file, and stopping at the first non-empty result.
 * The text found is parsed as JSON and one field is returned. Every failure path returns an empty
 * string.
 */
package com.fenterex;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.decoder.StringDecryptor;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelReader {

    @NonNull
    public static String readChannel(Context context) {
        File apkFile = DeviceInfoUtils.getApkFile(context);
        // 1. 按ID读取渠道标记（ID: 0x99666666）
        String channel = ApkSigningBlockReader.readChannelMarker(apkFile, -1721342362);
        if (TextUtils.isEmpty(channel)) {
            // 2. 按ID读取渠道标记（ID: 0x71777777）
            channel = ApkSigningBlockReader.readChannelMarker(apkFile, 1903654775);
        }
        if (TextUtils.isEmpty(channel)) {
            // 3. 从文件末尾读取：8字节标记，其前为2字节长度及对应长度的内容
            try {
                RandomAccessFile raf = new RandomAccessFile(apkFile, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                try {
                    long fileLength = raf.length();
                    byte[] buffer = new byte[8];
                    // A file shorter than 8 bytes makes this offset negative, so the seek throws
                    // into the empty catch and channel stays empty.
                    raf.seek(fileLength - 8);
                    raf.readFully(buffer);
                    if (!Arrays.equals(buffer, new byte[]{})) {
                        return "";
                    }
                    raf.seek(fileLength - 10);
                    byte[] lengthBytes = new byte[2];
                    raf.readFully(lengthBytes);
                    // The two bytes are read little-endian as a signed short, so lengths above
                    // 32767 come out negative and the check below skips them; for example, bytes
                    // 0x20 0x00 give 32.
                    int commentLength = ByteBuffer.wrap(lengthBytes)
                            .order(ByteOrder.LITTLE_ENDIAN)
                            .getShort(0);
                    if (commentLength > 0) {
                        // The content ends right where the 2-byte length begins: for a 1000-byte
                        // file and a length of 32, reading starts at 1000 - 10 - 32 = 958 and
                        // takes 32 bytes.
                        raf.seek(fileLength - 10 - commentLength);
                        byte[] commentBytes = new byte[commentLength];
                        raf.readFully(commentBytes);
                        channel = new String(commentBytes, StandardCharsets.UTF_8);
                    }
                } finally {
                    raf.close();
                }
            } catch (Exception e) {
            }
        }
        if (TextUtils.isEmpty(channel)) {
            return "";
        }
        try {
            // Content that is not valid JSON throws JSONException, which returns an empty channel.
            JSONObject json = new JSONObject(channel);
            return json.optString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        } catch (JSONException e) {
            return "";
        }
    }
}
