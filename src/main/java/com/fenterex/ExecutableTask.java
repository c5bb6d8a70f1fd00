/*
 * Base class for AsyncTasks returning an HttpResponse that must be started through executeAsync,
 * not execute. A static initializer looks up, by reflection, an AsyncTask method taking an
 * Executor and an array, and the executor is resolved once: a public static Executor field of
 * AsyncTask if readable, otherwise a private thread pool. executeAsync sets a flag that
 * onPreExecute checks, so a task started directly with execute throws before any background work.
 */
package com.fenterex;

import android.os.AsyncTask;
import android.util.Log;

import com.decoder.StringDecoder;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ExecutableTask extends AsyncTask<String, Integer, HttpResponse> {
    /**
     * Set only by executeAsync; onPreExecute throws while it is still false.
     */
    private boolean started = false;
    private static final String logTag = StringDecoder.decode(new byte[] {}, new byte[] {});
    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        Log.d(logTag, StringDecoder.decode(new byte[] {}, new byte[] {}));
    }

    private static volatile Executor sharedExecutor = null;
    private static final Object executorLock = new Object();
    /**
     * Holds at most 10 pending tasks; when it and all 128 threads are busy, ThreadPoolExecutor's
     * default policy rejects new work.
     */
    private static final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>(10);
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(0);
        @Override
        public Thread newThread(Runnable runnable) {
            // Each pool thread gets a decoded prefix plus a number that starts at 1 and rises per
            // thread.
            return new Thread(runnable, StringDecoder.decode(new byte[] {}, new byte[] {}) + counter.incrementAndGet());
        }
    };
    /**
     * Stays null when no method matches, in which case executeAsync falls back to execute().
     */
    private static Method executeOnExecutorMethod;

    // Looks up AsyncTask's (Executor, Params...) execution method via reflection
    static {
        // Matches on the decoded name, two parameters, Executor first and any array second, and
        // keeps the first match.
        for (Method m : AsyncTask.class.getMethods()) {
            if (StringDecoder.decode(new byte[] {}, new byte[] {}).equals(m.getName())) {
                Class[] types = m.getParameterTypes();
                if (types.length == 2) {
                    if (types[0] == Executor.class) {
                        if (types[1].isArray()) {
                            executeOnExecutorMethod = m;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the value of a public static AsyncTask field with a decoded name, or null if the
     * field is missing, unreadable, null or not an Executor.
     */
    private static Executor findExecutorField() {
        Field execField;
        try {
            execField = AsyncTask.class.getField(StringDecoder.decode(new byte[] {}, new byte[] {}));
        } catch (NoSuchFieldException e) {
            return null;
        }

        Object result;
        try {
            result = execField.get(null);
        } catch (IllegalAccessException e) {
            return null;
        }

        if (result == null) return null;
        if (!(result instanceof Executor)) return null;

        return (Executor) result;
    }

    /**
     * Resolved once under executorLock and reused afterwards. The fallback pool keeps 5 core
     * threads, grows to 128 and lets extra threads idle 1 second before they end.
     */
    private static Executor getExecutor() {
        synchronized (executorLock) {
            if (sharedExecutor == null) {
                Executor found = findExecutorField();
                sharedExecutor = found != null ? found : new ThreadPoolExecutor(5, 128, 1, TimeUnit.SECONDS, taskQueue, threadFactory);
            }
        }
        return sharedExecutor;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.d(logTag, StringDecoder.decode(new byte[] {}, new byte[] {}));
        if (!started) {
            throw new RuntimeException(StringDecoder.decode(new byte[] {}, new byte[] {}));
        }
    }

    /**
     * Not an override of onPostExecute; it runs only when code calls it directly.
     */
    protected void handlePostExecute(HttpResponse args) {
        super.onPostExecute(args);
        Log.d(logTag, StringDecoder.decode(new byte[] {}, new byte[] {}));
    }

    public ExecutableTask executeAsync() {
        started = true;
        try {
            if (executeOnExecutorMethod != null) {
                // Passing null as the array means doInBackground receives null instead of an empty
                // params array.
                executeOnExecutorMethod.invoke(this, getExecutor(), (Object[]) null);
                return this;
            }
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Reached when no method was found or the reflective call threw; started is already true,
        // so onPreExecute does not throw.
        execute();
        return this;
    }
}
