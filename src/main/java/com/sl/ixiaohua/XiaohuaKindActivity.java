/*
 * Lists the jokes of one category page by page, with a load-more footer under the list. onCreate
 * reads the category from the extras and asks for page 1. Each reply sets totalPage, perPageNum
 * and mTotalNum and appends its items to a single adapter, so pages pile up. The footer button
 * raises currPage after a one-second delay, guarded by isLoadingNext and isLoadOver, and onFail
 * steps the page back. Tapping an item opens XiaohuaDetailActivity with the item's fields as
 * extras and reports the click to the server.
 */
package com.sl.ixiaohua;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sl.ixiaohua.adapter.XiaohuaAdapter;
import com.sl.ixiaohua.bean.XiaohuaBean;
import com.sl.ixiaohua.net.HttpTask;
import com.sl.ixiaohua.net.RequestResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XiaohuaKindActivity extends BaseActivity implements
		View.OnClickListener, RequestResultCallback {
	/**
	 * Tag of the only request whose reply onSuccess handles.
	 */
	private static final byte ActionType_GetList = 0x00;
	private HttpTask http;
	private ImageView imgv_back;
	private ListView listv_kindList;
	private View loadMoreView;
	private Button loadMoreButton;
	/**
	 * 1-based page number sent with each list request; only the delayed footer task raises it and
	 * only onFail lowers it.
	 */
	private int currPage = 1;
	private int totalPage;
	private int mTotalNum;// 数据总条数
	private int visibleLastIndex; // 当前可见的最后一条的索引
	/**
	 * Set before each request and cleared when the list reply or its failure arrives, so the footer
	 * cannot queue overlapping page loads.
	 */
	private boolean isLoadingNext = false; // 判断是否正在加载，避免重复加载
	private boolean isLoadOver = false; // 数据是否加载完毕
	private int perPageNum;

	private XiaohuaAdapter xiaohuaAdapter;
	private int typeID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiaohua_kind_layout);

		Bundle b = getIntent().getExtras();
		((TextView) findViewById(R.id.txtv_title)).setText(b
				.getString("typeName"));
		typeID = b.getInt("typeID");
		init_view();
		getListData();
	}

	private void init_view() {
		// progressBar is inherited from BaseActivity and is pointed at this layout's loading view
		// before the first request is sent.
		progressBar = (RelativeLayout) findViewById(R.id.layout_loading);
		imgv_back = (ImageView) findViewById(R.id.imgv_back);
		imgv_back.setOnClickListener(this);
		listv_kindList = (ListView) findViewById(R.id.listv_kindList);
		loadMoreView = LayoutInflater.from(this).inflate(R.layout.loadmore,
				null);
		loadMoreButton = (Button) loadMoreView
				.findViewById(R.id.loadMoreButton);
		loadMoreButton.setOnClickListener(this);
		// 加入底部的View，注意要放在setAdapter前面
		listv_kindList.addFooterView(loadMoreView);

		listv_kindList.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Index of the last row on screen: first row 10 with 5 rows visible gives 14.
				visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
				// The footer counts as a list row, so the list holds mTotalNum + 1 rows once every
				// joke is loaded: with 25 jokes the 26th row is the footer. At that point the
				// footer is removed and isLoadOver set, which blocks further loads.
				if (totalItemCount == mTotalNum + 1) {

					isLoadOver = true;
					listv_kindList.setSelection(visibleLastIndex);
					listv_kindList.requestFocusFromTouch();
					listv_kindList.removeFooterView(loadMoreView);
					ToastInfoShort("数据全部加载完!");
				}
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {

				int itemsLastIndex = listv_kindList.getCount() - 1; // 数据集最后一项的索引
				int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项
			}
		});

	}

	private void getListData() {
		isLoadingNext = true;
		JSONObject jsono = new JSONObject();
		try {
			jsono.put("currPage", currPage);
			jsono.put("typeID", typeID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		http = new HttpTask("xiaohuaAction!getKindList", jsono.toString(), this);
		http.setRequest(ActionType_GetList);
	}

	@Override
	public void onClick(View v) {
		setAnimation(XiaohuaKindActivity.this, v, R.drawable.flicker, null,
				null);
		switch (v.getId()) {
		case R.id.imgv_back:
			finish();
			break;
		case R.id.loadMoreButton:
			// Loads only while pages remain and none is in flight: with totalPage 3, currPage 2
			// asks for page 3, while currPage 3 does nothing.
			if (currPage < totalPage && !isLoadingNext && !isLoadOver) {
				loadMoreButton.setText("正在加载下" + perPageNum + "条数据……");
				// The page number is raised inside the delayed task, right before the request, so
				// a failure stepped back by onFail returns to the page last shown.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						currPage++;
						getListData();
					}
				}, 1000);
				// Set here rather than waiting for getListData, so taps during the one-second
				// delay are ignored.
				isLoadingNext = true;
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onSuccess(byte type, String str) {
		this.closeProgress();
		switch (type) {
		case ActionType_GetList:
			// The adapter is never cleared, so each page's items are added after those of the
			// earlier pages.
			if (xiaohuaAdapter == null) {
				xiaohuaAdapter = new XiaohuaAdapter(this);
			}
			// Cleared before parsing, so a malformed reply still lets the footer ask again.
			isLoadingNext = false;

			try {
				JSONObject jsonObject = new JSONObject(str);
				totalPage = jsonObject.getInt("totalPage");
				perPageNum = jsonObject.getInt("perPageNum");
				mTotalNum = jsonObject.getInt("mTotalNum");
				JSONArray jsona_xiaohua_data = jsonObject
						.getJSONArray("kindData");
				int num = jsona_xiaohua_data.length();
				for (int i = 0; i < num; i++) {
					JSONObject json_xiao = jsona_xiaohua_data
							.getJSONObject(i);
					XiaohuaBean xiaohuaBean = new XiaohuaBean(
							json_xiao.getInt("id"));
					xiaohuaBean.setTypeName(json_xiao.getString("typeName"));
					xiaohuaBean.setTitle(json_xiao.getString("title"));
					xiaohuaBean.setContent(json_xiao.getString("content"));
					xiaohuaBean.setClickNum(json_xiao.getInt("clickNum"));
					xiaohuaBean.setLeCoin(json_xiao.getInt("leCoin"));
					xiaohuaBean.setCommentNum(json_xiao.getInt("commentNum"));
					xiaohuaBean.setSaveNum(json_xiao.getInt("saveNum"));
					xiaohuaAdapter.addItem(xiaohuaBean);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (listv_kindList.getAdapter() == null) {
				listv_kindList.setAdapter(xiaohuaAdapter);
				// The item listener is set once, together with the adapter; it reads from
				// xiaohuaAdapter, so it also sees rows from later pages.
				listv_kindList
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> adapter,
									View view, int index, long id) {
								XiaohuaBean bean = xiaohuaAdapter.getItem(index);
								Intent intent = new Intent(
										XiaohuaKindActivity.this,
										XiaohuaDetailActivity.class);
								// These keys are the ones XiaohuaDetailActivity reads in its
								// onCreate.
								Bundle b = new Bundle();
								b.putString("title", bean.getTitle());
								b.putString("content", bean.getContent());
								b.putInt("commentNum", bean.getCommentNum());
								b.putInt("saveNum", bean.getSaveNum());
								b.putInt("clickNum", bean.getClickNum());
								b.putInt("id", bean.getID());
								intent.putExtras(b);
								startActivity(intent);
                                JSONObject json =new JSONObject();
                                try {
									json.put("id", bean.getID());
								} catch (JSONException e) {
									e.printStackTrace();
								}
                                
                                // The click-count update passes no callback and no request type;
                                // this screen handles no reply for it.
                                http =new HttpTask("xiaohuaAction!updateClickNum", json.toString(), null);
                                http.setRequest();
							}
						});
			} else {
				xiaohuaAdapter.notifyDataSetChanged();
			}
			this.listv_kindList.setVisibility(View.VISIBLE);
			// When the whole category is smaller than one page, such as 8 jokes at 10 per page,
			// there is nothing more to load and the footer is removed; otherwise its label shows
			// the page size.
			if (mTotalNum < perPageNum) {
				listv_kindList.removeFooterView(loadMoreView);
			} else {
				loadMoreButton.setText("查看下" + perPageNum + "条数据");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFail(byte type, String error) {
		this.closeProgress();
		// A failed first page keeps currPage at 1, since the page number never drops below the
		// first.
		ToastInfoShort(error);
		// Only the footer asks for pages after the first, so a failed one is asked for again by the
		// next tap.
		if (currPage > 1)
			currPage--;
		isLoadingNext = false;
	}
}
