/*
 * Shows the user's feedback conversation and lets them send a new message. onCreate fills a
 * UserMessAdapter from a JSON array passed in the intent extra "data". When that extra is absent,
 * it asks the server for the list through getFeedbackMess instead. Sending posts the user id from
 * MySharedPreferences with the text and disables the send button until onSuccess or onFail
 * re-enables it. A successful send calls getFeedbackMess again, so the list is rebuilt from the
 * server's "messData" array. Both server actions share one RequestResultCallback and are told
 * apart by the action-type byte.
 */
package com.sl.ixiaohua;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.sl.ixiaohua.adapter.UserMessAdapter;
import com.sl.ixiaohua.bean.UserMessBean;
import com.sl.ixiaohua.net.HttpTask;
import com.sl.ixiaohua.net.RequestResultCallback;
import com.sl.ixiaohua.util.MySharedPreferences;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用戶反饋消息功能
 */
public class UserMessActivity extends BaseActivity implements View.OnClickListener, RequestResultCallback {

	/**
	 * Tags echoed back in onSuccess and onFail to tell a send from a list fetch.
	 */
	private static final byte ActionType_FeedbackMess = 0;
	private static final byte ActionType_GetFeedbackMess = 1;
	private ImageView imgv_back;
	private ListView listv_messList;
	private EditText edit_feedback;
	private Button btn_send, btn_reset;
	private UserMessAdapter adapter;
	/**
	 * Holds only the most recently started request; each new send or fetch replaces it.
	 */
	private HttpTask http;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mess_layout);
		init_view();
		Bundle b = this.getIntent().getExtras();

		// Created before branching, so the intent path and a later fetch response both fill the
		// same adapter.
		adapter = new UserMessAdapter(this);

		if (b != null && b.containsKey("data")) {
			String listMessData = b.getString("data");
			// 解析有來消息記錄
			JSONArray jsona_mess;
			try {
				// The extra is a bare array, unlike the fetch response, which wraps it in
				// "messData". Items here carry no time field. A parse error stops at the failing
				// element and keeps the items added before it.
				jsona_mess = new JSONArray(listMessData);
				int n = jsona_mess.length();

				for (int i = 0; i < n; i++) {
					UserMessBean messBean = new UserMessBean();
					JSONObject jsoni = jsona_mess.getJSONObject(i);
					messBean.setID(jsoni.getInt("ID"));
					messBean.setMess(jsoni.getString("mess"));
					messBean.setIsRead(jsoni.getInt("isRead"));
					messBean.setIsSend(jsoni.getInt("isSend"));

					adapter.addItem(messBean);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// 沒有消息數據傳來，重新請求
			getFeedbackMess();
		}
		// If a fetch response arrives after this line, it finds a non-null adapter on the list and
		// calls notifyDataSetChanged instead of attaching.
		listv_messList.setAdapter(adapter);
	}

	private void init_view() {
		imgv_back = (ImageView) findViewById(R.id.imgv_back);
		imgv_back.setOnClickListener(this);

		listv_messList = (ListView) findViewById(R.id.listv_messList);

		edit_feedback = (EditText) findViewById(R.id.edit_feedback);

		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);

		btn_reset = (Button) findViewById(R.id.btn_reset);
		btn_reset.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		setAnimation(UserMessActivity.this, v, R.drawable.flicker, null, null);
		switch (v.getId()) {
		case R.id.imgv_back:
			finish();
			break;
		case R.id.btn_send:
			String mess = edit_feedback.getText().toString();
			// Empty or whitespace-only input sends nothing and shows a toast instead.
			if (mess != null && !mess.trim().equals("")) {
				JSONObject jsono = new JSONObject();
				try {
					jsono.put("userID", MySharedPreferences.getInt("UserID"));
					try {
						jsono.put("mess", new String(mess.getBytes(), "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				http = new HttpTask("userAction!feedbackMess",
						jsono.toString(), this);
				http.setRequest(ActionType_FeedbackMess);
				// The button stays disabled until onSuccess or onFail restores it, which blocks
				// repeat sends while a request is pending.
				btn_send.setText("\u53d1\u9001\u4e2d\u2026\u2026");
				btn_send.setEnabled(false);
			} else {
				ToastInfoShort("\u8bf7\u8f93\u5165\u60a8\u8981\u5bf9\u6211\u8bf4\u7684\u8bdd!");
			}
			break;
		case R.id.btn_reset:
			edit_feedback.setText("");
			break;
		default:
			break;
		}
	}

	/**
	 * 請求服務器推送消息給用戶
	 */
	private void getFeedbackMess() {
		JSONObject jsono = new JSONObject();
		try {
			// The body is {"userID": n}, with n read from MySharedPreferences under the key
			// "UserID".
			jsono.put("userID", MySharedPreferences.getInt("UserID"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		http = new HttpTask("userAction!getFeedbackMess", jsono.toString(),
				this);
		http.setRequest(ActionType_GetFeedbackMess);

	}

	@Override
	public void onSuccess(byte type, String str) {
		switch (type) {
		case ActionType_FeedbackMess:
			try {
				// The send response is expected to carry an "info" string, shown as a toast. A
				// parse error skips the toast, but the button reset, input clear and refresh still
				// run.
				JSONObject jsono = new JSONObject(str);
				ToastInfoShort(jsono.getString("info"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			btn_send.setText("\u53d1\u9001");
			btn_send.setEnabled(true);
			this.edit_feedback.setText("");
			// 發送成功，刷新列表
			getFeedbackMess();
			break;
		case ActionType_GetFeedbackMess:
			// Each fetch clears and refills the adapter rather than appending, so the refresh
			// after a send replaces the previous contents.
			if (adapter == null) {
				adapter = new UserMessAdapter(this);
			} else {
				adapter.clear();
			}

			JSONObject jsono;
			try {
				jsono = new JSONObject(str);
				JSONArray jsona_mess = jsono.getJSONArray("messData");
				int n = jsona_mess.length();

				// Each fetched element also needs a "time" string. An element missing any key ends
				// the loop there, and the earlier items stay in the adapter.
				for (int i = 0; i < n; i++) {
					UserMessBean messBean = new UserMessBean();
					JSONObject jsoni = jsona_mess.getJSONObject(i);
					messBean.setID(jsoni.getInt("ID"));
					messBean.setMess(jsoni.getString("mess"));
					messBean.setIsRead(jsoni.getInt("isRead"));
					messBean.setIsSend(jsoni.getInt("isSend"));
					messBean.setTime(jsoni.getString("time"));

					adapter.addItem(messBean);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (listv_messList.getAdapter() == null) {
				listv_messList.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onFail(byte type, String error) {
		// Runs for both send and fetch failures, so a failed fetch also resets the send button.
		btn_send.setText("\u53d1\u9001");
		btn_send.setEnabled(true);
		ToastInfoShort(error);
	}

}
