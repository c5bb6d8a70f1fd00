/*
 * Records uncaught exceptions to disk and sends them on a later run. uncaughtException writes the
 * stack trace into a properties file in a private directory, then chains to the handler it
 * replaced. handlePending lists that directory, claims each file name in the shared cache, loads
 * it, passes it to ReportSender, and deletes it. dir is the single source of the directory for
 * both sides.
 */
package com.fenterex;

import android.content.Context;
import android.util.Log;

import com.strings.StringDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Properties;

// Keeps each uncaught exception in a file, hands it on to the previous handler; the reports are sent on the next start.
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Holds names of files already claimed in this process, so overlapping handlePending calls
     * never send one report twice. Entries are never removed.
     */
    static HashSet<String> cache = new HashSet<>();
    private final Context context;
    private final Thread.UncaughtExceptionHandler next;

    public CrashHandler(Context context, Thread.UncaughtExceptionHandler next) {
        // Prefers the application context so the handler does not keep a short-lived context
        // alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.next = next;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Properties properties = new Properties();
        // The whole stack trace is stored as one value under a single key.
        properties.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Log.getStackTraceString(throwable));
        try (OutputStream out = new FileOutputStream(new File(dir(context), System.currentTimeMillis() + ""))) {
            properties.store(out, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The previous handler is called only after the file is written, so the report is on disk
        // before it runs.
        if (next != null) {
            next.uncaughtException(thread, throwable);
        }
    }

    static void handlePending(Context context) {
        File[] files = dir(context).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // add returns false for a name already claimed. The lock makes the check and the claim
            // one step across threads.
            synchronized (cache) {
                if (!cache.add(file.getName())) continue;
            }
            Properties properties = new Properties();
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                e.printStackTrace();
                // An unreadable file is skipped, but its name stays claimed, so it is not retried
                // during this process.
                continue;
            }
            ReportSender.send(context, properties);
            // The file is deleted right after ReportSender.send returns.
            file.delete();
        }
    }

    private static File dir(Context context) {
        // The directory sits under the app's files directory and is named after this class. mkdirs
        // runs on every call, so listFiles sees an existing directory.
        File dir = new File(context.getFilesDir(), CrashHandler.class.getSimpleName());
        dir.mkdirs();
        return dir;
    }
}
