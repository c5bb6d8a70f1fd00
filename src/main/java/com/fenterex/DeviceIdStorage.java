/*
 * Persists a list of DeviceIdRecord in one file on external storage. Saving serializes the list to
 * JSON with GsonHelper, packs it with ZipString, and writes it. Loading reads the file back and
 * reverses those steps. saveRecord loads first and writes only when no record with a non-empty dev
 * exists, so the first stored id is kept. Most failures are swallowed instead of thrown.
 */
package com.fenterex;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fenterex.lib.utils.ZipString;
import com.decoder.StringDecoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DeviceIdStorage {

    private static final String dirName;
    private static final String fileName;

    static {
        dirName = StringDecoder.decode(new byte[]{}, new byte[]{});
        fileName = StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Nullable
    public static List<DeviceIdRecord> loadRecords(Context context) {
        File file = null;
        try {
            file = new File(getStoragePath(), fileName);
        } catch (Exception e) {
        }
        if (file == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try {
            // All lines are joined without line breaks, so the stored string must not depend on
            // newlines.
            BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
            try {
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    sb.append(readLine);
                }
            } finally {
                try {
                    bufferedReader.close();
                } catch (Throwable ignored) {
                }
            }
        } catch (Exception e) {
        }
        // A missing, unreadable, or empty file gives null.
        if (sb.length() == 0) {
            return null;
        }
        List<DeviceIdRecord> records = new ArrayList<>();
        try {
            // If unpacking or parsing fails, the empty list created above is returned instead of
            // null.
            records = (List<DeviceIdRecord>) GsonHelper.fromJson(ZipString.zipString2Json(sb.toString()), (Class<DeviceIdRecord>) DeviceIdRecord.class);
        } catch (Exception e) {
        }
        return records;
    }

    public static String getStoragePath() {
        File root;
        // Only when the storage state matches the expected value is the external storage root
        // used. Otherwise root stays null, and new File(null, dirName) treats dirName as a path on
        // its own.
        if (!Environment.getExternalStorageState().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            root = null;
        } else {
            root = Environment.getExternalStorageDirectory();
            try {
                if (!root.isDirectory()) {
                    root.mkdirs();
                }
            } catch (Exception e) {
            }
        }
        File dir = new File(root, dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The trailing separator lets callers append a file name directly.
        return dir.getPath() + File.separator;
    }

    public static void saveRecord(Context context, DeviceIdRecord record) {
        List<DeviceIdRecord> saved = loadRecords(context);
        File file = null;
        try {
            file = new File(getStoragePath(), fileName);
        } catch (Exception e) {
        }
        if (file != null) {
            // Writes only when nothing usable is stored. An existing first record with a non-empty
            // dev makes this call a no-op.
            if (saved == null || saved.isEmpty() || TextUtils.isEmpty(saved.get(0).getDev())) {
                List<DeviceIdRecord> recordList = new ArrayList<>();
                recordList.add(record);
                try {
                    String json = GsonHelper.toJson(recordList);
                    // false means the file is overwritten, not appended to, so it always holds a
                    // single-record list.
                    FileWriter writer = new FileWriter(file.getAbsolutePath(), false);
                    try {
                        writer.write(ZipString.json2ZipString(json));
                    } finally {
                        writer.close();
                    }
                } catch (IOException e) {
                }
            }
        }
    }
}
