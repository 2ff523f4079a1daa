/*
 * Turns a command and its arguments into a call on one static client that every instance shares,
 * and routes each reply to the subclass. Both the HTTP success and error paths go through answer
 * whenever a body arrived, so the server's code and msg decide the outcome. Every error ends in
 * fail, which shows a toast when a context is present and then calls failure. mContext is used
 * only for those toasts and for the download directory.
 */
package com.fendatec.haowai.android.api;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.quanotec.utils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.common.Constants;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * 接口请求：命令与参数拼成 Constants.URL.getAPI 的地址，只有参数时 GET，带 RequestParams 时 POST；
 * 返回 {"code","msg","data"}，code 为 CODE_SUCCESS 时 data 按类型解析后交给 success，否则交给 failure。
 * 回调都在主线程。
 */
public abstract class API<T> {

	private static final AsyncHttpClient CLIENT = new AsyncHttpClient() {
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
				HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
			// the client's one context holds the connection of the request running in it: requests at the same
			// time each take their own, else one can find the other's connection released and fail
			return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
					responseHandler, context);
		}
	};

	static {
		// getAPI encodes each value as one path segment; the client's own pass would decode them again
		CLIENT.setURLEncodingEnabled(false);
	}

	private final Context mContext;

	public API(Context context) {
		mContext = context;
	}

	public abstract void success(T t);

	public abstract void failure(HttpException e, String msg);

	/** 返回 data 的 JSON 文本 */
	public void request(String cmd, Map<String, Object> map, RequestParams params) {
		// String.class makes answer hand back the data text as it is, with no Gson step.
		request(cmd, map, params, String.class);
	}

	/**
	 * Without RequestParams the request goes out as a GET.
	 */
	public void request(String cmd, Map<String, Object> map, Type type) {
		request(cmd, map, null, type);
	}

	public void request(String cmd, Map<String, Object> map, RequestParams params, final Type type) {
		String url = Constants.URL.getAPI(cmd, map);
		Log.d("API", url);
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(Looper.getMainLooper()) {
			@Override
			public void onSuccess(int status, Header[] headers, byte[] body) {
				answer(body, type);
			}

			@Override
			public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
				// An error status that still has a body is decoded like a success, so the server's
				// own msg reaches failure instead of the generic one.
				if (body != null && body.length > 0) {
					answer(body, type);
				} else {
					// With no body there is nothing to decode. fail swaps this NO_RESPONSE key for
					// the localized network error text.
					fail(new HttpException(error), Constants.ERROR.NO_RESPONSE);
				}
			}
		};
		if (params == null) {
			CLIENT.get(url, handler);
		} else {
			CLIENT.post(url, params, handler);
		}
	}

	/** 下载文件，成功时返回本地文件路径 */
	public void downLoad(String url) {
		// Without a context the file goes to the JVM's temp directory.
		File dir = mContext != null ? mContext.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
		// The file is named after the text after the last '/': "a/b/c.apk" gives "c.apk", and a
		// URL with no '/' is used whole.
		File file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
		CLIENT.get(url, new FileAsyncHttpResponseHandler(file) {
			@Override
			@SuppressWarnings("unchecked")
			public void onSuccess(int status, Header[] headers, File f) {
				// The cast is unchecked: the path is a String, so this only fits an API whose T is
				// String.
				success((T) f.getAbsolutePath());
			}

			@Override
			public void onFailure(int status, Header[] headers, Throwable error, File f) {
				fail(new HttpException(error), Constants.ERROR.NO_RESPONSE);
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void answer(byte[] body, Type type) {
		String data;
		try {
			JSONObject json = new JSONObject(new String(body, "UTF-8"));
			// A reply with no code defaults to CODE_FAILURE and so is treated as an error.
			int code = json.optInt(Constants.KEY.CODE, Constants.ERRORCODE.CODE_FAILURE);
			if (code != Constants.ERRORCODE.CODE_SUCCESS) {
				String msg = json.optString(Constants.KEY.MSG);
				fail(new HttpException(code, msg), msg);
				return;
			}
			Object node = json.opt(Constants.KEY.DATA);
			// An absent data field or a JSON null gives null; an object or array gives its JSON
			// text.
			data = node == null || node == JSONObject.NULL ? null : node.toString();
		} catch (JSONException e) {
			fail(new HttpException(e), Constants.ERROR.JSON_ERROR);
			return;
		} catch (UnsupportedEncodingException e) {
			fail(new HttpException(e), Constants.ERROR.JSON_ERROR);
			return;
		}
		if (type == String.class) {
			success((T) data);
			return;
		}
		T t;
		try {
			// Gson returns null for null data, and the list case below turns that into an empty
			// list.
			t = new Gson().fromJson(data, type);
		} catch (JsonParseException e) {
			// For a list type, a parse error is forgiven and becomes an empty list. For any other
			// type it is a failure.
			if (!isList(type)) {
				fail(new HttpException(e), Constants.ERROR.JSON_ERROR);
				return;
			}
			t = null;
		}
		// List callers get an empty ArrayList rather than null, so they can iterate without a
		// check.
		if (t == null && isList(type)) {
			t = (T) new ArrayList<Object>();
		}
		success(t);
	}

	private static boolean isList(Type type) {
		// Example: a parameterized List<Foo> has the raw type List and gives true; ArrayList.class
		// gives true; an array type gives false.
		Type raw = type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type;
		return raw instanceof Class && List.class.isAssignableFrom((Class<?>) raw);
	}

	private void fail(HttpException e, String msg) {
		if (mContext != null) {
			// An empty or null message shows no toast, but failure is still called.
			String text = Constants.ERROR.NO_RESPONSE.equals(msg) ? mContext.getString(R.string.net_exception) : msg;
			if (text != null && text.length() > 0) {
				Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
			}
		}
		failure(e, msg);
	}
}
