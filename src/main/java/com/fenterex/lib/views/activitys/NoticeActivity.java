/*
 * Shows a full-screen web page for the URL passed in the launching intent, with a close button in
 * the top-end corner and a round hint button in the bottom-end corner laid over it. It reports
 * outcomes to the listener held by CoreData: code -1 for an empty URL, and code -2 or a cancel for
 * the hint button, back navigation at the end of history, and destroys without finish.
 * ProgressWebView calls back into this activity through ViewVisibilityCallback to hide the close
 * button or close the page. The finished flag, set in finish, lets onDestroy tell an explicit
 * close apart from a destroy that happened without it.
 */
package com.fenterex.lib.views.activitys;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.utils.ToastUtil;
import com.fenterex.lib.views.weidgets.ProgressWebView;
import com.fenterex.DeviceInfoUtils;
import com.fenterex.JsBridge;
import com.fenterex.ResourceHelper;
import com.fenterex.WindowHelper;
import com.decoder.StringDecoder;

public class NoticeActivity extends BaseActivity implements ProgressWebView.ViewVisibilityCallback {
    private ProgressWebView webView;
    private String url;
    private ImageView closeButton;
    /**
     * Set only in finish(); onDestroy reads it to decide whether a single-task instance still owes
     * the listener a result.
     */
    private boolean finished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowHelper.setStatusBarTransparent(getWindow());
        // A missing extra yields null, which TextUtils.isEmpty treats the same as an empty string.
        url = getIntent().getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
        webView = new ProgressWebView(this, null);
        setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (!TextUtils.isEmpty(url)) {
            webView.setActivity(this);
            webView.loadUrlDelayed(url, 0, false);
        } else {
            ToastUtil.toast(this, StringDecoder.decode(new byte[]{}, new byte[]{}));
            // With no URL the listener gets code -1 before the activity closes; finish() does not
            // return early, so the view setup below still executes.
            CoreData.getInstance().getListener().paySuccess(-1, StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            finish();
        }

        closeButton = new ImageView(this);
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Gravity.END places the close button at the top-end corner of the content FrameLayout,
        // above the web view added by setContentView.
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END);
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()); // Convert 24dp to pixels
        buttonParams.setMargins(margin, margin, margin, margin); // Set margin to 24dp
        ((FrameLayout) findViewById(android.R.id.content)).addView(closeButton, buttonParams);

        webView.setViewVisibilityCallback(this);
        // The bridge gets the activity, the web view and a NoticeContentView, and is exposed to
        // page scripts under the decoded name.
        webView.addJavascriptInterface(new JsBridge(this, webView, new NoticeContentView(this)), StringDecoder.decode(new byte[]{}, new byte[]{}));

        // The hint starts INVISIBLE, so it keeps its layout space while hidden; clicking it
        // reports -2 and closes the activity.
        hintView = new TextView(this);
        hintView.setText(ResourceHelper.getStringId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        hintView.setTextSize(15);
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setShape(GradientDrawable.OVAL);
        shapeDrawable.setColor(ResourceHelper.getColor(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        // 0xCC is 204 of 255, about 80% opacity, and applies to the oval fill only, not to the
        // text.
        shapeDrawable.setAlpha(0xCC);
        hintView.setBackground(shapeDrawable);
        hintView.setTextColor(Color.WHITE);
        hintView.setVisibility(View.INVISIBLE);
        hintView.setGravity(Gravity.CENTER);
        // 4dp of padding is 12px at density 3.0; the margins below are twice that, 8dp.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        hintView.setPadding(padding, padding, padding, padding);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.END;
        int hintMargin = padding * 2;
        params.setMargins(hintMargin, hintMargin, hintMargin, hintMargin);
        hintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoreData.getInstance().getListener().paySuccess(-2, StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                finish();
            }
        });
        // Posted so it runs after layout has measured the view; setting the height to the measured
        // width makes the box square, so the OVAL background draws as a circle instead of an
        // ellipse.
        hintView.post(new Runnable() {
            @Override
            public void run() {
                hintView.setHeight(hintView.getMeasuredWidth());
            }
        });
        // addContentView stacks the hint on top of the web view and the close button in the same
        // content frame.
        addContentView(hintView, params);
    }

    @Override
    public void setGone() {
        if (closeButton != null) {
            // INVISIBLE rather than GONE, so the button keeps its space in the frame.
            closeButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void closeWeb() {
        // Going through finish() sets finished, so onDestroy reports nothing for this close.
        finish();
    }

    @Override
    public void setVisible() {
    }

    @Override
    public void backToHome() {
    }

    @Override
    public void onPageTitle(String title) {
    }

    TextView hintView;

    @Override
    public void onBackPressed() {
        // While the web view can go back and is not on one specific URL, back steps through web
        // history. Otherwise the listener hears -2 for any other URL, or payCancel on that URL,
        // and default back handling follows.
        String currentUrl = webView.getUrl();
        if (webView != null && webView.canGoBack() && !StringDecoder.decode(
                new byte[]{},
                new byte[]{}).equals(currentUrl)) {
            webView.goBack();
        } else {
            if (CoreData.getInstance().getListener() != null) {
                if (webView != null && !StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}).equals(currentUrl)) {
                    CoreData.getInstance().getListener().paySuccess(-2, StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else {
                    CoreData.getInstance().getListener().payCancel();
                }
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
        // A destroy without finish() reports -2 only when the activity's own launch mode is
        // single-task; other launch modes report nothing.
        if (!finished) {
            ActivityInfo activityInfo = DeviceInfoUtils.findOwnActivityInfo(this);
            if (activityInfo != null && activityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                CoreData.getInstance().getListener().paySuccess(-2, StringDecoder.decode(new byte[]{},
                        new byte[]{}));
            }
        }
    }

    @Override
    public void finish() {
        // Set before super.finish() so that onDestroy, which runs later, already sees the flag.
        finished = true;
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing 0 for both animations suppresses the transition when the activity leaves the
        // foreground.
        overridePendingTransition(0, 0);
    }

}
