/*
 * Supplies lazily created shared executors: one that runs work on the Android main thread, a
 * bounded pool for CPU work and an elastic pool for blocking work. executeTask ties them together,
 * running a Task's doInBackground on the IO pool and handing its result to onPostExecute through
 * the main-thread executor. The getters are synchronized and build their executor only on first
 * call, so every caller shares one instance.
 */
package com.fenterex;

import android.os.Handler;
import android.os.Looper;

import com.strings.StringDecoder;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadUtils {

    private static MainThreadExecutor                          mainThreadExecutor;
    private static final AtomicBoolean                         cpuInitialized = new AtomicBoolean(false);
    private static Executor                                    cpuExecutor;
    private static final AtomicBoolean                         ioInitialized = new AtomicBoolean(false);
    private static Executor                                    ioExecutor;

    /**
     * Example: with 8 processors the CPU pool keeps 4 core threads (7 clamped to 2..4) and grows
     * to 17; with 1 processor it is 2 and 3.
     */
    private static final int MAX_POOL_SIZE = Runtime.getRuntime().availableProcessors() * 2 + 1;
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(Runtime.getRuntime().availableProcessors() -1, 4));

    public static synchronized MainThreadExecutor getMainThreadExecutor() {
        if (mainThreadExecutor == null) {
            mainThreadExecutor = new MainThreadExecutor();
        }
        return mainThreadExecutor;
    }

    public static synchronized Executor getCpuExecutor() {
        if (cpuInitialized.compareAndSet(false, true)) {
            // Threads beyond the core count start only once the 64-slot queue is full. With the
            // queue full and MAX_POOL_SIZE threads busy, the default policy throws
            // RejectedExecutionException. Core threads also exit after 30 idle seconds.
            cpuExecutor = new ThreadPoolExecutor(
                    CORE_POOL_SIZE, MAX_POOL_SIZE,
                    30L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(64),
                    new ThreadFactory() {

                        private final AtomicInteger threadNumber = new AtomicInteger(1);

                        @Override
                        public Thread newThread(Runnable r) {
                            return new Thread(r, StringDecoder.decode(new byte[]{},
                                    new byte[]{}) + threadNumber.getAndIncrement());
                        }
                    }
            );

            ((ThreadPoolExecutor)cpuExecutor).allowCoreThreadTimeOut(true);
        }
        return cpuExecutor;
    }

    public static <P, R> void executeTask(final Task<P, R> task, final P params) {
        getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // If doInBackground throws, the exception ends on the pool thread and
                // onPostExecute is never called.
                final R r = task.doInBackground(params);
                getMainThreadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        task.onPostExecute(r);
                    }
                });
            }
        });
    }

    public static synchronized Executor getIoExecutor() {
        if (ioInitialized.compareAndSet(false, true)) {
            // A SynchronousQueue holds no tasks, so each submission goes to an idle thread or
            // starts a new one with no upper limit; idle threads, core ones included, exit after
            // 30 seconds.
            ioExecutor = new ThreadPoolExecutor(
                    CORE_POOL_SIZE, Integer.MAX_VALUE,
                    30L, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(),
                    new ThreadFactory() {

                        private final AtomicInteger threadNumber = new AtomicInteger(1);

                        @Override
                        public Thread newThread(Runnable r) {
                            return new Thread(r, StringDecoder.decode(new byte[]{},
                                    new byte[]{}) + threadNumber.getAndIncrement());
                        }
                    }
            );

            ((ThreadPoolExecutor)ioExecutor).allowCoreThreadTimeOut(true);
        }
        return ioExecutor;
    }

    public static class MainThreadExecutor implements Executor {

        private final Handler                                  handler;

        public MainThreadExecutor() {
            this.handler = new Handler(Looper.getMainLooper());
        }

        @Override
        public void execute(Runnable command) {
            // On the main thread the command runs at once, ahead of anything still queued on the
            // handler; from any other thread it is posted.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                command.run();
            } else {
                handler.post(command);
            }
        }

        public void executeDelayed(Runnable runnable, int delayMillis) {
            // Unlike execute, this always posts, even when called from the main thread.
            handler.postDelayed(runnable, delayMillis);
        }
    }

    public static abstract class Task<P, R> {

        protected abstract R doInBackground(P params);
        protected abstract void onPostExecute(R result);
    }
}
