/*
 * Makes blocking HTTP calls through HttpURLConnection, each with 3-second connect and read
 * timeouts. get and post return an HttpResponse holding the status code and, on 200, the body read
 * by readStream. On other statuses or on exceptions they fill headers or errorMessage and can pass
 * the failure to reportError. reportError sends to CrashReporter only when a context is set and
 * the network is up. request and performRequest instead encrypt the body and decrypt the reply
 * with a shared Codec under the given key, and return the outcome as a JSON string.
 */
package com.fenterex;

import android.os.Build;
import android.util.Log;
import android.webkit.WebSettings;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.http.Callback;
import com.decoder.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpClient {
	/**
	 * Both method names come from StringDecoder once, at class load, and are passed to
	 * setRequestMethod.
	 */
	public static final String METHOD_GET = StringDecoder.decode(new byte[] {},new byte[] {});
	public static final String METHOD_POST = StringDecoder.decode(new byte[] {},new byte[] {});

	public static HttpResponse get(String url) {
		HttpResponse httpResponse = new HttpResponse();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) ((new URL(url)).openConnection());
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);
			conn.setRequestMethod(METHOD_GET);

			// WebSettings.getDefaultUserAgent needs API 17 and a Context. Without either, no ua
			// property is set and the connection's default stays.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				if (CoreData.getInstance().getContext() != null) {
					String ua = WebSettings.getDefaultUserAgent(CoreData.getInstance().getContext());
					conn.setRequestProperty(StringDecoder.decode(new byte[] {},new byte[] {}), ua);
				}
			}
			conn.connect();

			int resultCode = conn.getResponseCode();
			// Only 200 counts as success; any other status, including other 2xx codes, leaves body
			// unset, copies `authenticate` into headers and reports a header value with the URL.
			if (resultCode == HttpURLConnection.HTTP_OK) {
				httpResponse.body = readStream(conn.getInputStream());
			} else {
				String authenticate = conn.getHeaderField(StringDecoder.decode(new byte[] {},new byte[] {}));
				httpResponse.headers.put(StringDecoder.decode(new byte[] {},new byte[] {}), authenticate);
				reportError(url, conn.getHeaderField(StringDecoder.decode(new byte[] {},new byte[] {})));
			}
			// responseCode is set only once a status was read. After an exception it keeps
			// HttpResponse's default and errorMessage holds the exception message.
			httpResponse.responseCode = resultCode;
			conn.disconnect();
		} catch (Exception e) {
			if (conn != null) conn.disconnect();
			httpResponse.errorMessage = e.getMessage();
			// Timeouts are only recorded, not reported. Other failures report the stack trace
			// string, falling back to the message when that string is empty.
			if (!(e instanceof SocketTimeoutException)) {
				String errorString = Log.getStackTraceString(e);
				if (errorString.length() == 0) {
					errorString = e.getMessage();
				}
				reportError(url, errorString);
			}
		}
		return httpResponse;
	}

	/**
	 * Unlike get, a SocketTimeoutException is rethrown to the caller rather than stored, and
	 * reporting is optional through isReportError.
	 */
	public static HttpResponse post(String url, String message, boolean isReportError) throws SocketTimeoutException {
		HttpResponse httpResponse = new HttpResponse();
		HttpURLConnection conn = null;
		try {
			// The body is encoded with the platform default charset. A null message throws inside
			// the try and ends up in errorMessage like any other failure that is not a timeout.
			byte[] data = message.getBytes();
			conn = (HttpURLConnection) ((new URL(url)).openConnection());
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod(METHOD_POST);
			conn.setInstanceFollowRedirects(true);
			conn.setRequestProperty(StringDecoder.decode(new byte[] {},new byte[] {}),
					StringDecoder.decode(new byte[] {},new byte[] {}));

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				if (CoreData.getInstance().getContext() != null) {
					String ua = WebSettings.getDefaultUserAgent(CoreData.getInstance().getContext());
					conn.setRequestProperty(StringDecoder.decode(new byte[] {},new byte[] {}), ua);
				}
			}

			conn.connect();
			// The body must be written and closed before getResponseCode, which waits for the
			// server's reply.
			DataOutputStream dataOutputStream = new DataOutputStream(conn.getOutputStream());
			dataOutputStream.write(data);
			dataOutputStream.flush();
			dataOutputStream.close();

			int resultCode = conn.getResponseCode();
			if (resultCode == HttpURLConnection.HTTP_OK) {
				httpResponse.body = readStream(conn.getInputStream());
			} else if (isReportError) {
				String authenticate = conn.getHeaderField(StringDecoder.decode(new byte[] {},new byte[] {}));
				httpResponse.errorMessage = authenticate;
				httpResponse.headers.put(StringDecoder.decode(new byte[] {},new byte[] {}), authenticate);
				reportError(url, authenticate);
			}
			httpResponse.responseCode = resultCode;

			conn.disconnect();
		} catch (Exception e) {
			if (conn != null) conn.disconnect();
			// The connection is already disconnected above, so a timeout leaves through the throws
			// clause without further cleanup.
			if (e instanceof SocketTimeoutException) {
				throw (SocketTimeoutException) e;
			} else {
				if (isReportError) {
					String errorString = Log.getStackTraceString(e);
					if (errorString.length() == 0) {
						errorString = e.getMessage();
					}
					reportError(url, errorString);
				}
				httpResponse.errorMessage = e.getMessage();
			}
		}
		return httpResponse;
	}

	/**
	 * Shared by every performRequest call; each call supplies its own key.
	 */
	private static final Codec codec = new Codec();

	/** The SDK's transport: the reply comes wrapped as {code, data, msg}; -11 network error, -12 timeout. */
	public static void request(int mode, int key, String url, String body, Callback callback) {
		callback.callback(performRequest(mode, key, url, body));
	}

	public static String performRequest(int mode, int key, String url, String body) {
		Map<String, Object> reply = new HashMap<>();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) ((new URL(url)).openConnection());
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);
			// Only mode 0 with a non-null body sends data. Any other mode, or a null body, sends a
			// request with no output and no explicit method.
			if (mode == 0 && body != null) {
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(codec.encrypt(key, body).getBytes());
				out.close();
			}
			int resultCode = conn.getResponseCode();
			// A 404 gives code 404 with msg from getResponseMessage and no data. A 200 gives code
			// 200 plus data decrypted from the body.
			reply.put("code", resultCode);
			if (resultCode == HttpURLConnection.HTTP_OK) {
				reply.put("data", codec.decrypt(key, readStream(conn.getInputStream())));
			} else {
				reply.put("msg", conn.getResponseMessage());
			}
			conn.disconnect();
		} catch (SocketTimeoutException e) {
			if (conn != null) conn.disconnect();
			reply.put("code", -12);
			reply.put("msg", e.getMessage());
		} catch (IOException e) {
			if (conn != null) conn.disconnect();
			reply.put("code", -11);
			reply.put("msg", e.getMessage());
		}
		return new JSONObject(reply).toString();
	}

	/**
	 * Reads to end of stream in 1024-byte chunks and decodes with the platform default charset.
	 * The stream is closed on success and on failure, and any failure is rethrown.
	 */
	private static String readStream(InputStream is) throws IOException {
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int i;
			while ((i = is.read(buffer)) != -1) {
				bo.write(buffer, 0, i);
			}
			bo.close();
			is.close();

			byte[] bytes = bo.toByteArray();
			return new String(bytes);
		} catch (Exception e) {
			e.printStackTrace();
			is.close();
			throw e;
		}
	}

	/**
	 * Skipped when no context is set or the network is unavailable. A null error is replaced by a
	 * decoded fallback text before sending.
	 */
	private static void reportError(String url, String error) {
		if (CoreData.getInstance().getContext() != null) {
			if (NetworkUtils.isNetworkAvailable(CoreData.getInstance().getContext())) {
				CrashReporter.getInstance().sendReport(CoreData.getInstance().getContext(),
						StringDecoder.decode(new byte[] {},new byte[] {}), url,
						(error==null?StringDecoder.decode(new byte[] {},new byte[] {}):error));
			}
		}
	}
}
