/*
 * Keeps saved logins in one file as JSON compressed through ZipString and GsonHelper.
 * getStorageFile finds the directory and creates it if needed. loadAccounts reads the whole file
 * and drops incomplete entries, and removeAccount loads, filters by account name and rewrites the
 * file. Read and write failures are swallowed, so callers get an empty list or an unchanged file
 * rather than an exception.
 */
package com.fenterex;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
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
import java.util.ListIterator;

public class SavedAccountStorage {
    private static final String directoryName = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String fileName = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static File getStorageFile(Context context) throws IOException {
        File root;
        // The storage-state check gates the whole path; in any other state IOException is thrown.
        // When it passes, the directory used is getFilesDir, not external storage.
        if (Environment.getExternalStorageState().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            root = context.getFilesDir();
            try {
                if (!root.isDirectory() && !root.mkdirs()) {
                    root = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                root = null;
            }
        } else {
            root = null;
        }
        if (root != null) {
            File dir = new File(root, directoryName);
            // isDirectory is tried first, so an existing directory is used without calling mkdirs.
            if (dir.isDirectory() || dir.mkdirs()) {
                return new File(dir, fileName);
            }
        }
        throw new IOException(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @NonNull
    public static List<UserInfo> loadAccounts(Context context) {
        StringBuilder sb = new StringBuilder();
        try {
            // Any failure opening or reading, including IOException from getStorageFile, keeps
            // what sb holds so far; partial text then goes to parsing, and a parse failure returns
            // an empty list.
            BufferedReader bufferedReader = new BufferedReader(new FileReader(getStorageFile(context)));
            while (true) {
                try {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    // Lines are joined with no separator, so the stored data is handled as one
                    // string.
                    sb.append(readLine);
                } catch (Throwable e) {
                    try {
                        bufferedReader.close();
                    } catch (Throwable ignored) {
                    }
                    throw e;
                }
            }
            bufferedReader.close();
        } catch (Exception e) {
        }
        // A missing, empty or unreadable file gives a new empty list, never null, as @NonNull
        // promises.
        if (sb.length() == 0) {
            return new ArrayList();
        }
        ArrayList accounts = new ArrayList();
        try {
            // The cast to ArrayList relies on GsonHelper returning one; a parse or cast failure
            // goes to the catch and returns the empty accounts list.
            List<UserInfo> loaded = GsonHelper.fromJson(ZipString.zipString2Json(sb.toString()), UserInfo.class);
            ListIterator iterator = ((ArrayList) loaded).listIterator();
            while (iterator.hasNext()) {
                UserInfo user = (UserInfo) iterator.next();
                // An entry with no password, uid or account is removed, so every user returned has
                // all three.
                if (TextUtils.isEmpty(user.getPassword()) || TextUtils.isEmpty(user.getUid()) || TextUtils.isEmpty(user.getAccount())) {
                    iterator.remove();
                }
            }
            accounts.addAll(loaded);
            return accounts;
        } catch (Exception e) {
            return accounts;
        }
    }

    public static void removeAccount(Context context, String account) {
        List<UserInfo> accounts = loadAccounts(context);
        // An empty list leaves the file untouched, including when the file could not be read.
        if (accounts.isEmpty()) {
            return;
        }
        ArrayList remaining = new ArrayList();
        for (UserInfo user : accounts) {
            // getAccount is non-empty here because loadAccounts already filtered. Every entry with
            // that name is removed, so duplicates all go; a name with no match still rewrites the
            // same entries.
            if (!user.getAccount().equals(account)) {
                remaining.add(user);
            }
        }
        try {
            // Append is false, so the file is replaced by the remaining entries; any failure is
            // dropped silently.
            FileWriter fileWriter = new FileWriter(getStorageFile(context), false);
            try {
                fileWriter.write(ZipString.json2ZipString(GsonHelper.toJson(remaining)));
            } catch (Throwable e) {
                try {
                    fileWriter.close();
                } catch (Throwable ignored) {
                }
                throw e;
            }
            fileWriter.close();
        } catch (Exception e) {
        }
    }
}
