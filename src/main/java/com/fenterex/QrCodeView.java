/*
 * Shows a QR code card whose overlay has four states. loadQrCode requests QR data through
 * SdkReporter, parses the JSON reply, renders the payload into a bitmap with ZXing and hands
 * polling to a single-thread scheduled executor. showState is the one place that switches the
 * overlay: 0 shows the code, 1 shows loading, 2 and 3 show a title with an action. The code is
 * also dimmed in states 1 to 3, but only once an executor exists. Clicks go to the presenter or
 * trigger a reload, and the executor is shut down by stopRefresh or when the view is detached.
 */
package com.fenterex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenterex.lib.http.Callback;
import com.fenterex.lib.utils.ToastUtil;
import com.stringdecoder.StringDecoder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二维码视图
 */
public class QrCodeView extends BaseCardView implements View.OnClickListener {

    private QrPresenter presenter;
    private ImageView qrImage;
    private View refreshView;
    private View cancelView;
    private TextView loadingText;
    private TextView titleText;
    private TextView actionText;
    private TextView messageText;
    private TextView errorHintText;
    private final String scanPrompt;
    private final String expiredPrompt;
    /**
     * showState shows the error hint for any message that ends with this text.
     */
    final String errorSuffix;
    private final String refreshLabel;
    private final String cancelLabel;
    /**
     * Format pattern that takes the expiry in hours as its only argument.
     */
    final String expireFormat;
    final String networkErrorMessage;
    private final String defaultMessage;
    /**
     * Stays null until the first successful load, and showState dims the image only when it is
     * non-null; after a shutdown it still holds the old executor.
     */
    ScheduledExecutorService refreshExecutor;
    /**
     * Defaults to 12 hours (43200 s) and is replaced by the server value on each successful load.
     */
    int expireSeconds = 12 * 60 * 60;

