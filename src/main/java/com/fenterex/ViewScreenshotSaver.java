/*
 * Captures a view into a bitmap, saves it as a PNG in the public DCIM folder and registers it with
 * the media store. Capture happens on the thread that calls run. Writing the file, inserting the
 * image and sending the broadcast move to the CPU executor from ThreadUtils. Any capture failure
 * ends run with no file and no report.
 */
package com.fenterex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.strings.StringDecoder;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ViewScreenshotSaver implements Runnable {
    final Context context;
    final View view;

    public ViewScreenshotSaver(View view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void run() {
        final Bitmap screenshot;
        try {
            // From API 26 the view is drawn into a new bitmap of its own size. A zero width or
            // height makes createBitmap throw, and the catch turns that into a silent return.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                screenshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(screenshot);
                view.draw(canvas);
            } else {
                // Older releases copy the drawing cache so the cache can be destroyed right after.
                // A null cache makes createBitmap throw and is caught the same way.
                view.setDrawingCacheEnabled(true);
                screenshot = Bitmap.createBitmap(view.getDrawingCache());
                view.destroyDrawingCache();
                view.setDrawingCacheEnabled(false);
            }
        } catch (Exception e) {
            return;
        }

        ThreadUtils.getCpuExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (screenshot != null) {
                    File saveDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    if (!saveDir.isDirectory()) {
                        // mkdir creates only the last folder level; if it fails, nothing is saved.
                        boolean ret = saveDir.mkdir();
                        if (!ret) {
                            return;
                        }
                    }

                    String filename = new SimpleDateFormat(StringDecoder.decode(new byte[]{}, new byte[]{}), Locale.getDefault()).format(new Date()) + StringDecoder.decode(new byte[]{}, new byte[]{});
                    final File imageFile = new File(saveDir, filename);
                    try {
                        FileOutputStream out = new FileOutputStream(imageFile);

                        try {
                            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.flush();
                            // Recycled after flush because the pixels are already written.
                            // insertImage below reads the saved file by its path, not this bitmap.
                            screenshot.recycle();

                            MediaStore.Images.Media.insertImage(context.getContentResolver(), imageFile.getAbsolutePath(), filename, null);
                            Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}), Uri.fromFile(imageFile));
                            context.sendBroadcast(intent);
                        } catch (Throwable e) {
                            // Closes the stream and rethrows, so the outer catch prints the
                            // failure. Errors are not caught there and leave this task.
                            try {
                                out.close();
                            } catch (Throwable closeError) {
                            }
                            throw e;
                        }
                        out.close();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });


    }

}
