package com.fenterex;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.fenterex.lib.utils.Logger;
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

public class AccountStorage2 {
    private static final String directoryName = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String fileName = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static File getStorageFile(Context context) throws IOException {
        File file;
        if (Environment.getExternalStorageState().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            file = context.getFilesDir();
            try {
                if (!file.isDirectory() && !file.mkdirs()) {
                    file = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                file = null;
            }
        } else {
            file = null;
        }
        if (file != null) {
            File file2 = new File(file, directoryName);
            if (file2.isDirectory() || file2.mkdirs()) {
                return new File(file2, fileName);
            }
        }
        throw new IOException(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @NonNull
    public static List<UserInfo> loadAccounts(Context context) {
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader bufferedReader = new BufferedReader(new FileReader(getStorageFile(context)));
            while (true) {
                try {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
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
            int logLevel = Logger.level;
        }
        if (sb.length() == 0) {
            return new ArrayList();
        }
        ArrayList arrayList = new ArrayList();
        try {
            List<UserInfo> fromJson = GsonHelper.fromJson(ZipString.zipString2Json(sb.toString()), UserInfo.class);
            ListIterator listIterator = ((ArrayList) fromJson).listIterator();
            while (listIterator.hasNext()) {
                UserInfo userInfo = (UserInfo) listIterator.next();
                if (TextUtils.isEmpty(userInfo.getPassword()) || TextUtils.isEmpty(userInfo.getUid()) || TextUtils.isEmpty(userInfo.getAccount())) {
                    listIterator.remove();
                }
            }
            arrayList.addAll(fromJson);
            return arrayList;
        } catch (Exception e) {
            int logLevel = Logger.level;
            return arrayList;
        }
    }

    public static void removeAccount(Context context, String account) {
        List<UserInfo> loadAccounts = loadAccounts(context);
        if (loadAccounts.isEmpty()) {
            return;
        }
        ArrayList arrayList = new ArrayList();
        for (UserInfo userInfo : loadAccounts) {
            if (!userInfo.getAccount().equals(account)) {
                arrayList.add(userInfo);
            }
        }
        try {
            FileWriter fileWriter = new FileWriter(getStorageFile(context), false);
            try {
                fileWriter.write(ZipString.json2ZipString(GsonHelper.toJson(arrayList)));
            } catch (Throwable e) {
                try {
                    fileWriter.close();
                } catch (Throwable ignored) {
                }
                throw e;
            }
            fileWriter.close();
        } catch (Exception e) {
            int logLevel = Logger.level;
        }
    }
}
