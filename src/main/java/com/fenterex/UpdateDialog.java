/*
 * Shows an update dialog that downloads an APK from a URL into a given file and then installs it.
 * A single progress button drives it, and the button's integer state decides what the next tap
 * does. The constructor resolves all labels, and onCreate builds the views and a FileDownloader
 * that reports back through a DownloadProgressHandler holding this dialog. Every tap on the button
 * goes through handleAction, which moves the button between states 0 to 5. When the file was
 * already downloaded, the dialog opens in state 4 with an install notification; otherwise a
 * background request fetches the file size to show on the button.
 */
package com.fenterex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.utils.ToastUtil;
import com.fenterex.lib.views.weidgets.progress_button.AnimButtonLayout;
import com.decoder.StringDecoder;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

public class UpdateDialog extends Dialog implements View.OnClickListener {
    @Nullable
    private ImageView closeButton;
    private RelativeLayout rootLayout;
    private TextView messageView;
    AnimButtonLayout progressButton;
    /**
     * Formatted download size, cached after the first lookup; it is written on a background thread
     * and read when the button text is built.
     */
    String fileSize;
    ProgressNotifier notifier;
    FileDownloader downloader;
    private final DecimalFormat sizeFormat=new DecimalFormat(StringDecoder.decode(new byte[]{},new byte[]{}));
    boolean checkNetwork=true;
    /**
     * Counts taps while the button is in state 4; the second tap opens a choice dialog instead of
     * installing again.
     */
    private int retryCount=0;
    final Context context;
    final String progressLabel;
    final String finishedLabel;
    final String failedLabel;
    final String sizeLabel;
    final String statusLabel;
    final String titleFormat;
    final String sizeUnit;
    final String verifyingLabel;
    private final String toastMessage;
    private final boolean mandatory;
    private final String message;
    private final String downloadUrl;
    /**
     * Taken from the constructor's downloaded flag; when true, onCreate skips the download steps
     * and offers installation at once.
     */
    boolean needsVerify;
    File apkFile;
    private final String installLabel;
    private final String waitLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

         rootLayout = (RelativeLayout) LayoutInflater.from(getContext())
                .inflate(ResourceHelper.getLayout(getContext(),StringDecoder.decode(new byte[]{},new byte[]{})), null, false);
        progressButton =  rootLayout.findViewById(ResourceHelper.getId(getContext(),StringDecoder.decode(new byte[]{},new byte[]{})));
        messageView = rootLayout.findViewById(ResourceHelper.getId(getContext(),StringDecoder.decode(new byte[]{},new byte[]{})));
        messageView.setTextIsSelectable(true);

        progressButton.setOnClickListener(this);
        notifier = new ProgressNotifier(getContext());

        // Needs apkFile to be non-null, since its absolute path is the download target.
        downloader = new FileDownloader(getContext(), downloadUrl, apkFile.getAbsolutePath(),
                new DownloadProgressHandler(this));

        setCanceledOnTouchOutside(false);

