/*
 * Static helpers for GET, form POST and multipart upload share one lazily created OkHttpClient.
 * Each builds a Request from ServerHost.url(url) and hands it to deliverResult, which enqueues it.
 * OkHttp reports on a background thread, and a Handler on the main looper reposts every outcome,
 * so callbacks may touch views. The callback's type argument, captured when it is constructed,
 * decides whether the body is passed as a string or parsed with Gson. Non-2xx statuses, read
 * errors and parse failures all end in onError.
 */
package com.base.frame.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLConnection;

/**
 * Asynchronous HTTP on OkHttp. Every url passes through ServerHost.url; results and errors reach the
 * callback on the main thread, the body parsed with Gson into the callback's type (a String type
 * gets the body as it is).
 */
public class OkHttpClientManager {

	private static OkHttpClientManager mInstance;
	private OkHttpClient mOkHttpClient;
	private Handler mDelivery;
	private Gson mGson;
	/**
	 * Created with the manager, so getUploadDelegate always returns the same delegate.
	 */
	private UploadDelegate mUploadDelegate = new UploadDelegate();

	private OkHttpClientManager() {
		mOkHttpClient = new OkHttpClient();
		mDelivery = new Handler(Looper.getMainLooper());
		mGson = new Gson();
	}

	private static synchronized OkHttpClientManager getInstance() {
		if (mInstance == null) {
			mInstance = new OkHttpClientManager();
		}
		return mInstance;
	}

	/**
	 * 异步GET请求
	 */
	public static void getAsyn(String url, ResultCallback<?> callback) {
		Request request = new Request.Builder().url(ServerHost.url(url)).build();
		getInstance().deliverResult(callback, request);
	}

	/**
	 * 异步POST请求，参数以表单提交
	 */
	public static void postAsyn(String url, Param[] params, ResultCallback<?> callback) {
		FormEncodingBuilder builder = new FormEncodingBuilder();
		// Null params send an empty form; each Param becomes its own field, so repeated keys are
		// all sent.
		if (params != null) {
			for (Param param : params) {
				builder.add(param.key, param.value);
			}
		}
		Request request = new Request.Builder().url(ServerHost.url(url)).post(builder.build()).build();
		getInstance().deliverResult(callback, request);
	}

	public static UploadDelegate getUploadDelegate() {
		return getInstance().mUploadDelegate;
	}

	/**
	 * 文件上传：multipart表单，文件与参数一起提交
	 */
	public class UploadDelegate {

		public void postAsyn(String url, String fileKey, File file, Param[] params, ResultCallback<?> callback, Object tag) {
			// One file becomes one-element arrays for the general overload.
			postAsyn(url, new String[] { fileKey }, new File[] { file }, params, callback, tag);
		}

		public void postAsyn(String url, String[] fileKeys, File[] files, Param[] params, ResultCallback<?> callback, Object tag) {
			MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
			if (params != null) {
				for (Param param : params) {
					builder.addFormDataPart(param.key, param.value);
				}
			}
			// fileKeys and files are paired by index, so fileKeys needs at least files.length
			// entries, and files must not be null.
			for (int i = 0; i < files.length; i++) {
				String fileName = files[i].getName();
				// The MIME type comes from the file name's extension, for example "a.png" gives
				// image/png; an unknown extension falls back to application/octet-stream.
				String mime = URLConnection.getFileNameMap().getContentTypeFor(fileName);
				RequestBody fileBody = RequestBody.create(MediaType.parse(mime == null ? "application/octet-stream" : mime), files[i]);
				builder.addFormDataPart(fileKeys[i], fileName, fileBody);
			}
			// The tag is attached to the request so the caller can identify it later.
			Request request = new Request.Builder().url(ServerHost.url(url)).post(builder.build()).tag(tag).build();
			deliverResult(callback, request);
		}
	}

	private void deliverResult(final ResultCallback<?> callback, final Request request) {
		mOkHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				sendFailedCallback(request, e, callback);
			}

			@Override
			public void onResponse(Response response) {
				try {
					// The body is read before the status check so it is consumed in every case;
					// string() loads it whole into memory.
					String body = response.body().string();
					if (!response.isSuccessful()) {
						// Thrown into the same catch as parse errors, so a 404 reaches onError as
						// "HTTP 404 Not Found".
						throw new IOException("HTTP " + response.code() + " " + response.message());
					}
					// Identity check: only a ResultCallback<String> gets the raw body; any other
					// type, Object included, goes through Gson.
					if (callback.mType == String.class) {
						sendSuccessCallback(body, callback);
					} else {
						// mType keeps the full generic type, so a callback for List<Foo> gets a
						// parsed list, not raw maps.
						sendSuccessCallback(mGson.fromJson(body, callback.mType), callback);
					}
				} catch (Exception e) {// IO，非2xx，解析失败
					sendFailedCallback(response.request(), e, callback);
				}
			}
		});
	}

	private void sendFailedCallback(final Request request, final Exception e, final ResultCallback<?> callback) {
		mDelivery.post(new Runnable() {
			@Override
			public void run() {
				callback.onError(request, e);
			}
		});
	}

	/**
	 * The raw type lets an Object be passed to onResponse, whose parameter type is known only at
	 * runtime.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void sendSuccessCallback(final Object object, final ResultCallback callback) {
		mDelivery.post(new Runnable() {
			@Override
			public void run() {
				callback.onResponse(object);
			}
		});
	}

	/**
	 * 请求回调，T 取自子类的泛型参数
	 */
	public static abstract class ResultCallback<T> {
		Type mType;

		public ResultCallback() {
			// Reads T from the anonymous subclass, so new ResultCallback<User>(){...} gives mType
			// = User.class; a raw subclass has a plain Class superclass and is rejected at
			// construction.
			Type superclass = getClass().getGenericSuperclass();
			if (superclass instanceof Class) {
				throw new RuntimeException("Missing type parameter.");
			}
			mType = ((ParameterizedType) superclass).getActualTypeArguments()[0];
		}

		public abstract void onError(Request request, Exception e);

		public abstract void onResponse(T response);
	}

	/**
	 * 请求参数
	 */
	public static class Param {
		/**
		 * Package-private and read directly by the form and multipart builders.
		 */
		String key;
		String value;

		public Param(String key, String value) {
			this.key = key;
			this.value = value;
		}
	}
}
