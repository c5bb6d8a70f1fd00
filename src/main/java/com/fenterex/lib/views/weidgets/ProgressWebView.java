/*
 * A WebView subclass that draws its own thin progress bar, loads pages through a main-thread
 * Handler, and connects page script with the host app. The constructor wires a WebViewClient, a
 * chrome client, the settings, the JavaScript interfaces, a broadcast receiver and an LSCore
 * listener; destroy() unregisters the receiver and listener again. A load starts when
 * loadUrlDelayed posts a refresh message. Load errors and calls from JsInterface also become
 * handler messages, so view work runs on the main looper. Received broadcasts are passed into the
 * page by dispatchJsEvent, and the owner hears about titles, visibility and closing through
 * ViewVisibilityCallback.
 */
package com.fenterex.lib.views.weidgets;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fenterex.AccountManager;
import com.fenterex.AppFlags;
import com.fenterex.CrashReporter;
import com.fenterex.DensityUtil;
import com.fenterex.DeviceInfoUtils;
import com.fenterex.ErrorLayout;
import com.fenterex.HostRotator;
import com.fenterex.JsBridge;
import com.fenterex.LoginNavigator;
import com.fenterex.NetworkUtils;
import com.fenterex.ResourceHelper;
import com.fenterex.SettingsStore;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.LSListener;
import com.fenterex.lib.ad.dmp.ActionLogImp;
import com.fenterex.lib.core.GameCore;
import com.fenterex.lib.core.LSCore;
import com.strings.StringDecoder;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class ProgressWebView extends WebView {
	/**
	 * Action names that dispatchJsEvent compares against to pick a page event; any other action
	 * produces no script.
	 */
	public static final String HOME_URL = StringDecoder.decode(new byte[]{}, new byte[]{});
	public static final String EVENT_ZERO = StringDecoder.decode(new byte[]{}, new byte[]{});
	public static final String EVENT_ONE = StringDecoder.decode(new byte[]{}, new byte[]{});
	public static final String EVENT_TWO = StringDecoder.decode(new byte[]{}, new byte[]{});
	public static final String EVENT_THREE = StringDecoder.decode(new byte[]{}, new byte[]{});
	public static final String EVENT_FOUR = StringDecoder.decode(new byte[]{}, new byte[]{});
	/**
	 * These three are aliases of the first three event constants, so a change to an EVENT_ value
	 * changes them too.
	 */
	public static final String broadcastAction = EVENT_ZERO;
	public static final String ACTION_BIND_PHONE = EVENT_ONE;
	public static final String ACTION_BIND_IDCARD = EVENT_TWO;
	public static final String actionLabel = StringDecoder.decode(new byte[]{}, new byte[]{});

	/**
	 * Puts fixed text around the input; onWindowVisibilityChanged and dispatchJsEvent use it when
	 * building script text.
	 */
	private static String wrapJsString(String input) {
		return StringDecoder.decode(new byte[]{}, new byte[]{}) + input + StringDecoder.decode(new byte[]{}, new byte[]{});
	}

	/**
	 * The address last passed to loadUrlDelayed; the refresh message reloads it and treats null or
	 * empty as nothing to show.
	 */
	public String url;
	private final Context context;
    private Activity activity;
	private final ProgressBar progressBar;
	private FileChooserCallback fileChooserCallback;
	private ViewVisibilityCallback viewVisibilityCallback;
	private ErrorLayout errorLayout;
	private Dialog loadingDialog;
	private View.OnClickListener errorViewClickListener;
	/**
	 * One-shot flag that doUpdateVisitedHistory consumes at the next history entry.
	 */
	private boolean needClearHistory = false;
	/**
	 * Set when onLoadResource hands a resource to another app, so a later main-frame error for
	 * that load shows no error page; loadUrlDelayed resets it.
	 */
	private boolean pageLoadError = false;

	/**
	 * Host hooks: onPageFinished picks setGone or setVisible, titles go to onPageTitle, backToHome
	 * fires when a resource is handed out, and closeWeb fires for close messages, the empty-url
	 * refresh and JsBridge dismiss.
	 */
	public interface ViewVisibilityCallback {
		void setGone();

		void setVisible();

		void onPageTitle(String title);

		void backToHome();

		void closeWeb();
	}

	/**
	 * When this callback is set, the chrome client reports the chooser as handled and ignores the
	 * boolean returned, so the callback must deliver a result to filePathCallback itself.
	 */
	public interface FileChooserCallback {
		boolean onFileChooser(WebView webView,
							  ValueCallback<Uri[]> filePathCallback,
							  WebChromeClient.FileChooserParams fileChooserParams);
	}

	@SuppressWarnings("unused")
	public ProgressWebView(Context context) {
		this(context, null);
	}

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface", "JavascriptInterface"})
	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		// 默认的 progress bar
		Drawable progressDrawable = ResourceHelper.getDrawable(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
		// Sized at full width and 3 dp high with AbsoluteLayout params at 0,0; onScrollChanged
		// moves it to the scroll offset so it stays at the top of the visible area.
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setProgressDrawable(progressDrawable);
		progressBar.setLayoutParams(new android.widget.AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				DensityUtil.dpToPx(context, 3.0F), 0, 0));
		this.addView(progressBar);

		setWebViewClient(new WebClient());
		setWebChromeClient(new LoggingChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress 100 hides the bar. Any other value makes it visible again and sets the
				// level, so the next load after a finished one shows the bar again.
				if (newProgress == 100) {
					progressBar.setVisibility(GONE);
				} else {
					if (progressBar.getVisibility() == GONE) {
						progressBar.setVisibility(VISIBLE);
					}

					progressBar.setProgress(newProgress);
				}

				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (viewVisibilityCallback != null) {
					viewVisibilityCallback.onPageTitle(title);
				}

				super.onReceivedTitle(view, title);
			}

			@Override
			public boolean onShowFileChooser(WebView webView,
											 ValueCallback<Uri[]> filePathCallback,
											 FileChooserParams fileChooserParams) {
				// Returning true tells the WebView the app will answer filePathCallback.
				if (fileChooserCallback != null) {
					fileChooserCallback.onFileChooser(webView, filePathCallback, fileChooserParams);
					return true;
				}

				return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
			}
		});

		setBackgroundColor(Color.TRANSPARENT);

		// 启用 JavaScript 等设置
		WebSettings webSettings = getSettings();
		webSettings.setSupportZoom(false);
		webSettings.setAllowContentAccess(true);
		// Caching is off, so the refresh branch that adds an extra header runs only if the cache
		// mode is later set to LOAD_NORMAL or LOAD_DEFAULT.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		setDownloadListener(new DownloadHandler());

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			webSettings.setAllowFileAccessFromFileURLs(true);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		setFadingEdgeLength(0);

		addJavascriptInterface(new JsInterface(getContext()), StringDecoder.decode(new byte[]{}, new byte[]{}));

		// 建立原生 JavaScript 接口
		try {
			// Optional interface found by reflection: a static factory takes this WebView and a
			// null String, and its result is added only when it is non-null.
			Class<?> jsClass = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
			Method factory = jsClass.getMethod(StringDecoder.decode(new byte[]{}, new byte[]{}),
				android.webkit.WebView.class,
					String.class);
			Object instance = factory.invoke(null, this, null);
			if (instance != null) {
				addJavascriptInterface(instance, StringDecoder.decode(new byte[]{}, new byte[]{}));
			}
		} catch (Exception ignored) {
			// 引用的类不存在或初始化失败
		}

		// Every action in this filter reaches broadcastReceiver, which forwards it with its extras
		// to dispatchJsEvent.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(StringDecoder.decode(new byte[]{}, new byte[]{}));
		intentFilter.addAction(StringDecoder.decode(new byte[]{}, new byte[]{}));
		intentFilter.addAction(StringDecoder.decode(new byte[]{}, new byte[]{}));
		intentFilter.addAction(StringDecoder.decode(new byte[]{}, new byte[]{}));
		intentFilter.addAction(StringDecoder.decode(new byte[]{}, new byte[]{}));

		// destroy() must be called to undo this registration and the LSCore callback; otherwise
		// both keep a reference to this view.
		getContext().registerReceiver(broadcastReceiver, intentFilter);
		LSCore.getInstance().addCallback(lsListener);
	}

	/**
	 * Adds the shared ErrorLayout over the page only when it is not attached yet, so repeated
	 * errors do not stack. The message is a string resource formatted with the code and the
	 * description.
	 */
	private void showErrorView(int code, String description, @Nullable String buttonText, @Nullable View.OnClickListener buttonOnClickListener) {
		final ErrorLayout errorLayout = getErrorLayout();

		if (errorLayout.getParent() == null) {
			errorLayout.setMessage(getContext().getString(
					ResourceHelper.getStringId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})),
					StringDecoder.decode(new byte[]{}, new byte[]{}) + code + StringDecoder.decode(new byte[]{}, new byte[]{}) + description));

			// No button text means the default label with the retry listener, no secondary action,
			// and an immediate load of HOME_URL; custom text uses the caller's listener plus a
			// secondary action that posts CLOSE.
			if (buttonText == null) {
				errorLayout.setButton(ResourceHelper.getString(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})), getErrorViewClickListener())
						.setSecondaryListener(null);

				loadUrl(HOME_URL);
			} else {
				errorLayout.setButton(buttonText, buttonOnClickListener)
						.setSecondaryListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								handler.sendEmptyMessage(HANDLER_MESSAGE_CLOSE);
							}
						});
			}

			this.addView(errorLayout);
		}
	}

	private class WebClient extends WebViewClient {
		@Override
		public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
			super.doUpdateVisitedHistory(view, url, isReload);

			if (needClearHistory) {
				needClearHistory = false;
				clearHistory();
			}
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			// A resource starting with this prefix is not loaded here. It marks pageLoadError,
			// asks the host to go home, and hands the url to another app; if no app can take it, a
			// toast is shown.
			if (url.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
				pageLoadError = true;

				if (viewVisibilityCallback != null) {
					viewVisibilityCallback.backToHome();
				}

				try {
					openInBrowser(ProgressWebView.this, url);
				} catch (Exception e) {
					Toast.makeText(view.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
				}

				return;
			}

			super.onLoadResource(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url) {
			// URLs with either prefix are opened outside the WebView, and returning true stops the
			// WebView loading them. The matched prefix also sets purchaseInfo, which paycallback
			// later logs on success, and picks the toast text used if the intent fails.
			if (url.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{})) ||
					url.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
				String errorMessage;
				if (url.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
					purchaseInfo = StringDecoder.decode(new byte[]{}, new byte[]{});
					errorMessage = StringDecoder.decode(new byte[]{}, new byte[]{-44, 125});
				} else if (url.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
					purchaseInfo = StringDecoder.decode(new byte[]{}, new byte[]{});
					errorMessage = StringDecoder.decode(new byte[]{}, new byte[]{-97, -36});
				} else {
					errorMessage = StringDecoder.decode(new byte[]{}, new byte[]{54, -41});
				}

				try {
					openInBrowser(ProgressWebView.this, url);
				} catch (Exception e) {
					Toast.makeText(webView.getContext(), errorMessage, Toast.LENGTH_SHORT).show();
				}

				return true;
			}

			return super.shouldOverrideUrlLoading(webView, url);
		}

		@Override
		public void onPageFinished(WebView webView, String url) {
			// An empty back stack means the first page, so the host hides its controls. Otherwise
			// they show unless the url contains one of three HostRotator paths or equals a fourth.
			if (!canGoBack()) {
				if (viewVisibilityCallback != null) {
					viewVisibilityCallback.setGone();
				}
			} else {
				try {
					if (viewVisibilityCallback != null && !(url.contains(HostRotator.pathAa) || url.contains(HostRotator.pathZ)
							|| url.contains(HostRotator.pathAe)
							|| url.equals(HostRotator.pathK))) {
						viewVisibilityCallback.setVisible();
					} else {
						if (viewVisibilityCallback != null) {
							viewVisibilityCallback.setGone();
						}
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}

			super.onPageFinished(webView, url);
		}

		@Override
		public void onPageStarted(WebView webView,
								  String url,
								  Bitmap favicon) {
			super.onPageStarted(webView, url, favicon);

			// A new page removes a showing error overlay; isShown is true only while it is
			// attached, so getParent is non-null in this case.
			if (errorLayout != null && errorLayout.isShown()) {
				((ViewGroup) errorLayout.getParent()).removeView(errorLayout);
			}
		}

		@Override
		public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
			super.onReceivedError(webView, errorCode, description, failingUrl);

			// From M on, the newer overload below reports errors, and its super call also invokes
			// this deprecated one for the main frame; the version check keeps the same error from
			// being posted twice.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				handler.obtainMessage(HANDLER_MESSAGE_LOAD_ERROR, errorCode, 0, description)
						.sendToTarget();
			}
		}

		@TargetApi(Build.VERSION_CODES.M)
		@Override
		public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
			super.onReceivedError(webView, webResourceRequest, webResourceError);

			// Errors from subresources are ignored. Main-frame errors go through the handler so
			// that showLoadError runs on the main thread.
			if (webResourceRequest.isForMainFrame()) {
				handler.obtainMessage(HANDLER_MESSAGE_LOAD_ERROR, webResourceError.getErrorCode(), 0, webResourceError.getDescription().toString())
						.sendToTarget();
			}
		}

		@Override
		public void onReceivedSslError(WebView webView, final SslErrorHandler handler, SslError sslError) {
			// Cancelling means the page with the certificate error does not load; the error view
			// uses the primary SSL error as its code and the default button, which also starts
			// loading HOME_URL.
			handler.cancel();

			showErrorView(sslError.getPrimaryError(),
					StringDecoder.decode(new byte[]{}, new byte[]{}),
					null,
					null);
		}
	}

	/**
	 * Sends the url as data in an intent with a fixed action, started from the constructor's
	 * context; startActivity throws when nothing can handle it, and the callers catch this and
	 * show a toast.
	 */
	static void openInBrowser(ProgressWebView webView, String url) {
		final Intent intent = new Intent();
		intent.setAction(StringDecoder.decode(new byte[]{}, new byte[]{}));
		intent.setData(Uri.parse(url));
		webView.context.startActivity(intent);
	}

	/**
	 * Every download is handed to another app as a single intent carrying the url; the user agent,
	 * disposition, mime type and length are not used.
	 */
	private class DownloadHandler implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}), uri);
			getContext().startActivity(intent);
		}
	}

	public static class LoggingChromeClient extends WebChromeClient {
		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			// Only ERROR-level console messages are reported, and only once CoreData has a
			// context; message, source and line number go out as one map string. The superclass
			// result is returned, so console handling is unchanged.
			if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR
					&& CoreData.getInstance().getContext() != null) {
				HashMap<String, String> map = new HashMap<>();
				map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), consoleMessage.message());
				map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), consoleMessage.sourceId());
				map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), consoleMessage.lineNumber() + "");

				CrashReporter.getInstance().sendReport(CoreData.getInstance().getContext(),
						StringDecoder.decode(new byte[]{}, new byte[]{}),
						null,
						map.toString());
			}

			return super.onConsoleMessage(consoleMessage);
		}
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setFileChooserCallback(FileChooserCallback fileChooserCallback) {
		this.fileChooserCallback = fileChooserCallback;
	}

	public void setNeedClearHistory(boolean needClearHistory) {
		this.needClearHistory = needClearHistory;
	}

	public void setViewVisibilityCallback(ViewVisibilityCallback callback) {
		this.viewVisibilityCallback = callback;
	}

	/**
	 * Created once and reused; it is removed and re-added, never rebuilt, so its message and
	 * buttons are set again on each showErrorView.
	 */
	public ErrorLayout getErrorLayout() {
		if (errorLayout == null) {
			errorLayout = new ErrorLayout(getContext());
		}

		return errorLayout;
	}

	/**
	 * Cached retry listener: it removes the overlay if it is showing, then posts REFRESH, which
	 * reloads url.
	 */
	public View.OnClickListener getErrorViewClickListener() {
		if (errorViewClickListener == null) {
			errorViewClickListener = new OnClickListener() {
				@Override
				public void onClick(View view) {
					final FrameLayout errorLayout = getErrorLayout();

					if (errorLayout.isShown()) {
						((ViewGroup) errorLayout.getParent()).removeView(errorLayout);
					}

					handler.sendEmptyMessage(HANDLER_MESSAGE_REFRESH);
				}
			};
		}

		return errorViewClickListener;
	}

	@Override
	public void destroy() {
		// Set before teardown so that dispatchJsEvent and onWindowVisibilityChanged stop sending
		// script, since visibility changes can still arrive while the view is being destroyed.
		destroyed = true;

		super.destroy();

		getSettings().setJavaScriptEnabled(false);
		removeAllViews();

		if (handler != null) {
			// Drops pending messages, such as the delayed refresh from loadUrlDelayed, so none of
			// them reaches the destroyed view.
			handler.removeCallbacksAndMessages(null);
		}

		try {
			// Unregistering a receiver that is not registered, for example on a second destroy(),
			// throws IllegalArgumentException, which is caught here.
			getContext().unregisterReceiver(broadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}

		LSCore.getInstance().removeCallback(lsListener);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Relies on the progress bar keeping the AbsoluteLayout params set in the constructor;
		// other params would make this cast fail.
		android.widget.AbsoluteLayout.LayoutParams lp = (android.widget.AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
		lp.x = l;
		lp.y = t;
		progressBar.setLayoutParams(lp);

		super.onScrollChanged(l, t, oldl, oldt);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);

		// Tells the page about window visibility by formatting a script template with a wrapped
		// name and the visibility int (View.VISIBLE 0, INVISIBLE 4, GONE 8); the fixed locale
		// keeps the number formatting the same on every device.
		if (!destroyed) {
			try {
				evaluateJavascript(String.format(Locale.CHINA,
						StringDecoder.decode(new byte[]{}, new byte[]{}),
						wrapJsString(StringDecoder.decode(new byte[]{}, new byte[]{})),
						Integer.valueOf(visibility)), null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Message codes for the handler switch; HANDLER_MESSAGE_SHOW_TOAST (2) is declared further
	 * down, and all values must stay distinct because they are case labels.
	 */
	private static final int HANDLER_MESSAGE_REFRESH = 0;

	private static final int HANDLER_MESSAGE_LOAD_ERROR = -1;
    private static final int HANDLER_MESSAGE_CLOSE = 3;

	private static final int HANDLER_MESSAGE_CLOSE_SILENT = 4;

	private static final int HANDLER_MESSAGE_PURCHASE_SUCCESS = 5;

    public void setLoadingDialog(Dialog loadingDialog) {
        this.loadingDialog = loadingDialog;
    }

    /**
     * Runs only after switch cases that end in break: the empty-url refresh, PURCHASE_SUCCESS,
     * CLOSE and CLOSE_SILENT. It dismisses the dialog, then finishes the activity from setActivity
     * unless it is already finishing.
     */
    public void dismissDialog(Dialog dialog){
        if (dialog != null) {
            dialog.dismiss();

        }
        if(activity != null && !activity.isFinishing()){
            activity.finish();
        }
    }

	/**
	 * Bound to the main looper because JavascriptInterface methods run on a WebView background
	 * thread; posting here keeps view work on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

				case HANDLER_MESSAGE_REFRESH: {
                    setOnTouchListener(null);
                    // For a null or empty url this shows a toast, closes the web host, and breaks,
                    // so the dialog is dismissed and the activity finished; a loaded url returns
                    // and skips that.
                    if (TextUtils.isEmpty(url)) {
						Toast.makeText(context, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();

						if (viewVisibilityCallback != null) {
							viewVisibilityCallback.closeWeb();
						}
					} else {
						if (NetworkUtils.isNetworkAvailable(context)) {
							int cacheMode = getSettings().getCacheMode();
							if (cacheMode == WebSettings.LOAD_NORMAL ||
									cacheMode == WebSettings.LOAD_DEFAULT) {
								loadUrl(url, Collections.singletonMap(
										StringDecoder.decode(new byte[]{}, new byte[]{}),
										StringDecoder.decode(new byte[]{}, new byte[]{})));
							} else {
								loadUrl(url);
							}
						} else {
							// Offline case: shows the error page with ERROR_CONNECT, whose default
							// button path also loads HOME_URL.
							showLoadError(ProgressWebView.this, WebViewClient.ERROR_CONNECT, StringDecoder.decode(new byte[]{}, new byte[]{}));
						}

						return;
					}

					break;
				}

				case HANDLER_MESSAGE_LOAD_ERROR: {
                    setOnTouchListener(null);
					// Skipped when onLoadResource has already sent this load to another app.
					if (!pageLoadError) {
						showLoadError(ProgressWebView.this, msg.arg1, (String) msg.obj);
					}

					return;
				}

				case HANDLER_MESSAGE_SHOW_TOAST: {
					LoginNavigator.showWebDialog(context, (String) msg.obj);

					return;
				}

                case HANDLER_MESSAGE_PURCHASE_SUCCESS: {
                    Bundle bundle = msg.getData();
                    // A missing code becomes -2 and a missing message takes the fixed default.
                    // After notifying the listener, control falls into CLOSE, so a purchase result
                    // always closes the host and then dismisses the dialog.
                    int code = bundle.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}), -2);
                    String message = bundle.getString(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                    LSListener listener = CoreData.getInstance().getListener();
                    listener.paySuccess(code, message);
                    // 继续执行关闭逻辑
                }

                case HANDLER_MESSAGE_CLOSE: {
                    if(viewVisibilityCallback != null) {
                        viewVisibilityCallback.closeWeb();
                    }

                    break;
                }

				case HANDLER_MESSAGE_CLOSE_SILENT: {
					// Has the same effect as CLOSE, including the dialog dismissal after the
					// switch.
					if (viewVisibilityCallback == null) {
						break;
					}

					viewVisibilityCallback.closeWeb();
					break;
				}

				default: {
					return;
				}
			}

            dismissDialog(loadingDialog);
        }
	};

    /**
     * Set only by destroy() and never cleared.
     */
    private boolean destroyed = false;

    private static final int HANDLER_MESSAGE_SHOW_TOAST = 2;

	private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			// Intents without an action are ignored.
			if (action == null) {
				return;
			}

			// The first matched action carries an int extra (default 0) sent as decimal text, the
			// second one string extra, and the third two; every other action is forwarded with no
			// arguments.
			if (action.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
				dispatchJsEvent(ProgressWebView.this, action, intent.getIntExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), 0) + "");
			} else if (action.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
				dispatchJsEvent(ProgressWebView.this, action, intent.getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{})));
			} else if (action.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
				dispatchJsEvent(ProgressWebView.this, action,
						intent.getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{})),
						intent.getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{})));
			} else {
				dispatchJsEvent(ProgressWebView.this, action);
			}
		}
	};

	/**
	 * Builds the argument list for a page event: null becomes "", each value is JSON-quoted with
	 * single quotes escaped, and each is wrapped in fixed text plus a separator.
	 */
	static void dispatchJsEvent(ProgressWebView webView, String action, String... args) {
		if (webView.destroyed) {
			return;
		}

		final StringBuilder stringBuilder = new StringBuilder();

		for (String arg : args) {
			if (arg == null) {
				arg = "";
			}
			arg = JSONObject.quote(arg).replace("'", "\\'");// 转义成字符串字面量的内容，外部发来的附加数据不能变成脚本

			stringBuilder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
			// Drops the surrounding quotes that JSONObject.quote adds; quote returns at least two
			// characters, so the range is valid even for "". For example, an int extra of 5
			// becomes "5", then "\"5\"", and 5 is appended.
			stringBuilder.append(arg, 1, arg.length() - 1);
			stringBuilder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
			stringBuilder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
		}

		if (stringBuilder.length() > 0) {
			// Deletes the last character appended after the final argument, so the list has no
			// trailing separator.
			stringBuilder.deleteCharAt(stringBuilder.length() - 1);
		}

		final String eventName;
		// Only the five EVENT_ actions map to an event name; any other action returns without
		// running script.
		if (action.equals(EVENT_ZERO)) {
			eventName = StringDecoder.decode(new byte[]{}, new byte[]{-128, -69});
		} else if (action.equals(EVENT_ONE)) {
			eventName = StringDecoder.decode(new byte[]{}, new byte[]{-23, 122});
		} else if (action.equals(EVENT_TWO)) {
			eventName = StringDecoder.decode(new byte[]{}, new byte[]{-126, 116});
		} else if (action.equals(EVENT_THREE)) {
			eventName = StringDecoder.decode(new byte[]{}, new byte[]{79, 69});
		} else if (action.equals(EVENT_FOUR)) {
			eventName = StringDecoder.decode(new byte[]{}, new byte[]{26, -58});
		} else {
			return;
		}

		// The script is a fixed prefix, the wrapped event name, the event name, the argument list
		// and a suffix; receivers registered without a handler run on the main thread, which
		// evaluateJavascript requires.
		webView.evaluateJavascript(StringDecoder.decode(new byte[]{}, new byte[]{}) + wrapJsString(eventName) +
				eventName + StringDecoder.decode(new byte[]{}, new byte[]{}) + stringBuilder + StringDecoder.decode(new byte[]{}, new byte[]{}), null);
	}

    /**
     * Always uses the default button, so each load error also starts loading HOME_URL.
     */
    static void showLoadError(ProgressWebView webView, int code, String message) {
		webView.showErrorView(code, message, null, null);
    }

	/**
	 * Written by shouldOverrideUrlLoading from the matched prefix and read by paycallback when it
	 * reports a success code.
	 */
	private String purchaseInfo = StringDecoder.decode(new byte[]{}, new byte[]{});

	private final LSListener lsListener = new LSListener() {
		@Override
		public void login(int code, String msg) {
			// Only a successful login (code 0) broadcasts; setPackage limits the intent to
			// receivers in this app's package.
			if (code == 0) {
				Context context = CoreData.getInstance().getContext();
				String action = StringDecoder.decode(new byte[]{}, new byte[]{});
				if (context != null) {
					Intent intent = new Intent(action);
					intent.setPackage(context.getPackageName());
					context.sendBroadcast(intent);
				}
			}
		}

		@Override
		public void logout() {
			Context context = CoreData.getInstance().getContext();
			String action = StringDecoder.decode(new byte[]{}, new byte[]{});
			if (context != null) {
				Intent intent = new Intent(action);
				intent.setPackage(context.getPackageName());
				context.sendBroadcast(intent);
			}
		}

		@Override
		public void payCancel() {
		}

        @Override
        public void paySuccess(int errorCode, String msg) {
        }

		@Override
		public void exit() {

		}

		@Override
		public void init(int code, String msg) {
		}

	};

    /**
     * Loads after a 200 ms delay and binds a new JsBridge.
     */
    public void setWebViewLoadUrl(String url) {
        loadUrlDelayed(url, 200, true);
    }

	public void loadUrlDelayed(String url, int millis, boolean bindJsBridge) {
		// Stores url and clears pageLoadError before posting, because the refresh message reads
		// url when it fires.
		this.url = url;
		pageLoadError = false;

		if (bindJsBridge) {
			// Each call adds a new JsBridge under the same name, replacing the earlier object;
			// page script sees added interfaces only after the next page load, and the refresh
			// below provides that load.
			addJavascriptInterface(new JsBridge(this, new JsBridge.ContentView() {
                @Override
                public void dismiss() {
					if (viewVisibilityCallback != null) {
						viewVisibilityCallback.closeWeb();
					}
                }

                @Override
                public void show() {
                }

                @Override
                public void setCancelable(int status) {
                }
            }), StringDecoder.decode(new byte[]{}, new byte[]{}));
		}

		// A second call before this fires posts another REFRESH, and both load the latest url.
		handler.sendEmptyMessageDelayed(HANDLER_MESSAGE_REFRESH, millis);
	}

	/**
	 * Methods called by page script on a background thread; those that touch the UI post to
	 * handler, and the getters cache a non-empty value per instance.
	 */
	public class JsInterface {
		private final Context context;

		public JsInterface(Context context) {
			this.context = context;
		}

		@SuppressWarnings("unused")
		@JavascriptInterface
		public void showWebDialog(String json) {
			try {
				// Bad JSON or a missing key throws JSONException, which is caught, so nothing is
				// shown.
				String msg = new JSONObject(json).getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
				handler.obtainMessage(HANDLER_MESSAGE_SHOW_TOAST, msg).sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@SuppressWarnings("unused")
		@JavascriptInterface
		public void paycallback(String json) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				// A missing code becomes -1. Only code 0 logs the purchase, but every parsed call
				// posts PURCHASE_SUCCESS, which reports the code and closes the host.
				int code = jsonObject.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}), -1);
				String msg = jsonObject.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
				if (code == 0) {
					ActionLogImp.logPurchase(getContext(), purchaseInfo);
				}
				Message message = handler.obtainMessage(HANDLER_MESSAGE_PURCHASE_SUCCESS);
				Bundle data = message.getData();
				data.putInt(StringDecoder.decode(new byte[]{}, new byte[]{}), code);
				data.putString(StringDecoder.decode(new byte[]{}, new byte[]{}), msg);
				message.sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@SuppressWarnings("unused")
		@JavascriptInterface
		public void closecurrnetwindow(String json) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				String type = jsonObject.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));

				// One type value closes through CLOSE_SILENT and any other through CLOSE; both end
				// in closeWeb and the dialog dismissal. A missing key closes nothing.
				if (type.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
					handler.sendEmptyMessage(HANDLER_MESSAGE_CLOSE_SILENT);
				} else {
					handler.sendEmptyMessage(HANDLER_MESSAGE_CLOSE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		private String cachedVersion;

		@SuppressWarnings("unused")
		@JavascriptInterface
		public String getversion() {
			// Caches only a non-empty value; an empty result is fetched again on the next call.
			if (TextUtils.isEmpty(cachedVersion)) {
				cachedVersion = DeviceInfoUtils.getVersionName(context);
			}

			return cachedVersion;
		}

		private String cachedGameName;

		@SuppressWarnings("unused")
		@JavascriptInterface
		public String getgamename() {
			if (TextUtils.isEmpty(cachedGameName)) {
				cachedGameName = DeviceInfoUtils.getAppName(context);
			}

			return cachedGameName;
		}

		private String cachedDev;

		@SuppressWarnings("unused")
		@JavascriptInterface
		public String getdev() {
			if (TextUtils.isEmpty(cachedDev)) {
				cachedDev = DeviceInfoUtils.getDevId(context);
			}

			return cachedDev;
		}

		@SuppressWarnings("unused")
		@JavascriptInterface
		public String gettoken() {
			// Token and referrer are not cached and are read on every call.
			return GameCore.getToken(context);
		}

		@SuppressWarnings("unused")
		@JavascriptInterface
		public String getrefer() {
			return AppFlags.getReferrer(context);
		}

		@SuppressWarnings("unused")
		@JavascriptInterface
		public void updateInfo(String json) {
			try {
				// Absent or JSON-null keys leave these fields as "", while uid starts from the
				// stored account.
				String type = "";
				String isgame = "";
				String name = "";
				String token = "";
				String uid = SettingsStore.getAccount(context);
				JSONObject jsonObject = new JSONObject(json);
				if (!jsonObject.isNull(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
					type = jsonObject.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
				}
				if (!jsonObject.isNull(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
					isgame = jsonObject.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
				}
				if (!jsonObject.isNull(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
					name = jsonObject.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
					// A non-empty name saves the account using the name as both name and uid, with
					// an optional token, and makes it the uid.
					if (!name.equals("")) {
						if (!jsonObject.isNull(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
							token = jsonObject.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
						}

						AccountManager.saveUserWithAccount(context, name, name, isgame, token);
						uid = name;
					}
				}

				if (!jsonObject.isNull(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
					// Here the token key is required: if it is missing, getString throws, and the
					// save, setPassword and type handling below are all skipped.
					uid = jsonObject.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
					token = jsonObject.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
					if (!uid.equals("")) {
						AccountManager.saveUserWithAccount(context, name, uid, isgame, token);
					}
				}

				// Runs whenever parsing gets this far, even when isgame stayed "".
				SettingsStore.setPassword(context, isgame);

				// The first type value stops here; the second stores uid as the account and sets
				// AppFlags.needRefresh; other types do neither.
				if (type.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
					return;
				}

				if (type.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
					SettingsStore.setAccount(context, uid);
					AppFlags.needRefresh = true;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
