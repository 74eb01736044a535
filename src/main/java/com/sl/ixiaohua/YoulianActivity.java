/*
 * Shows a list of links fetched from the server and opens a tapped link in a browser. request
 * sends the list call with no body, and analysis_json turns the youlian array into YoulianBean
 * rows. Each tap first reports the click by id, then starts a view intent for the link. The http
 * field is replaced by each new request, and onSuccess acts only on the list reply.
 */
package com.sl.ixiaohua;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sl.ixiaohua.adapter.YoulianAdapter;
import com.sl.ixiaohua.bean.YoulianBean;
import com.sl.ixiaohua.net.HttpTask;
import com.sl.ixiaohua.net.RequestResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YoulianActivity extends BaseActivity implements View.OnClickListener, RequestResultCallback {
	private HttpTask http;
	/**
	 * Request tags; onSuccess parses only the GetYouLian reply and leaves the click-update reply
	 * unhandled.
	 */
	private static final byte ActionType_GetYouLian =0x00;
	private static final byte ActionType_UpdateClickYouLian=0x01;
	private YoulianAdapter listItemAdapter;
	private ListView listv_youlian;
	private ImageView imgv_back;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.youlian_layout);
		listv_youlian = (ListView) this.findViewById(R.id.listv_youlian);
		progressBar = (RelativeLayout) this.findViewById(R.id.layout_loading);
		imgv_back=(ImageView)findViewById(R.id.imgv_back);
		imgv_back.setOnClickListener(this);
		request();
	}

	private void request() {

		http = new HttpTask("userAction!youLian", null, this);
		http.setRequest(ActionType_GetYouLian);
	}
	private void updateClickNum(int id){
		
		JSONObject jsono=new JSONObject();
		try {
			jsono.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		
		http=new HttpTask("userAction!updateClickYouLian", jsono.toString(), this);
		http.setRequest(ActionType_UpdateClickYouLian);		
	}

	private void analysis_json(String jsonData) {
		// A null reply only hides the loading view; the list stays hidden.
		if (jsonData == null) {
			this.closeProgress();
		} else {
			// A new adapter is built for every reply.
			listItemAdapter = new YoulianAdapter(YoulianActivity.this);
			try {
				JSONObject jsonObject = new JSONObject(jsonData);
				JSONArray jsonArray=jsonObject.getJSONArray("youlian");
				int num = jsonArray.length();
				// With an empty array no adapter or item listener is set, yet the loading view is
				// still closed and the empty list made visible.
				if (num > 0) {
					for (int i = 0; i < num; i++) {
						JSONObject item=jsonArray.getJSONObject(i);
						YoulianBean listitem = new YoulianBean(item.getInt("id"));
						listitem.setTitle(item.getString("title"));
						listitem.setLink(item.getString("link"));
						listItemAdapter.addItem(listitem);
					}

					if (listv_youlian.getAdapter() == null) {
						listv_youlian.setAdapter(listItemAdapter);
					} else {
						listItemAdapter.notifyDataSetChanged();
					}
					listv_youlian
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> adapter,
										View view, int index, long id) {

									// The row is read through the AdapterView, so it comes from
									// whichever adapter the list holds.
									YoulianBean item = (YoulianBean) adapter.getItemAtPosition(index);
									// The click is reported before the browser is started; its
									// reply changes nothing on this screen.
									updateClickNum(item.getID());
									Uri uri = Uri.parse(item.getLink());
									Intent it = new Intent(
											Intent.ACTION_VIEW, uri);
									// The stock browser is asked for; without it the link opens in
									// the browser the device has.
									it.setClassName("com.android.browser",
											"com.android.browser.BrowserActivity");
									if (it.resolveActivityInfo(getPackageManager(), 0) == null)
										it.setComponent(null);
									startActivity(it);
								}
							});
				}
				this.closeProgress();
				listv_youlian.setVisibility(View.VISIBLE);				
			} catch (JSONException e) {
				e.printStackTrace();
				// A malformed reply goes through onFail, which hides the loading view and shows
				// this message, the same as a network failure would.
				onFail(ActionType_GetYouLian, "哎，您的网络不给力啊！");
			}

		}

	}

	public void onClick(View v) {
		setAnimation(YoulianActivity.this, v, R.drawable.flicker, null,null);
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
		case ActionType_GetYouLian:
			analysis_json(str);
			break;
		case ActionType_UpdateClickYouLian:
			
			break;
		default:
			break;
		}		
	}

	@Override
	public void onFail(byte type, String error) {
		this.closeProgress();
		ToastInfoShort(error);
	}

}