        // Html.fromHtml with a mode flag exists only from API 24, so older devices use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            messageView.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
        } else {
            messageView.setText(Html.fromHtml(message));
        }

        setContentView(rootLayout);

        // An already downloaded file goes straight to state 4, with a notification at progress 100
        // whose intent installs apkFile.
        if (needsVerify) {
            progressButton.setState(4,installLabel);
            notifier.showNotification(
                    String.format(titleFormat, ApkInstaller.releaseNotes),
                    sizeLabel + StringDecoder.decode(new byte[]{},new byte[]{}) + sizeUnit, 100,
                    ApkInstaller.buildInstallIntent(getContext().getApplicationContext(), apkFile));
        } else {
            progressButton.setState(0,progressLabel);
            fetchFileSize();
        }

        // 非强制更新可取消
        setCancelable(!mandatory);
        // Only cancellable dialogs get the close button, added on top of the inflated layout at
        // the parent's end edge.
        if (!mandatory) {
            closeButton = new ImageView(getContext());
            closeButton.setImageResource(ResourceHelper.getDrawableId(getContext(),
                    StringDecoder.decode(new byte[]{},new byte[]{})));
            int padding = DensityUtil.dpToPx(getContext(), 4f);
            closeButton.setPadding(padding, padding, padding, padding);
            closeButton.setOnClickListener(this);
            RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

             ivParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            rootLayout.addView(closeButton, ivParams);
        }
    }

    /**
     * Resolves every label once, up front, so the click and progress code can use them without
     * another resource lookup.
     */
    public UpdateDialog(Context context, boolean mandatory, String message, String downloadUrl,
                        boolean downloaded, File apkFile) {
        super(context, ResourceHelper.getStyle(context,StringDecoder.decode(new byte[]{},new byte[]{})));
        this.context = context;
        this.mandatory = mandatory;
        this.message = message;
        this.downloadUrl = downloadUrl;
        needsVerify = downloaded;
        this.apkFile = apkFile;
        installLabel = ResourceHelper.getString(context,StringDecoder.decode(new byte[]{},new byte[]{}));
        progressLabel = ResourceHelper.getString(context, StringDecoder.decode(new byte[]{},new byte[]{}));
        finishedLabel = ResourceHelper.getString(context,StringDecoder.decode(new byte[]{},new byte[]{}));
        failedLabel = ResourceHelper.getString(context,StringDecoder.decode(new byte[]{},new byte[]{}));
        sizeLabel = ResourceHelper.getString(context,StringDecoder.decode(new byte[]{},new byte[]{}));
        statusLabel = ResourceHelper.getString(context,StringDecoder.decode(new byte[]{},new byte[]{}));
        waitLabel = ResourceHelper.getString(context,StringDecoder.decode(new byte[]{},new byte[]{}));
        titleFormat = ResourceHelper.getString(context, StringDecoder.decode(new byte[]{},new byte[]{}));
        sizeUnit = ResourceHelper.getString(context,StringDecoder.decode(new byte[]{},new byte[]{}));
        verifyingLabel = ResourceHelper.getString(context,StringDecoder.decode(new byte[]{},new byte[]{}));
        toastMessage = ResourceHelper.getString(context,StringDecoder.decode(new byte[]{},new byte[]{}));
    }
    /**
     * Picks the action from the button's current state, starts it, and usually sets the state the
     * next tap will handle.
     */
    private void handleAction() {
        switch (progressButton.getState()) {
            // The download starts at once unless checkNetwork is set and the reported network type
            // differs from the expected one; in that case it waits for the user to confirm. The
            // button is moved to state 1 in every case.
            case 0:
                if (checkNetwork) {
                    String networkType = CoreData.getInstance().getNetworkType();
                    if (!StringDecoder.decode(new byte[]{},new byte[]{}).equals(networkType)) {
                        ConfirmDialog confirmDialog = new ConfirmDialog(context);
                        confirmDialog.show();
                        confirmDialog.setCallback(new ConfirmDialog.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                downloader.start();
                            }
                           });
                    }else{
                        downloader.start();
                    }

                } else {
                    downloader.start();
                }
                progressButton.setState(1,StringDecoder.decode(new byte[]{},new byte[]{73,120}));
                break;
            // A tap during a download stops it and moves to state 3, so the next tap resumes
            // through case 3.
            case 1:
                downloader.stop();
                progressButton.setState(3,verifyingLabel);
                break;
            case 2:
                progressButton.updateState(2);
                break;
            // Resumes the stopped download with start, while case 5 resets progress to zero and
            // calls restart instead.
            case 3:
                downloader.start();
                progressButton.setState(1,StringDecoder.decode(new byte[]{},new byte[]{-20,-82}));
                break;
            case 5:
                progressButton.setProgress(0.0F);
                downloader.restart();
                progressButton.setState(1,StringDecoder.decode(new byte[]{},new byte[]{39,30}));
                break;
            case 4:
                // For example, the first tap raises retryCount to 1 and installs. The second tap
                // raises it to 2, resets it to 0 and shows the dialog. Its positive button calls
                // handleAction again, which raises the count to 1 and installs.
                if (++retryCount > 1) {
                    retryCount = 0;
                    AlertDialog dialog = new AlertDialog.Builder(context,
                            android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth)
                            .setMessage(StringDecoder.decode(new byte[]{},new byte[]{}))
                            .setPositiveButton(installLabel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    handleAction();
                                }
                            })
                            .setNegativeButton(failedLabel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    progressButton.setProgress(0.0F);
                                    downloader.restart();
                                    progressButton.setState(1,StringDecoder.decode(new byte[]{},new byte[]{}));
                                }
                            })
                            .create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                } else {

                    // The button is disabled while the installer runs, so repeated taps cannot
                    // start a second install. The callback sets state 4 on success or 5 on failure
                    // and enables the button again.
                    progressButton.setEnabled(false);
                    progressButton.setState(2, waitLabel);
                    ApkInstaller.installApk(context, apkFile, new ApkInstaller.InstallCallback() {
                        @Override
                        public void onFinished(boolean success) {
                            progressButton.setState(success ? 4 : 5,
                                    success ? installLabel : failedLabel);
                            progressButton.setEnabled(true);
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Taps on the close button cancel the dialog; taps on the progress button go to the state
        // machine.
        if (v == closeButton) {
            if (mandatory) {
                // 强制更新不可取消
                ToastUtil.mctoast(context, toastMessage, 0L);
            } else {
                cancel();
            }
        } else if (v == progressButton) {
            handleAction();
        }
    }
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only non-mandatory dialogs clear the shared showing flag. The download is stopped
        // whenever the window detaches.
        if (!mandatory) {
            AppFlags.dialogShowing = false;
        }
        downloader.stop();
    }

    /**
     * Runs only while the button is still in state 0, so it does not overwrite download or install
     * text. The first call starts a thread that does a network request with 10-second timeouts,
     * stores the formatted length and then calls this method again. That second call finds
     * fileSize set and posts the text update to the UI thread. If the request throws, fileSize
     * stays empty and the button keeps the label set in onCreate.
     */
    public void fetchFileSize() {
        if (progressButton != null && progressButton.getState() == 0) {
            if (TextUtils.isEmpty(fileSize)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            URL url = new URL(downloadUrl);
                            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                            connection.setRequestMethod(StringDecoder.decode(new byte[]{},new byte[]{}));
                            connection.setReadTimeout(10000);
                            connection.setConnectTimeout(10000);
                            long fileLength;
                            // getContentLengthLong is only available from API 24, so older devices
                            // use the int form.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                fileLength = connection.getContentLengthLong();
                            } else {
                                fileLength = connection.getContentLength();
                            }
                            fileSize = formatSize(fileLength);
                            connection.disconnect();
                            // This call runs on the worker thread, so the else branch posts to the
                            // button instead of touching the view directly.
                            fetchFileSize();
                        } catch (Exception e) {
                        }
                    }
                }).start();
            } else {
                progressButton.post(new Runnable() {
                    @Override
                    public void run() {
                        progressButton.setButtonText(progressLabel +
                                StringDecoder.decode(new byte[]{},new byte[]{}) + fileSize +
                                StringDecoder.decode(new byte[]{},new byte[]{}));
                    }
                });
            }
        }
    }
    /**
     * Picks the largest unit below which the size falls and divides by it. For example, 1536 bytes
     * is below 1048576, so it formats 1.5 with the first suffix. 5242880 bytes formats 5.0 with
     * the second suffix, and anything from 1073741824 up uses the third.
     */
    public String formatSize(long size) {
        // A negative length, such as -1 when the server sends no content length, also takes this
        // branch.
        if (size < 1024 * 1024) {
            return sizeFormat.format(size / 1024.0) + StringDecoder.decode(new byte[]{-128,-46},new byte[]{112,53});
        } else if (size < 1024 * 1024 * 1024) {
            return sizeFormat.format(size / (1024.0 * 1024)) + StringDecoder.decode(new byte[]{102,-100},new byte[]{34,-43});
        }
        return sizeFormat.format(size / (1024.0 * 1024 * 1024)) +
                StringDecoder.decode(new byte[]{9,126},new byte[]{-60,-78});
    }
}
