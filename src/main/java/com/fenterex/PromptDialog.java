package com.fenterex;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.RotateDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenterex.lib.utils.ToastUtil;
import com.fenterex.lib.views.activitys.LSBindInfoActivity;
import com.decoder.StringDecoder;

public class PromptDialog extends Dialog implements View.OnClickListener {
    ContentLayout contentLayout;
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // login
                case 1:
                    if (contentLayout != null)
                        contentLayout.confirmButton.setEnabled(false);
                    dismiss();
                    //判断是否需要绑定账号
                    if (AppFlags.bindRequired || AppFlags.phoneBindRequired || AppFlags.accountBindRequired) {
                        getContext().startActivity(LSBindInfoActivity.createIntent(getContext(), true));
                    } else {
                        //登录流程调用检查登录
                        LoginManager.getInstance().checkLoginState();
                    }
                    break;
                // relogin
                case 2:
                    if (contentLayout != null)
                        contentLayout.confirmButton.setEnabled(false);
                    dismiss();


                    LoginNavigator.startLoginActivity(getContext(), 1);
                    break;
                case 3:
                    submitInput(PromptDialog.this, getContext(), message, url);
                    break;
            }
        }
    };
    long showTime;
    private final String promptTemplate = ResourceHelper.getString(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}));
    private String message;
    private String url;


    public PromptDialog(Context context) {
        super(context, ResourceHelper.getStyle(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
    }

    static void resetIfEquals(PromptDialog promptDialog, String value, Context context, String debug) {
        if (value.contentEquals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            SettingsStore.setPassword(context, "");
            SettingsStore.setEnabled(context, false);
        }
    }

    static void submitInput(PromptDialog promptDialog, Context context, String message, String url) {
        if ("".equals(message) || "".equals(url)) {
            ToastUtil.toast(context, (StringDecoder.decode(new byte[]{}, new byte[]{})));
        } else {
            if (NetworkUtils.isNetworkAvailable(context)) {
                SdkReporter.getInstance().submitPair(context, message, url, false, new RequestCallback(promptDialog, context, message, url));
                return;
            } else {
                ToastUtil.toast(context, (StringDecoder.decode(new byte[]{}, new byte[]{})));
            }
        }
        promptDialog.handler.sendEmptyMessageDelayed(2, 300L);
    }

    @Override
    public void onClick(View v) {
        if (v == contentLayout.confirmButton) {
            contentLayout.confirmButton.setEnabled(false);
            handler.removeCallbacksAndMessages(null);
            dismiss();


            LoginNavigator.startLoginActivity(getContext(), 1);
        }
    }

    @Override
    public void onBackPressed() {
        if (contentLayout != null && contentLayout.confirmButton.isEnabled())
            contentLayout.confirmButton.callOnClick();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setCanceledOnTouchOutside(false);


        this.contentLayout = new ContentLayout(getContext());
        this.contentLayout.confirmButton.setOnClickListener(this);
        int width = DensityUtil.dpToPx(getContext(), 350);
        int height = DensityUtil.dpToPx(getContext(), 44);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        params.topMargin = DensityUtil.dpToPx(getContext(), 55);
        this.setContentView(contentLayout, params);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            getWindow().setLayout(width, height + params.topMargin);
        }


    }

    @Override
    public void show() {
        this.showTime = System.currentTimeMillis();

        // 显示期间先设为不可获取焦点，显示后再清除
        Window window = getWindow();
        if (null != window) {
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }

        super.show();

        WindowHelper.applyWindow(getWindow());

        window = getWindow();
        if (null != window) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        handler.sendEmptyMessageDelayed(3, 1500L);
        if (this.contentLayout != null)
            this.contentLayout.confirmButton.setEnabled(true);
        if (contentLayout != null) {
            String text = String.format(promptTemplate, message);
            contentLayout.statusText.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(text));
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
    }

    public PromptDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public PromptDialog setUrl(String url) {
        this.url = url;
        return this;
    }

    class ContentLayout extends RelativeLayout {

        TextView confirmButton;
        private TextView statusText;

        public ContentLayout(Context context) {
            super(context);
            initViews();
        }

        private void initViews() {
            this.setBackground(ResourceHelper.getDrawable(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
            statusText = new TextView(getContext());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMarginStart(dpToPx(19));
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            statusText.setLayoutParams(params);
            statusText.setCompoundDrawablesWithIntrinsicBounds(ResourceHelper.getDrawable(getContext(), (StringDecoder.decode(new byte[]{}, new byte[]{}))), null, null, null);
            statusText.setCompoundDrawablePadding(dpToPx(10));
            statusText.setGravity(Gravity.CENTER_VERTICAL);
            statusText.setTextColor(ResourceHelper.getColor(getContext(), (StringDecoder.decode(new byte[]{}, new byte[]{}))));
            statusText.setTextSize(13);
            statusText.setIncludeFontPadding(false);
            int statusId = View.generateViewId();
            statusText.setId(statusId);
            addView(statusText);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ProgressBar progressBar = new ProgressBar(getContext());
                LayoutParams progressBarParams = new LayoutParams(dpToPx(13), dpToPx(13));
                progressBarParams.setMarginStart(dpToPx(7));
                progressBarParams.addRule(RelativeLayout.END_OF, statusId);
                progressBarParams.addRule(RelativeLayout.CENTER_VERTICAL);
                RotateDrawable rotateDrawable = new RotateDrawable();
                rotateDrawable.setDrawable(ResourceHelper.getDrawable(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
                rotateDrawable.setLevel(10000);
                progressBar.setIndeterminateDrawable(rotateDrawable);
                progressBar.setLayoutParams(progressBarParams);
                progressBar.setScrollBarFadeDuration(1000);
                addView(progressBar);
            }

            confirmButton = new TextView(getContext());
            LayoutParams buttonParams = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            buttonParams.addRule(ALIGN_PARENT_END);
            confirmButton.setPadding(dpToPx(12), 0, dpToPx(12), 0);
            confirmButton.setTextColor(ResourceHelper.getColor(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
            confirmButton.setText(ResourceHelper.getString(getContext(), (StringDecoder.decode(new byte[]{}, new byte[]{}))));
            confirmButton.setLayoutParams(buttonParams);
            confirmButton.setGravity(Gravity.CENTER);
            confirmButton.setTextSize(13);
            confirmButton.setIncludeFontPadding(false);
            addView(confirmButton);
        }

        int dpToPx(int dps) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, this.getContext().getResources().getDisplayMetrics());
        }
    }
}
