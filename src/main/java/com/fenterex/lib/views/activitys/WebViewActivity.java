/*
 * Shows a ProgressWebView that loads the URL from the launching intent, with an optional bottom
 * toolbar of back, forward, reload and close buttons. The intent also sets the requested
 * orientation and whether the toolbar appears. File uploads go through openFileChooser, which
 * stores the page's callback and starts a chooser with request code 111. onActivityResult later
 * gives the picked URIs to that callback and clears it. Landscape switches the window to
 * fullscreen and other orientations restore it, while onDestroy releases the web view.
 */
package com.fenterex.lib.views.activitys;

import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenterex.lib.views.weidgets.ProgressWebView;
import com.fenterex.WindowHelper;
import com.fenterex.ResourceHelper;
import com.fenterex.DrawableFactory;
import com.decoding.StringDecoder;

/**
 * 内置WebView
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys read in onCreate; callers must put the URL, toolbar flag and orientation
     * under these same constants.
     */
    public static final String EXTRA_URL = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String EXTRA_SHOW_TOOLBAR = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String EXTRA_ORIENTATION = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * All four toolbar buttons stay null when the toolbar extra is false; onClick compares views
     * by reference, so a null field never matches a clicked view.
     */
    @Nullable
    private ImageView closeButton;
    @Nullable
    ImageView backButton;
    @Nullable
    ImageView forwardButton;
    @Nullable
    private ImageView reloadButton;
    /**
     * Pending upload callback: set by openFileChooser and set back to null once onActivityResult
     * has answered it, so each callback gets at most one value.
     */
    private ValueCallback<Uri[]> filePathCallback;
    ProgressWebView webView;

    /**
     * Before Lollipop, or with no chooser params, it builds a plain intent over external image
     * content with a fixed type. Otherwise it uses the platform's createIntent and adds two
     * extras: whether multiple-selection mode is on, and the accepted types. Request code 111 ties
     * the result back to onActivityResult. A second call before a result arrives replaces the
     * stored callback.
     */
    static void openFileChooser(WebViewActivity activity, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        activity.filePathCallback = filePathCallback;
        activity.startActivityForResult(
                Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || fileChooserParams == null ? new Intent(StringDecoder.decode(new byte[]{}, new byte[]{})).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, StringDecoder.decode(new byte[]{}, new byte[]{})) : fileChooserParams.createIntent().putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), fileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE).putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), fileChooserParams.getAcceptTypes()), 111);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only results of the chooser started with code 111 are handled; other request codes fall
        // through untouched.
        if (requestCode == 111) {
            if (resultCode == RESULT_OK) {
                if (this.filePathCallback != null) {
                    // Stays null when no intent or no data comes back, and null is passed on as
                    // "nothing picked".
                    Uri[] result = null;
                    if (intent != null) {
                        ClipData clipData = intent.getClipData();
                        // Multiple picks arrive in ClipData, one URI per item in clip order; for
                        // example, three files give a three-element array. A single pick arrives
                        // as the data string instead.
                        if (clipData != null) {
                            result = new Uri[clipData.getItemCount()];

                            for (int index = 0; index < clipData.getItemCount(); ++index) {
                                ClipData.Item item = clipData.getItemAt(index);
                                result[index] = item.getUri();
                            }
                        } else {
                            String dataString = intent.getDataString();
                            if (dataString != null) {
                                result = new Uri[]{Uri.parse(dataString)};
                            }
                        }
                    }

                    this.filePathCallback.onReceiveValue(result);
                    this.filePathCallback = null;
                }
            } else if (resultCode == RESULT_CANCELED && this.filePathCallback != null) {
                this.filePathCallback.onReceiveValue(null);
                this.filePathCallback = null;
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to SCREEN_ORIENTATION_BEHIND, which follows the activity beneath, when the
        // extra is missing.
        setRequestedOrientation(getIntent().getIntExtra(EXTRA_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_BEHIND));

        LinearLayout rootView = new LinearLayout(this);
        rootView.setOrientation(LinearLayout.VERTICAL);
        webView = new ProgressWebView(this);
        webView.setFileChooserCallback(new FileChooserCallback(this));
        webView.setViewVisibilityCallback(new ToolbarVisibilityListener(this));
        // Height MATCH_PARENT with weight 1 lets the web view take all space left after the 1dp
        // line and the 42dp toolbar are laid out.
        rootView.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F));
        if (getIntent().getBooleanExtra(EXTRA_SHOW_TOOLBAR, true)) {
            LinearLayout toolbar = new LinearLayout(this);
            toolbar.setOrientation(LinearLayout.HORIZONTAL);
            toolbar.setBackgroundColor(Color.WHITE);
            backButton = new ImageView(this);
            backButton.setBackground(DrawableFactory.createButtonBackground());
            // Back and forward start dimmed at 0.3 alpha, while reload and close keep full alpha.
            backButton.setAlpha(0.3F);
            backButton.setScaleType(ImageView.ScaleType.CENTER);
            backButton.setImageResource(ResourceHelper.getDrawableId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
            forwardButton = new ImageView(this);
            forwardButton.setBackground(DrawableFactory.createButtonBackground());
            forwardButton.setAlpha(0.3F);
            forwardButton.setScaleType(ImageView.ScaleType.CENTER);
            forwardButton.setImageResource(ResourceHelper.getDrawableId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
            reloadButton = new ImageView(this);
            reloadButton.setBackground(DrawableFactory.createButtonBackground());
            reloadButton.setScaleType(ImageView.ScaleType.CENTER);
            reloadButton.setImageResource(ResourceHelper.getDrawableId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
            closeButton = new ImageView(this);
            closeButton.setBackground(DrawableFactory.createButtonBackground());
            closeButton.setScaleType(ImageView.ScaleType.CENTER);
            closeButton.setImageResource(ResourceHelper.getDrawableId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
            backButton.setOnClickListener(this);
            forwardButton.setOnClickListener(this);
            reloadButton.setOnClickListener(this);
            closeButton.setOnClickListener(this);
            // Zero width with weight 1 on each of the four buttons splits the toolbar width into
            // equal quarters.
            toolbar.addView(backButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F));
            toolbar.addView(forwardButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F));
            toolbar.addView(reloadButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F));
            toolbar.addView(closeButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F));
            View line = new View(this);
            line.setBackgroundColor(-921103);
            // Sizes are converted from dp to pixels; at density 3 the line is 3 px and the toolbar
            // 126 px.
            rootView.addView(line, LinearLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0F, getResources().getDisplayMetrics()));
            rootView.addView(toolbar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42.0F, getResources().getDisplayMetrics())));
        }

        setContentView(rootView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Null when the extra is absent; it is handed to the web view unchanged.
        String url = getIntent().getStringExtra(EXTRA_URL);
        webView.setWebViewLoadUrl(url);

    }

    @Override
    public void onBackPressed() {
        // The system back key walks the page history first and leaves the activity only when no
        // earlier page exists.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            if (webView.canGoBack()) {
                // When the current URL equals a fixed decoded string, it tries to step back two
                // entries to skip past that page. If two steps are not possible, it falls back to
                // one.
                if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(webView.getUrl())) {
                    if (webView.canGoBackOrForward(-2)) {
                        webView.goBackOrForward(-2);
                    } else {
                        webView.goBack();
                    }
                } else {
                    webView.goBack();
                }
            }
        } else if (v == forwardButton) {
            if (webView.canGoForward()) {
                webView.goForward();
            }
        } else if (v == reloadButton) {
            webView.reload();
        } else if (v == closeButton) {
            finish();
        }

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This callback runs only if the activity handles orientation changes itself; otherwise
        // the activity is recreated. Landscape sets the fullscreen flag and applies WindowHelper,
        // and other orientations clear the flag and reset system UI visibility.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            WindowHelper.applyWindow(getWindow());
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before onCreate assigned the web view.
        if (webView != null) {
            webView.destroy();
        }
    }
}
