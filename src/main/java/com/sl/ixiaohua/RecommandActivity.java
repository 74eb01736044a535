/*
 * Shows a list of recommendation entries fetched from the server. onCreate binds the views and
 * calls request(). Its HttpTask reports back through onSuccess or onFail with the action-type byte
 * the request was started with. onSuccess passes the GetRecommand response to analysis_json, which
 * fills a fresh RecommandAdapter with RecommandBean items and then hides the loading view.
 * updateClickNum posts an id to a separate action on the same callback, but onSuccess handles only
 * the GetRecommand type.
 */
package com.sl.ixiaohua;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sl.ixiaohua.adapter.RecommandAdapter;
import com.sl.ixiaohua.bean.RecommandBean;
import com.sl.ixiaohua.net.HttpTask;
import com.sl.ixiaohua.net.RequestResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommandActivity extends BaseActivity implements View.OnClickListener, RequestResultCallback {

	/**
	 * Request tags given to setRequest and echoed back to onSuccess and onFail, so one callback
	 * can tell the two server actions apart.
	 */
	private static final byte ActionType_GetRecommand = 0;
	private static final byte ActionType_UpdateClickRecommand = 1;
	private ImageView imgv_back;
	private ListView listv_recommand;
	private HttpTask http;
	private RecommandAdapter listItemAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.recommand_layout);

		listv_recommand = (ListView) findViewById(R.id.listv_recommand);

		// progressBar is inherited from BaseActivity and is bound before request() starts.
		progressBar = (RelativeLayout) findViewById(R.id.layout_loading);

		imgv_back = (ImageView) findViewById(R.id.imgv_back);
		imgv_back.setOnClickListener(this);

		request();
	}

	/**
	 * 请求加载推薦數據
	 */
	private void request() {

		http = new HttpTask("userAction!recommand", null, this);
		http.setRequest(ActionType_GetRecommand);
	}

	/**
	 * 點擊統計
	 */
	public void updateClickNum(int id) {
		// For id 7 the body sent is {"id":7}.
		JSONObject jsono = new JSONObject();
		try {
			jsono.put("id", id);
		} catch (JSONException e) {

			e.printStackTrace();
		}

		http = new HttpTask("userAction!updateClickRecommand", jsono.toString(), this);
		http.setRequest(ActionType_UpdateClickRecommand);
	}

	/**
	 * A null body only closes the loading view. Otherwise it expects an object with a "recommand"
	 * array whose elements each have id, name, info, iconPath, imgPath1 to imgPath3 and url. A
	 * missing key throws and goes to onFail with the GetRecommand type.
	 */
	private void analysis_json(String jsonData) {
		if (jsonData == null) {
			closeProgress();
		} else {
			listItemAdapter = new RecommandAdapter(this);

			JSONObject jsono;
			try {
				jsono = new JSONObject(jsonData);

				JSONArray jsonArray = jsono.getJSONArray("recommand");

				int num = jsonArray.length();
				// An empty array attaches no adapter, but still closes the loading view and shows
				// the list.
				if (num > 0) {

					for (int i = 0; i < num; i++) {
						JSONObject item = jsonArray.getJSONObject(i);
						RecommandBean listitem = new RecommandBean();

						listitem.setID(item.getInt("id"));
						listitem.setName(item.getString("name"));
						listitem.setInfo(item.getString("info"));
						listitem.setIconPath(item.getString("iconPath"));
						listitem.setImgPath1(item.getString("imgPath1"));
						listitem.setImgPath2(item.getString("imgPath2"));
						listitem.setImgPath3(item.getString("imgPath3"));
						listitem.setUrl(item.getString("url"));

						listItemAdapter.addItem(listitem);
					}

					// The adapter is attached only on the first load that returns items; later
					// loads call notifyDataSetChanged instead.
					if (listv_recommand.getAdapter() == null) {
						listv_recommand.setAdapter(listItemAdapter);
					} else {
						listItemAdapter.notifyDataSetChanged();
					}
				}
				// A JSONException skips these two lines and fails the request instead.
				closeProgress();
				listv_recommand.setVisibility(View.VISIBLE);
			} catch (JSONException e) {

				e.printStackTrace();
				onFail(ActionType_GetRecommand, "哎，您的网络不给力啊！");
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The flicker animation runs for every clicked view before the switch.
		setAnimation(RecommandActivity.this, v, R.drawable.flicker, null, null);
		switch (v.getId()) {
		case R.id.imgv_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onSuccess(byte type, String str) {
		switch (type) {
		case ActionType_GetRecommand:
			analysis_json(str);
			break;

		default:
			break;
		}
	}

	@Override
	public void onFail(byte type, String error) {
		closeProgress();
		ToastInfoShort(error);
	}
}
