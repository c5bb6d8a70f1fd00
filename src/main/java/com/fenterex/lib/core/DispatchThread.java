/*
 * Holds posted tasks until shutdown(), then runs them once in arrival order. After shutdown,
 * post() hands tasks straight to the main looper. The caller must start the thread, or the queue
 * is never drained.
 */
package com.fenterex.lib.core;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.decoder.StringDecoder;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;

public class DispatchThread extends Thread {
    private final Object lock = new Object();
    private final LinkedBlockingDeque<Runnable> taskQueue = new LinkedBlockingDeque<>();
    private final AtomicBoolean running = new AtomicBoolean(true);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    interface MainThreadTask extends Runnable {
    }

    @Override
    public void run() {
        // wait() releases the lock, so post() and shutdown() can take it while this thread waits.
        // The while loop checks running again after each wakeup, so a spurious wakeup does not
        // start the drain early.
        synchronized (lock) {
            try {
                while (running.get()) lock.wait();
                Runnable currentTask;
                while (null != (currentTask = taskQueue.poll())) {
                    // Tasks marked as MainThreadTask go to the main looper and all others run on
                    // this thread. This thread keeps holding the lock while it drains, so a post()
                    // made after shutdown blocks until the drain ends.
                    if (currentTask instanceof MainThreadTask) {
                        mainHandler.post(currentTask);
                    } else {
                        currentTask.run();
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void post(@NonNull Runnable runnable) {
        synchronized (lock) {
            if (running.get()) {
                taskQueue.offer(runnable);
            } else {
                mainHandler.post(runnable);
            }
        }
    }

    public DispatchThread() {
        running.set(true);
        setName(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public void shutdown() {
        synchronized (lock) {
            lock.notifyAll();
            running.set(false);
        }
    }
}
