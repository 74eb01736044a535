/*
 * Posts an action name to a fixed server base URL in an AsyncTask and reports the outcome to a
 * RequestResultCallback, tagged with a request-type byte. setRequest checks connectivity first.
 * With a network it runs the task; otherwise it either fails at once or offers the wireless
 * settings in a dialog, depending on the static isNoInfoConnet flag. doInBackground AES-encrypts a
 * non-empty parameter as the POST body and returns the response text from its first '{'.
 * onPostExecute turns null into onFail and anything else into onSuccess. AsyncTask.execute may run
 * only once, so each instance serves one request.
 */
package com.sl.ixiaohua.net;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.sl.ixiaohua.BaseActivity;
import com.sl.ixiaohua.util.CryptUtil;

import java.io.ByteArrayOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpTask extends AsyncTask<Object, Integer, Object> {

	/**
	 * Base address; the action name is appended directly, e.g. URL + "userAction!login".
	 */
	public static final String URL = "http://api.example/";

	/** 网络连接超时时间 */
	protected final static int connectTimeout = 5 * 1000;
	/** 网络读取数据的超时时间 */
	protected final static int readTimeout = 5 * 1000;

	/** 请求的方法名 */
	protected String actionName = null;
	/**
	 * Plain-text body; doInBackground replaces it with its encrypted form.
	 */
	protected String parameter = null;

	/**
	 * Passed back unchanged to the callback so one callback can tell requests apart; stays 0 when
	 * the no-argument setRequest is used.
	 */
	private byte request_type;

	private RequestResultCallback requestCallback = null;
	/**
	 * Shared by all tasks. Set by the dialog's No button and not cleared in this class, so later
	 * offline requests fail at once without a dialog.
	 */
	public static boolean isNoInfoConnet = false;

	public HttpTask(String actionName, String param,
			RequestResultCallback callback) {
		this.actionName = actionName;
		this.parameter = param;
		this.requestCallback = callback;
	}

	public void setRequest(byte type) {
		this.request_type = type;
		if (BaseActivity.isHaveNet())
			execute(URL);
		else {

			if (isNoInfoConnet) {
				if (requestCallback != null)
					requestCallback.onFail(request_type, "哎，您的网络不给力啊！");
				// Uses BaseActivity.instance, which must be non-null here.
				BaseActivity.instance.closeProgress();
			} else
				openNetDialog();
		}
	}

	/**
	 * 不指定请求类型
	 */
	public void setRequest() {
		if (BaseActivity.isHaveNet())
			execute(URL);
		else {
			if (isNoInfoConnet) {
				if (requestCallback != null)
					requestCallback.onFail(request_type, "哎，您的网络不给力啊！");
				BaseActivity.instance.closeProgress();
			} else
				openNetDialog();
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		HttpUriRequest httpRequest = null;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			String serverURL = URL + actionName;
			httpRequest = new HttpPost(serverURL);
			Log.d("HttpTask", "URL=" + URL + actionName);

			// Apache HttpClient parameter keys for the connection and socket timeouts, both 5
			// seconds.
			httpRequest.getParams().setParameter(
					"http.connection.timeout",
					Integer.valueOf(connectTimeout));
			httpRequest.getParams().setParameter("http.socket.timeout",
					Integer.valueOf(readTimeout));

			// A null or empty parameter sends a POST with no body.
			if (parameter != null && !parameter.equals("")) {
				parameter = CryptUtil.getInstance().encryptAES(parameter);
				// 元数据上保存提取数据
				((HttpPost) httpRequest).setEntity(new StringEntity(parameter,
						"UTF-8"));
			}

			HttpResponse httpResponse = httpClient.execute(httpRequest);

			// Any status other than 200 falls through to return null, which becomes onFail.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				ByteArrayOutputStream outstream = new ByteArrayOutputStream();
				HttpEntity entity = httpResponse.getEntity();
				entity.writeTo(outstream);

				// response 返回的数据
				String response = new String(outstream.toByteArray()).trim();
				// Drops anything before the first '{'. If there is none, indexOf gives -1 and
				// substring throws, which the catch below absorbs, so the result is null.
				response = response.substring(response.indexOf("{"));
				outstream.close();

				// response cannot be null here, so the text is returned whenever a callback is
				// set; with no callback the task returns null.
				if (requestCallback != null && response != null) {
					return response;
				}
				Log.d("HttpTask", "AsyncHttpGet  request to actionName :"
						+ actionName + "  finished !");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// A new client is created per request, so its connection manager is shut down each
			// time.
			httpClient.getConnectionManager().shutdown();
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(Object result) {
		// Null covers exceptions, non-200 status, a body without '{', and a missing callback.
		if (result == null) {
			if (requestCallback != null)
				requestCallback.onFail(request_type, "哎，您的网络不给力啊！");
			return;
		}
		String resultStr = result.toString();
		System.out.println(resultStr);
		if (requestCallback != null)
			requestCallback.onSuccess(request_type, resultStr);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	/**
	 * Clearing the callback stops this task, including its dialog buttons, from reporting to the
	 * caller afterwards.
	 */
	public void cancel() {
		cancel(true);
		requestCallback = null;
	}

	/**
	 * 打开网络设置dialog
	 */
	public final void openNetDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(
				BaseActivity.instance).setTitle("没有可用的网络").setMessage("是否对网络进行设置？");

		dialog.setPositiveButton("是", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// The explicit component opens the system wireless settings screen; the action is
				// then replaced with VIEW.
				Intent mIntent = new Intent("/");
				ComponentName comp = new ComponentName("com.android.settings",
						"com.android.settings.WirelessSettings");
				mIntent.setComponent(comp);
				mIntent.setAction("android.intent.action.VIEW");
				// The Yes button does not call onFail, so the caller gets no result for this
				// request.
				BaseActivity.instance.closeProgress();
				BaseActivity.instance.startActivity(mIntent);
			}
		});
		dialog.setNeutralButton("否", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
				if (requestCallback != null)
					requestCallback.onFail(request_type, "哎，您的网络不给力啊！");
				isNoInfoConnet = true;
				BaseActivity.instance.closeProgress();
			}
		}).show();
	}
}