    /**
     * Every label is looked up from resources by name through ResourceHelper, so the final fields
     * are fixed for the view's lifetime.
     */
    public QrCodeView(Context context) {
        super(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
        expireFormat = ResourceHelper.getString(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
        networkErrorMessage = ResourceHelper.getString(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
        defaultMessage = ResourceHelper.getString(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
        ResourceHelper.getString(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
        refreshLabel = ResourceHelper.getString(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
        scanPrompt = ResourceHelper.getString(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
        expiredPrompt = ResourceHelper.getString(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
        cancelLabel = ResourceHelper.getString(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
        errorSuffix = ResourceHelper.getString(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * switchMode skips the call while this is unset.
     */
    public void setPresenter(QrPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * These fields must be resolved before bindListeners and showState dereference them.
     */
    @Override
    public void initViews(Context context) {
        qrImage = findViewById(ResourceHelper.getId(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        refreshView = findViewById(ResourceHelper.getId(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        cancelView= findViewById(ResourceHelper.getId(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        loadingText= findViewById(ResourceHelper.getId(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        titleText= findViewById(ResourceHelper.getId(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        actionText= findViewById(ResourceHelper.getId(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        messageText= findViewById(ResourceHelper.getId(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        errorHintText= findViewById(ResourceHelper.getId(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
    }

    @Override
    public void bindListeners() {
        refreshView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        actionText.setOnClickListener(this);
        errorHintText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks are dropped while the view's own animation is running, so a transition can't fire
        // duplicate presenter calls or reloads.
        Animation animation = getAnimation();
        if (animation == null || animation.hasEnded()) {
            if (view == refreshView) {
                presenter.refresh();
            } else if (view == cancelView) {
                presenter.cancel();
            } else if (view == actionText || view == errorHintText) {
                // Action text and error hint are both retry paths: a new request is sent, then
                // whatever executor is current at this moment is shut down.
                loadQrCode();
                stopRefresh();
            }
        }
    }
    public void switchMode(final int state) {
        if (presenter != null) {
            presenter.switchMode(state);
        }
    }

    /**
     * Stops polling when the view leaves the window, so the scheduled task doesn't keep running
     * after detach.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopRefresh();
    }

    /**
     * shutdownNow interrupts a running task and drops pending runs; the field is not cleared.
     */
    public void stopRefresh() {
        if (refreshExecutor != null && !refreshExecutor.isShutdown()) {
            refreshExecutor.shutdownNow();
        }
    }

    /**
     * The reply comes back through the callback; it either shows state 3 with an error text or
     * renders the code and starts polling.
     */
    public void loadQrCode() {
        // 请求二维码信息
        SdkReporter.getInstance().submitToken(context, StringDecoder.decode(new byte[]{}, new byte[]{}), new Callback() {
            @Override
            public void callback(String responseStr) {
                try {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    // A missing result field gives -1, which counts as a failure like any other
                    // non-zero value.
                    int ret = jsonObject.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}), -1);
                    String message;
                    if (ret != 0) {
                        message = jsonObject.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), defaultMessage);
                        // -1001 shows the fixed network error text with no toast; other failures
                        // show the server message, or defaultMessage when it is missing, and also
                        // toast it.
                        if(ret == -1001){
                            showState(QrCodeView.this, 3, networkErrorMessage);
                        }else {
                            showState(QrCodeView.this, 3, message);
                            ToastUtil.mctoast(context, message);
                        }

                    } else {
                        JSONObject jsonObjectData = jsonObject.getJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        // Without these fields polling runs every 1000 ms and the expiry window is
                        // 5 minutes (300000 ms).
                        final long loopTime = jsonObjectData.optLong(StringDecoder.decode(new byte[]{}, new byte[]{}), 1000);
                        final long expireTime = jsonObjectData.optLong(StringDecoder.decode(new byte[]{}, new byte[]{}), 5 * 60 * 1000);
                        // The expiry is shown in hours: 43200 s / 60 / 60 = 12.0, formatted with
                        // DecimalFormat and inserted into expireFormat.
                        expireSeconds = jsonObjectData.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}), expireSeconds);
                        // getString throws JSONException when image or polling is absent, which
                        // skips rendering and polling and falls to the toast in the outer catch.
                        String image = jsonObjectData.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        final String polling = jsonObjectData.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        // 展示二维码失效时间
                        showState(QrCodeView.this, 0, String.format(expireFormat,
                                new DecimalFormat(StringDecoder.decode(new byte[]{}, new byte[]{})).format(expireSeconds / 60.0 / 60.0)));
                        QrCodeGenerator.getInstance();
                        Bitmap bitmap;
                        try {
                            // The requested size is the ImageView's measured size; an unmeasured
                            // 0x0 view still encodes, because QRCodeWriter enlarges the output to
                            // the code's own minimum size.
                            int width = qrImage.getMeasuredWidth();
                            int height = qrImage.getMeasuredHeight();
                            // 生成和展示二维码图片
                            Map<EncodeHintType, String> hints = Collections.singletonMap(EncodeHintType.CHARACTER_SET, StringDecoder.decode(new byte[]{}, new byte[]{}));
                            QRCodeWriter writer = new QRCodeWriter();
                            final BitMatrix bitMatrix = writer.encode(image, BarcodeFormat.QR_CODE, width, height, hints);
                            // The matrix can be larger than requested, so the bitmap takes its
                            // size from the matrix.
                            width = bitMatrix.getWidth();
                            height = bitMatrix.getHeight();
                            // Row-major buffer where pixel (x, y) sits at y * width + x; in a
                            // 200-wide matrix, (5, 2) is index 405.
                            int[] pixels = new int[width * height];
                            int offset;
                            for (int y = 0; y < height; ++y) {
                                offset = y * width;
                                for (int x = 0; x < width; ++x) {
                                    pixels[offset + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
                                }
                            }
                            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                        } catch (Exception e) {
                            e.printStackTrace();
                            bitmap = null;
                        }
                        qrImage.setImageBitmap(bitmap);

                        // 定时轮询
                        scheduleRefresh(QrCodeView.this, polling, loopTime, expireTime);
                    }
                } catch (JSONException e) {
                    // A parse failure only toasts defaultMessage with the exception text and
                    // leaves the overlay state unchanged.
                    ToastUtil.toast(context, defaultMessage + StringDecoder.decode(new byte[]{}, new byte[]{}) + e.getMessage());
                }
            }
        });
    }

    /**
     * Replaces any live executor with a fresh single-thread one, so only one polling loop runs per
     * view. ResponseTask runs at once and then loopTime ms after each run ends, so runs never
     * overlap. The start time is captured once and passed to the task along with expireTime. If a
     * run throws, the executor suppresses all later runs.
     */
    static void scheduleRefresh(final QrCodeView view, final String polling, final long loopTime, final long expireTime) {
        final long now = System.currentTimeMillis();
        // cancel previous tasks.
        if (view.refreshExecutor != null && !view.refreshExecutor.isShutdown()) {
            view.refreshExecutor.shutdownNow();
        }
        view.refreshExecutor = Executors.newSingleThreadScheduledExecutor();
        view.refreshExecutor.scheduleWithFixedDelay(new ResponseTask(view, polling, now, expireTime),
                0, loopTime, TimeUnit.MILLISECONDS);
    }

    /**
     * All four overlay texts are hidden first, so each state shows only its own views.
     */
    static void showState(QrCodeView view, int state, CharSequence message) {
        view.loadingText.setVisibility(View.INVISIBLE);
        view.titleText.setVisibility(View.INVISIBLE);
        view.actionText.setVisibility(View.INVISIBLE);
        view.errorHintText.setVisibility(View.INVISIBLE);
        switch (state) {
            case 0:
                view.qrImage.setAlpha(1.f);
                break;
            case 1:
                if (view.refreshExecutor != null) {
                    view.qrImage.setAlpha(.05f);
                }
                view.loadingText.setVisibility(View.VISIBLE);
                break;
            case 2:
                if (view.refreshExecutor != null) {
                    view.qrImage.setAlpha(.05f);
                }
                view.titleText.setVisibility(View.VISIBLE);
                view.titleText.setText(view.scanPrompt);
                view.actionText.setVisibility(View.VISIBLE);
                view.actionText.setText(view.refreshLabel);
                break;
            case 3:
                if (view.refreshExecutor != null) {
                    view.qrImage.setAlpha(.05f);
                }
                view.titleText.setVisibility(View.VISIBLE);
                view.titleText.setText(view.expiredPrompt);
                view.actionText.setVisibility(View.VISIBLE);
                view.actionText.setText(view.cancelLabel);
                break;
            // Unknown states return before the message update, leaving every overlay text hidden
            // and messageText unchanged.
            default:
                return;
        }
        view.messageText.setText(message);
        String messageStr = message.toString();
        // The hint is checked after the switch, so it can appear in any of states 0 to 3; tapping
        // it reloads the code.
        if(messageStr.endsWith(view.errorSuffix)){
            view.errorHintText.setVisibility(View.VISIBLE);
        }
    }
}
