/*
 * Downloads a URL into a local file on a pooled background thread and reports each stage to a
 * listener on the main thread. By default it resumes from the bytes already in the file, or starts
 * over when restarting. The worker never calls the listener itself; it posts Messages whose what
 * code (0 progress, 1 complete, 2 error, 3 start, 4 stop) the main-looper Handler turns into
 * callbacks. Stopping works through a volatile flag that the worker checks after each read.
 * start() refuses while a run is active, and restart() flags the active run and queues a waiter
 * that retries once it ends.
 */
package com.fenterex;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.decoder.StringDecoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class FileDownloader {
    /**
     * A cached pool adds threads on demand, so the restart waiter can block on the download task
     * while that task keeps running on another thread.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final String url;
    private final String filePath;
    private final DownloadListener listener;
    /**
     * Bound to the main looper, so every listener callback runs on the UI thread whichever pool
     * thread posted the message.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 0:
                    // 进度更新
                    final Bundle data = msg.getData();
                    final float progress = data.getFloat(StringDecoder.decodeString(new byte[]{}, new byte[]{}));
                    // The worker stores the downloaded byte count in obj as a boxed Long, which
                    // this cast unboxes.
                    listener.onProgress(progress, (long) msg.obj);
                    break;
                case 1:
                    // 下载完毕
                    listener.onComplete((File) msg.obj);
                    break;
                case 2:
                    // 下载失败
                    listener.onError((Exception) msg.obj);
                    break;
                case 3:
                    // 开始下载
                    final Bundle startData = msg.getData();
                    final long totalLength = startData.getLong(StringDecoder.decodeString(new byte[]{}, new byte[]{}));
                    final long currentLength = startData.getLong(StringDecoder.decodeString(new byte[]{}, new byte[]{}));
                    // The worker puts the full expected size and the starting offset into this
                    // bundle; these two values become the listener's arguments.
                    listener.onStart(totalLength, currentLength);
                    break;
                case 4:
                    // 停止下载
                    listener.onStop();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Only stores the arguments; nothing runs until start() or restart().
     */
    public FileDownloader(final Context context, final String url, final String filePath, final DownloadListener listener) {
        this.url = url;
        this.filePath = filePath;
        this.listener = listener;
    }

    private Future<?> downloadTask;
    private Future<?> waitTask;
    /**
     * Volatile because it is written by the caller's thread and polled by the worker inside its
     * read loop.
     */
    private volatile boolean cancelled;
    /**
     * Read by the worker only at the start of a run; it is set before submit(), and submitting to
     * an executor makes the write visible to the task.
     */
    private boolean restart;

    /**
     * With a run in progress, this only raises the flag, and the worker itself closes up and posts
     * stop (4). When idle, a plain stop posts stop at once so the listener still hears it; a
     * restart posts nothing.
     */
    private void cancel(boolean restart) {
        if (downloadTask != null && !downloadTask.isDone()) {
            cancelled = true;
        } else {
            if (!restart) {
                handler.sendEmptyMessage(4);
            }
        }
    }

    public void start() {
        // Reports an error instead of starting a second worker that would write to the same file.
        if (downloadTask != null && !downloadTask.isDone()) {
            final Message message = Message.obtain(handler);
            message.what = 2;
            message.obj = new RuntimeException(StringDecoder.decodeString(new byte[]{}, new byte[]{}));
            handler.sendMessage(message);
            return;
        }
        // Clears a leftover cancel so the new run is not aborted on its first chunk, and keeps the
        // existing bytes so it resumes.
        cancelled = false;
        restart = false;
        downloadTask = executor.submit(downloadRunnable);
    }

    public void restart() {
        cancel(true);
        // The flag is set but the worker has not yet reached its next check.
        if (downloadTask != null && !downloadTask.isDone()) {
            // Only one waiter may be pending; a second restart while waiting is reported as an
            // error.
            if (waitTask != null && !waitTask.isDone()) {
                final Message message = Message.obtain(handler);
                message.what = 2;
                message.obj = new RuntimeException(StringDecoder.decodeString(new byte[]{}, new byte[]{}));
                handler.sendMessage(message);
                return;
            }
            waitTask = executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Blocks until the worker returns; the recursive restart() below then
                        // finds the task done and takes the else branch.
                        downloadTask.get();
                    } catch (InterruptedException | ExecutionException e) {
                        e.printStackTrace();
                    }
                    while (!downloadTask.isDone()) ;
                    restart();
                }
            });
        } else {
            cancelled = false;
            // Makes the worker ignore the file on disk and rewrite it from byte zero.
            restart = true;
            downloadTask = executor.submit(downloadRunnable);
        }
    }

    public void stop() {
        cancel(false);
    }

    /**
     * Minimum gap in milliseconds between progress messages; public so callers can tune it.
     */
    public int progressInterval = 888;
    /**
     * Starts at zero so the first chunk of the first run is always reported; it is not reset
     * between runs.
     */
    private long lastProgressTime = 0;
    private final Runnable downloadRunnable = new Runnable() {
        @Override
        public void run() {
            final File file = new File(filePath);
            long downloadedSize = 0L;
            // Resume offset: a file already holding 4096 bytes gives downloadedSize 4096, unless
            // this is a restart.
            if (restart || !file.exists()) {
                downloadedSize = 0L;
            } else {
                downloadedSize = file.length();
            }
            HttpURLConnection connection = null;
            FileOutputStream outputStream = null;
            try {
                // 配置 HTTP 连接
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod(StringDecoder.decodeString(new byte[]{(byte) 0xc2, (byte) 0xcb, (byte) 0xd1}, new byte[]{}));
                connection.setReadTimeout(10 * 1000);
                connection.setConnectTimeout(10 * 1000);
                connection.setRequestProperty(StringDecoder.decodeString(new byte[]{(byte) 0x38, (byte) 0xbe, (byte) 0x15, (byte) 0xbf, (byte) 0x1e, (byte) 0xb2, (byte) 0xf, (byte) 0xb8, (byte) 0x14, (byte) 0xbf}, new byte[]{}),
                        StringDecoder.decodeString(new byte[]{(byte) 0xeb, (byte) 0xd0, (byte) 0xc5, (byte) 0xc5, (byte) 0x8d, (byte) 0xf4, (byte) 0xcc, (byte) 0xdc, (byte) 0xd6, (byte) 0xd0}, new byte[]{}));
                // The extra header carries the resume offset and is sent only when resuming a
                // non-empty file.
                if (downloadedSize > 0 && !restart) {
                    connection.setRequestProperty(StringDecoder.decodeString(new byte[]{(byte) 0x1f, (byte) 0x5d, (byte) 0x23, (byte) 0x5b, (byte) 0x28}, new byte[]{}), StringDecoder.decodeString(new byte[]{(byte) 0xf4, (byte) 0x43, (byte) 0xe2, (byte) 0x5f, (byte) 0xe5, (byte) 0x7}, new byte[]{}) + downloadedSize + StringDecoder.decodeString(new byte[]{}, new byte[]{}));
                }
                // 创建目录
                if (!file.getParentFile().isDirectory()) {
                    file.getParentFile().mkdirs();
                }
                if (!file.exists()) {
                    file.createNewFile();
                }
                // 获取文件总大小
                long totalSize = 0;
                // getContentLengthLong exists from API 24 (N); older devices use the int version.
                // Both return -1 when the length is unknown.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    totalSize = connection.getContentLength();
                } else {
                    totalSize = connection.getContentLengthLong();
                }
                // An empty body counts as finished: complete is posted with the file and no start
                // or progress.
                if (totalSize == 0) {
                    // 文件的大小为空
                    connection.disconnect();
                    final Message message = Message.obtain(handler);
                    message.what = 1;
                    message.obj = file;
                    handler.sendMessage(message);
                    return;
                }
                final int responseCode = connection.getResponseCode();
                // A 200 means the server sent the whole file, so writing restarts at zero and the
                // file is overwritten instead of appended.
                if (HttpURLConnection.HTTP_OK == responseCode) {
                    downloadedSize = 0L;// 服务器返回完整文件时从头写入
                }
                // For a partial response the content length covers only the rest. Example: 4096
                // bytes on disk and 6000 sent gives 10096; a 200 with length 10096 resets the
                // offset, giving 10096 again.
                final long finalTotalSize = totalSize + downloadedSize;
                // Appends only when the offset was kept; otherwise the file is truncated.
                outputStream = new FileOutputStream(file, downloadedSize > 0);
                // Any other status code goes to the else branch, which reports the code as an
                // error.
                if (HttpURLConnection.HTTP_OK == responseCode || HttpURLConnection.HTTP_PARTIAL == connection.getResponseCode()) {// 文件请求成功或者是断点续传
                    final Message startDownloadMessage = Message.obtain(handler);
                    startDownloadMessage.what = 3;
                    final Bundle bundle = new Bundle();
                    bundle.putLong(StringDecoder.decodeString(new byte[]{(byte) 0xb6, (byte) 0xe4, (byte) 0xbc, (byte) 0xe8, (byte) 0x9c, (byte) 0xe8, (byte) 0xbe, (byte) 0xea, (byte) 0xa4, (byte) 0xe5}, new byte[]{}), finalTotalSize);
                    bundle.putLong(StringDecoder.decodeString(new byte[]{(byte) 0xb2, (byte) 0x0, (byte) 0xa3, (byte) 0x7, (byte) 0xb4, (byte) 0x1b, (byte) 0xa5, (byte) 0x26, (byte) 0xb8, (byte) 0xf, (byte) 0xb4}, new byte[]{}), downloadedSize);
                    startDownloadMessage.setData(bundle);
                    handler.sendMessage(startDownloadMessage);
                    // 循环读取数据并更新进度
                    final InputStream inputStream = connection.getInputStream();
                    final byte[] buffer = new byte[1024];
                    int len;
                    while (true) {
                        len = inputStream.read(buffer);
                        if (len == -1) {
                            break;
                        }
                        // The flag is checked once per chunk of up to 1024 bytes. On stop, the
                        // bytes already written stay in the file, so a later start() resumes from
                        // there.
                        if (!cancelled) {// 没有取消
                            outputStream.write(buffer, 0, len);
                            downloadedSize += len;
                            final long currentTime = System.currentTimeMillis();
                            // Throttles progress messages, but the chunk that reaches the full
                            // size is always reported, so the listener sees 100.
                            if (currentTime - lastProgressTime > progressInterval || downloadedSize == finalTotalSize) {
                                final Message message = Message.obtain(handler);
                                message.what = 0;
                                final Bundle data = message.getData();
                                // Percent of the full size: 5048 of 10096 gives 50.0. When the
                                // length is unknown (-1), progress is reported as 0.
                                data.putFloat(StringDecoder.decodeString(new byte[]{(byte) 0x25, (byte) 0xc5, (byte) 0x3a, (byte) 0xd0, (byte) 0x27, (byte) 0xd2, (byte) 0x26, (byte) 0xc4}, new byte[]{}), totalSize < 0 ? 0 : (downloadedSize * 100F) / (finalTotalSize));
                                message.obj = downloadedSize;
                                handler.sendMessage(message);
                                lastProgressTime = System.currentTimeMillis();
                            }
                        } else {
                            inputStream.close();
                            outputStream.close();
                            connection.disconnect();
                            handler.sendEmptyMessage(4);
                            return;
                        }
                    }
                    inputStream.close();
                    outputStream.close();
                    // Ending with fewer bytes than expected means the stream ended early, which is
                    // reported as an error; with an unknown length, reaching the end counts as
                    // success.
                    if (downloadedSize == finalTotalSize || totalSize < 0) {// 下载成功了（长度未知时读完即成功）
                        final Message message = Message.obtain(handler);
                        message.what = 1;
                        message.obj = file;
                        handler.sendMessage(message);
                    } else {
                        final Message message = Message.obtain(handler);
                        message.what = 2;
                        message.obj = new Exception(StringDecoder.decodeString(new byte[]{(byte) 0x9b, (byte) 0x3d, (byte) 0x8a, (byte) 0x3a, (byte) 0x9d, (byte) 0x26, (byte) 0x8c, (byte) 0x1b, (byte) 0x91, (byte) 0x32, (byte) 0x9d, (byte) 0x68, (byte) 0xd9, (byte) 0x75, (byte) 0xd8, (byte) 0x2b, (byte) 0x97, (byte) 0x26, (byte) 0x8c, (byte) 0x2d, (byte) 0x96, (byte) 0x3c, (byte) 0xb4, (byte) 0x2d, (byte) 0x96, (byte) 0x2f, (byte) 0x8c, (byte) 0x20}, new byte[]{}));
                        handler.sendMessage(message);
                    }
                } else {
                    final Message message = Message.obtain(handler);
                    message.what = 2;
                    message.obj = new Exception("" + connection.getResponseCode());
                    handler.sendMessage(message);
                }
            } catch (Exception e) {
                // 异常处理
                e.printStackTrace();
                final Message message = Message.obtain(handler);
                message.what = 2;
                message.obj = e;
                handler.sendMessage(message);
            } finally {
                // Runs on every exit, including the early returns; closing a FileOutputStream that
                // is already closed has no effect.
                if (connection != null) {
                    connection.disconnect();
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * All methods are called on the main thread through the handler, never on the download thread.
     */
    public interface DownloadListener {
        void onStop();

        /**
         * Gets the full expected size in bytes and the offset this run starts writing from.
         */
        void onStart(long finalTotalSize, long downloadedSize);

        /**
         * progress is a percentage from 0 to 100; downloadedSize includes any resumed bytes.
         */
        void onProgress(float progress, long downloadedSize);

        void onComplete(File file);

        void onError(Exception e);
    }
}
