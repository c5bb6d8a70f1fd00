/*
 * Shows a dialog with a title, a bordered ProgressWebView and a close button, all built in code in
 * onCreate. setContent stores the title and URL, pushes them straight into the views when those
 * exist, and otherwise leaves them for onCreate to apply. show() then sizes the window to a 9:16
 * box in portrait or a 16:9 box in landscape, using 70% of the screen's height or width
 * respectively. The page title reported by the web view replaces the dialog title, and Back walks
 * the web history before closing the dialog.
 */
package com.fenterex.lib.views.weidgets;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenterex.DensityUtil;
import com.fenterex.ResourceHelper;
import com.strings.StringDecoder;

public class TitledWebDialog extends Dialog {

    private TextView titleView;
    private String title;
    private String url;
    private ProgressWebView webView;

    public void show() {
        // The first super.show() runs onCreate, which sets MATCH_PARENT, so the sizing below must
        // come after it to win.
        super.show();

        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值

        // Portrait on a 1080x1920 screen gives height 1920*0.7 = 1344 and width 1344*9/16 = 756.
        // Landscape on 1920x1080 gives width 1344 and height 756.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ) {
            // 竖屏
            p.height = (int) (dm.heightPixels * 0.7f);	// 高度设置为屏幕的0.7
            p.width = p.height * 9 / 16;	// 宽度按高度的 9:16 计算
        } else {
            // 横屏
            p.width = (int) (dm.widthPixels * 0.7f);	 // 宽度设置为屏幕的0.7
            p.height = p.width * 9 / 16;	// 高度按宽度的 9:16 计算
        }

        getWindow().setAttributes(p);    //设置生效
    }

    /**
     * An empty title keeps the previous one. A URL is reloaded only when it differs from the
     * stored one, and history is cleared so Back cannot return to the old page. show() runs in
     * every case.
     */
    public void setContent(String title, String url) {
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
            if (titleView != null) {
                titleView.setText(title);
            }
        }
        if (!TextUtils.isEmpty(url) && !url.equals(this.url)) {
            this.url = url;
            if (webView != null) {
                webView.setNeedClearHistory(true);
                webView.loadUrlDelayed(url, 0, true);
            }
        }
        show();
    }

    public TitledWebDialog(@NonNull Context context) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The transparent window background lets the rounded white GradientDrawable corners show
        // through.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        LinearLayout mainLayout = new LinearLayout(getContext());
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setGravity(Gravity.CENTER);
        int padding = DensityUtil.dpToPx(getContext(), 12);
        mainLayout.setPadding(padding, padding, padding, padding);
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(DensityUtil.dpToPx(getContext(), 6));
        gd.setColor(Color.WHITE);
        mainLayout.setBackground(gd);
        setContentView(mainLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout.LayoutParams layoutParams;
        titleView = new TextView(getContext());
        titleView.setTextSize(16);
        titleView.setTextColor(Color.DKGRAY);
        titleView.setIncludeFontPadding(false);
        // Applies a title stored by setContent before the views existed; the URL is handled the
        // same way further down.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        mainLayout.addView(titleView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        webView = new ProgressWebView(getContext(), null);
        WebSettings settings = webView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setUseWideViewPort(false);
        webView.setViewVisibilityCallback(new ProgressWebView.ViewVisibilityCallback() {
            @Override
            public void onPageTitle(final String title) {
                // The loaded page's title overwrites whatever title setContent provided.
                titleView.setText(title);
            }

            @Override
            public void closeWeb() {
                // Lets the page close the dialog through the web view's callback.
                dismiss();
            }

            @Override
            public void backToHome() {

            }

            @Override
            public void setVisible() {
            }

            @Override
            public void setGone() {
            }
        });
        FrameLayout webLayout = new FrameLayout(getContext());
        gd = new GradientDrawable();

        int strokeWidth = DensityUtil.dpToPx(getContext(), 1);
        gd.setStroke(strokeWidth, Color.LTGRAY);
        // This radius is in raw pixels, unlike the dp-converted sizes used elsewhere in this
        // method.
        gd.setCornerRadius(8f);
        webLayout.setBackground(gd);
        // Padding equal to the stroke width keeps the web view inside the 1dp border.
        webLayout.setPadding(strokeWidth, strokeWidth, strokeWidth, strokeWidth);


        // A height of 0 with weight 1 gives the web area all the space left after the title and
        // the button; the vertical margins separate it from both.
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        layoutParams.setMargins(0, padding, 0, padding);
        mainLayout.addView(webLayout, layoutParams);
        webLayout.addView(webView);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrlDelayed(url, 0, true);
        }
        TextView closeButton = new TextView(getContext());
        // The rounded button background comes from PrivacyPolicyDialog's helper with a 6dp radius
        // and a colour resource looked up by name.
        closeButton.setBackground(PrivacyPolicyDialog.createButtonBackground(DensityUtil.dpToPx(getContext(), 6), ResourceHelper.getColor(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}))));
        closeButton.setTextColor(Color.WHITE);
        closeButton.setGravity(Gravity.CENTER);
        closeButton.setTextSize(15);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        int hPadding = DensityUtil.dpToPx(getContext(), 36);
        int vPadding = DensityUtil.dpToPx(getContext(), 6);
        closeButton.setPadding(hPadding, vPadding, hPadding, vPadding);
        closeButton.setText(ResourceHelper.getString(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));

        mainLayout.addView(closeButton, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // This full-screen size is temporary; show() replaces it with the 70% box.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
