/*
 * Runs one HTTP request as an ExecutableTask, with an optional dialog shown around it. When action
 * equals the first decoded string it issues a plain GET. Otherwise it rewrites a host field in the
 * JSON params to HostRotator.currentHost, encrypts the body with Codec if asked, and POSTs it. On
 * each SocketTimeoutException it moves to the next URL from HostRotator.rewriteHost while the
 * current activity is alive. onPostExecute closes the dialog and then hands the callback either a
 * JSON error map or the body, which it decrypts first when encodeResponse is set.
 */
package com.fenterex;

import android.app.Dialog;
import android.support.annotation.Nullable;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.http.Callback;
import com.fenterex.lib.utils.ToastUtil;
import com.decoder.StringDecoder;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class AsyncRequestTask extends ExecutableTask {
	private final String action;
	/**
	 * Both flags default to true; setEncrypt and setEncodeResponse turn them off, and must be
	 * called before the task runs for the background and post-execute steps to see the change.
	 */
	private boolean encodeRequest = true;
	private boolean encodeResponse = true;
	private String url;
	private boolean showError = true;
	private Codec codec = new Codec();
	private String params;
	@Nullable
	private final Callback callback;
	private Dialog dialog;
	
	@Override
	protected HttpResponse doInBackground(String... args) {
		HttpResponse response;
		//0. 判断请求的操作类型
		if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(action)) {
			response = HttpClient.get(url);
		} else {
			// The loop repeats only after a timeout that yields a new URL; every other outcome
			// reaches a break, and exceptions other than SocketTimeoutException leave the method.
			while (true) {
				try {
					//1. 尝试刷新host
					try {
						// A params string that is not valid JSON is sent unchanged, because the
						// parse error is caught and ignored.
						JSONObject json = new JSONObject(params);
						if (json.has(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
							json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
									HostRotator.currentHost);
							// params itself is replaced, so each retry starts from the rewritten
							// text and sets the host field again from currentHost.
							params = json.toString();
						}
					} catch (JSONException | NumberFormatException e) {
					}
					String body;
					if (encodeRequest) body = codec.encrypt(0, params);
					else body = params;
					//4. 成功
					response = HttpClient.post(url, body, true);
					//break直接返回
					break;
				} catch (SocketTimeoutException e) {
					//5. 发生了网络问题，如果有下一host，进行重试
					String rewrite = HostRotator.rewriteHost(url);
					//6. 如果存在下一个域名且当前环境有效，访问；否则break
					if (rewrite != null &&
							CoreData.getInstance().getActivity() != null &&
							!CoreData.getInstance().getActivity().isFinishing()) {
						url = rewrite;
					} else {
						//7. 已经轮换过了，返回超时Response
						response = new HttpResponse();
						response.errorMessage = e.getMessage();
						break;
					}
				}
			}
		}
		return response;
	}
	
	@Override
	protected void onPostExecute(HttpResponse httpResponse) {
		super.handlePostExecute(httpResponse);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			// Cleared after dismissing so the task keeps no reference to the dialog.
			dialog = null;
		}
		//1. 根据请求结果处理业务逻辑
		if (!httpResponse.isSuccess()) {
			//当前调用如果在后台，不需要弹出提示
			if (showError) {
				ToastUtil.toast(CoreData.getInstance().getContext(),
						StringDecoder.decode(new byte[]{}, new byte[]{}));
			}
			if (callback != null) {
				Map<String, Object> result = new HashMap<>();
				result.put(StringDecoder.decode(new byte[]{}, new byte[]{}), -1);
				result.put(StringDecoder.decode(new byte[]{}, new byte[]{}), httpResponse.errorMessage);
				// Callers get a JSON string in both branches, so one callback signature covers
				// failure and success.
				callback.callback(new JSONObject(result).toString());
			}
		} else {
			String content;
			if (encodeResponse) {
				content = codec.decrypt(0, httpResponse.body);
			} else content = httpResponse.body;
			//2. 处理解密过的业务逻辑
			if (callback != null) {
				callback.callback(content);
			}
		}
	}
	
	/**
	 * 请求任务
	 *
	 * @param action       请求的操作类型
	 * @param url          请求地址
	 * @param callback     请求完成后的回调对象
	 * @param dialog       请求过程中显示的对话框
	 */
	public AsyncRequestTask(String action, String url, String params, @Nullable Callback callback, Dialog dialog) {
		this.action = action;
		this.url = url;
		this.params = params;
		this.dialog = dialog;
		this.callback = callback;
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Shown only if it is not already showing, so a dialog the caller already displayed is not
		// shown again.
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}
	
	/**
	 * 是否显示错误
	 *
	 * @param showError true，允许显示
	 */
	public void setShowError(boolean showError) {
		this.showError = showError;
	}
	
	/**
	 * 是否解码响应
	 *
	 * @param encodeResponse true，解码
	 */
	public void setEncodeResponse(boolean encodeResponse) {
		this.encodeResponse = encodeResponse;
	}

	public void setEncrypt(boolean encodeRequest) {
		this.encodeRequest = encodeRequest;
	}
	
}
