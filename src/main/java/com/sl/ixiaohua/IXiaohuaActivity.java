/*
 * Drives the main screen of the jokes app. Three views share one content area: a paged hot list, a
 * grid of kinds and a list of the user's saved jokes. Each request goes out through HttpTask
 * tagged with a byte action type, and onSuccess or onFail routes the reply by that tag. onSuccess
 * caches each reply string in MySharedPreferences and passes it to an analyze method. onFail
 * replays the last cached string, so earlier data still shows after a failure. Login runs first
 * and decides menu items, the new-message badge, the ad area and the update prompt; a successful
 * login then starts the first hot request.
 */
package com.sl.ixiaohua;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sl.ixiaohua.adapter.XiaohuaAdapter;
import com.sl.ixiaohua.adapter.XiaohuaKindAdapter;
import com.sl.ixiaohua.bean.MyAdBean;
import com.sl.ixiaohua.bean.XiaohuaBean;
import com.sl.ixiaohua.bean.XiaohuaKindBean;
import com.sl.ixiaohua.control.AutoHScrollImg;
import com.sl.ixiaohua.control.CustomAskDialog;
import com.sl.ixiaohua.control.OneBtnDialog;
import com.sl.ixiaohua.control.ScaleScrollTextView;
import com.sl.ixiaohua.net.HttpTask;
import com.sl.ixiaohua.net.RequestResultCallback;
import com.sl.ixiaohua.util.MySharedPreferences;
import com.brariria.adsdk.UUAppConnect;
import com.brariria.adsdk.UpdatePointListener;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @项目名称：i笑话主程式
 * @类名称：IXiaohuaActivity.java
 */

public class IXiaohuaActivity extends BaseActivity implements OnClickListener, RequestResultCallback {

	// ===========================================================
	// 刷新按钮
	private ImageView imgv_refresh;
	/**
	 * Tapping toggles layout_dropMenu between shown and gone.
	 */
	private ImageView imgv_more;
	/**
	 * New-message badge; analyzeLoginData shows it when the login reply has isNewMess 1, and
	 * tapping it hides it and opens UserMessActivity.
	 */
	private ImageView imgv_mess;

	/**
	 * Holds the menu TextViews; every menu item handler in onClick hides it before acting.
	 */
	private LinearLayout layout_dropMenu;
	// 显示内容
	private GridView gridV_xiaohuaKindList;
	/**
	 * Only one of listv_hotRecommend, gridV_xiaohuaKindList and listv_localSave is visible at a
	 * time; each analyze method shows its own and hides the other two.
	 */
	private ListView listv_hotRecommend;
	private ListView listv_localSave;

	/**
	 * Long-press menu for a saved row, rebuilt on every long press; set back to null on dismiss so
	 * the handlers only dismiss one that is still showing.
	 */
	private PopupWindow popupWindow;

	// 底部文本控件
	private TextView txtv_hot, txtv_kind, txtv_localSave;
	// 底部广告
	private LinearLayout adViewLayout;
	// 下拉列表
	private TextView txtv_getMoney, txtv_share, txtv_menuitem_recommend, txtv_menuitem_feedback, txtv_menuitem_about,
			txtv_exit, txtv_menuitem_link;

	// 滚动提示内容
	private ScaleScrollTextView htxtv_info;
	// 热门推荐adapter
	private XiaohuaAdapter xiaohuaHotAdapter;
	// 分类
	private XiaohuaKindAdapter xiaohuaKindAdapter;
	// 本地收藏
	private XiaohuaAdapter xiaohuaSaveAdapter;

	/**
	 * 1-based number of the hot page last requested; the load-more runnable raises it and onFail
	 * may lower it again.
	 */
	private int currPage_hot = 1;
	/**
	 * From the reply's totalPage; load more is allowed only while currPage_hot is below it.
	 */
	private int totalPage_hot;
	/**
	 * Rows per hot page from the reply; analyzeHomeData keeps the first (currPage_hot - 1) *
	 * perPageNum_hot rows before appending a reply.
	 */
	private int perPageNum_hot;
	/**
	 * Total number of hot rows the server reports; onScroll compares the list count with it to
	 * detect the end, and analyzeHomeData drops the footer when it is under one page.
	 */
	private int mTotalNum_hot;
	/**
	 * True from requestHot until analyzeHomeData runs, so a second load-more tap during a request
	 * does nothing.
	 */
	private boolean isLoadingNext_hot = false;
	/**
	 * Set by onScroll once every row is in the list and never cleared in this class, so load more
	 * stays blocked from then on.
	 */
	private boolean isLoadOver_hot = false;

	/**
	 * Footer row holding loadMoreButton_hot; removed once all rows are loaded or the total fits in
	 * one page.
	 */
	private View loadMoreView_hot;
	private Button loadMoreButton_hot;
	/**
	 * Position of the last visible row, footer included; used to keep the scroll position when the
	 * footer is removed.
	 */
	private int visibleLastIndex_hot;
	/**
	 * Looked up only inside analyzeLoginData when the stored ad flag allows ads.
	 */
	private TextView txtv_hideAd;

	// ===============请求类型===============
	private static final byte ActionType_Login = 0x00;
	private static final byte ActionType_GetKind = 0x01;
	private static final byte ActionType_GetHot = 0x02;
	private static final byte ActionType_SpendCoin = 0x03;
	private static final byte ActionType_FeedBack = 0x04;
	private static final byte ActionType_GetMySave = 0x05;
	private static final byte ActionType_DelMySave = 0x06;

	/**
	 * Holds the most recent HttpTask; each request replaces it.
	 */
	private HttpTask http;

	// ============================================================

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// progressBar is inherited from BaseActivity and is assigned here, before login() sends
		// the first request.
		progressBar = (RelativeLayout) findViewById(R.id.layout_loading);
		// ==================初始化控件============================
		init_view();
		// ==================请求登录程序===============================
		login();

	}

	// ====================================
	/**
	 * 初始化控件
	 * 
	 */
	private void init_view() {
		imgv_more = (ImageView) findViewById(R.id.imgv_more);
		imgv_more.setOnClickListener(this);
		imgv_refresh = (ImageView) findViewById(R.id.imgv_refresh);
		imgv_refresh.setOnClickListener(this);
		htxtv_info = (ScaleScrollTextView) findViewById(R.id.htxtv_info);

		layout_dropMenu = (LinearLayout) findViewById(R.id.layout_dropMenu);
		txtv_getMoney = (TextView) findViewById(R.id.txtv_getMoney);
		txtv_getMoney.setOnClickListener(this);
		txtv_share = (TextView) findViewById(R.id.txtv_share);
		txtv_share.setOnClickListener(this);
		txtv_menuitem_about = (TextView) findViewById(R.id.txtv_menuitem_about);
		txtv_menuitem_about.setOnClickListener(this);
		txtv_menuitem_feedback = (TextView) findViewById(R.id.txtv_menuitem_feedback);
		txtv_menuitem_feedback.setOnClickListener(this);
		txtv_menuitem_link = (TextView) findViewById(R.id.txtv_menuitem_link);
		txtv_menuitem_link.setOnClickListener(this);
		txtv_menuitem_recommend = (TextView) findViewById(R.id.txtv_menuitem_recommend);
		txtv_menuitem_recommend.setOnClickListener(this);
		txtv_exit = (TextView) findViewById(R.id.txtv_exit);
		txtv_exit.setOnClickListener(this);

		txtv_hot = (TextView) findViewById(R.id.txtv_hot);
		txtv_hot.setOnClickListener(this);
		txtv_kind = (TextView) findViewById(R.id.txtv_kind);
		txtv_kind.setOnClickListener(this);
		txtv_localSave = (TextView) findViewById(R.id.txtv_localSave);
		txtv_localSave.setOnClickListener(this);
		// The angle brackets mark the active tab; the analyze methods move them when they switch
		// views.
		txtv_hot.setText("<热门>");
		txtv_kind.setText("分类");
		txtv_localSave.setText("收藏");

		// 热门推荐列表
		listv_hotRecommend = (ListView) findViewById(R.id.listv_hotRecommend);
		// The footer is added here, before analyzeHomeData sets the adapter; on older Android
		// versions addFooterView after setAdapter throws.
		loadMoreView_hot = LayoutInflater.from(this).inflate(R.layout.loadmore, null);
		loadMoreButton_hot = (Button) loadMoreView_hot.findViewById(R.id.loadMoreButton);
		loadMoreButton_hot.setOnClickListener(this);
		listv_hotRecommend.addFooterView(loadMoreView_hot);
		listv_hotRecommend.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int itemsLastIndex = listv_hotRecommend.getCount() - 1; // 数据集最后一项的索引
				int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				visibleLastIndex_hot = firstVisibleItem + visibleItemCount - 1;
				// Row count plus the footer. Example: mTotalNum_hot 25 gives lastIndex 26, so once
				// all 25 rows and the footer are in the list the end is reached; after
				// removeFooterView the count drops to 25, so this block does not run again.
				int lastIndex = mTotalNum_hot + 1;
				if (totalItemCount == lastIndex) {
					isLoadOver_hot = true;
					// Keeps the list on the last visible row while the footer is taken out.
					listv_hotRecommend.setSelection(visibleLastIndex_hot);
					listv_hotRecommend.requestFocusFromTouch();
					listv_hotRecommend.removeFooterView(loadMoreView_hot);
					ToastInfoShort("数据全部加载完!");

				}
			}
		});

		// 分类列表
		gridV_xiaohuaKindList = (GridView) findViewById(R.id.gridV_xiaohuaKindList);
		// A tapped kind opens XiaohuaKindActivity with that kind's typeName and typeID as extras.
		gridV_xiaohuaKindList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
				XiaohuaKindBean bean = xiaohuaKindAdapter.getItem(index);
				Bundle b = new Bundle();
				Intent intent_kind = new Intent(IXiaohuaActivity.this, XiaohuaKindActivity.class);
				b.putString("typeName", bean.getTypeName());
				b.putInt("typeID", bean.getTypeID());
				intent_kind.putExtras(b);
				startActivity(intent_kind);
			}
		});

		// 本地收藏列表
		listv_localSave = (ListView) findViewById(R.id.listv_localSave);
		// A short tap opens the saved joke; a long tap opens the look/delete popup instead.
		listv_localSave.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
				lookLocalSave(index);
			}
		});
		listv_localSave.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, final int index, long id) {
				View popupWindow_view = getLayoutInflater().inflate(R.layout.popmenu_item, null, false);
				// WIDTH is inherited; screens 320 wide or narrower get a 70 by 64 popup, wider
				// ones 110 by 84.
				if (WIDTH <= 320) {
					popupWindow = new PopupWindow(popupWindow_view, 70, 64, true);

				} else {
					popupWindow = new PopupWindow(popupWindow_view, 110, 84, true);
				}
				popupWindow.setAnimationStyle(R.style.AnimationFade);
				// A touch that reaches the popup's root view dismisses it; returning false does
				// not consume the event.
				popupWindow_view.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
							popupWindow = null;
						}
						return false;
					}
				});
				TextView txtv_look = (TextView) popupWindow_view.findViewById(R.id.txtv_look);
				txtv_look.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// index is the row captured from the long press that built this popup.
						lookLocalSave(index);
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
							popupWindow = null;
						}
					}
				});
				TextView txtv_del = (TextView) popupWindow_view.findViewById(R.id.txtv_del);
				txtv_del.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Only the request is sent here; the row leaves the list in onSuccess,
						// once the server confirms and echoes the index.
						requestDelMySave(index);
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
							popupWindow = null;
						}

					}
				});
				// The popup is anchored under the long-pressed row.
				popupWindow.showAsDropDown(v);
				// The long press is consumed, so lifting the finger does not also open the item.
				return true;
			}
		});

		// 底部广告容器
		adViewLayout = (LinearLayout) findViewById(R.id.adViewLayout);

		imgv_mess = (ImageView) findViewById(R.id.imgv_mess);
		imgv_mess.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Every tapped view gets the flicker animation before the switch on its id.
		setAnimation(this, v, R.drawable.flicker, null, null);
		switch (v.getId()) {
		case R.id.loadMoreButton:
			// The footer button acts only while the hot list is the visible view.
			if (!listv_hotRecommend.isShown())
				return;
			// Loads the next page only when one exists, none is in flight and the end has not been
			// reached; isLoadingNext_hot is cleared again in analyzeHomeData.
			if (currPage_hot < totalPage_hot && !isLoadingNext_hot && !isLoadOver_hot) {
				isLoadingNext_hot = true;
				loadMoreButton_hot.setText("正在加载下" + perPageNum_hot + "条数据……");
				// The handler is created on the UI thread, so the runnable runs there after 1000
				// ms; currPage_hot keeps the old page number until then.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						currPage_hot++;
						requestHot();
					}
				}, 1000);

			}
			break;
		case R.id.imgv_more:
			if (layout_dropMenu.isShown()) {
				layout_dropMenu.setVisibility(View.GONE);
			} else {
				layout_dropMenu.setVisibility(View.VISIBLE);
			}

			break;
		case R.id.htxtv_info:
			// analyzeHomeData registers this activity as the ticker's click listener; the link
			// comes from the ticker's getClickLink.
			Uri uri = Uri.parse(htxtv_info.getClickLink());
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			// The intent first targets the stock browser activity by class name.
			it.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
			// Without the stock browser the link opens in the browser the device has.
			if (it.resolveActivityInfo(getPackageManager(), 0) == null)
				it.setComponent(null);
			startActivity(it);
			break;
		case R.id.imgv_mess:
			// The badge hides on tap and shows again only on a later login reply with isNewMess 1.
			imgv_mess.setVisibility(View.GONE);
			Intent intent_messv = new Intent(this, UserMessActivity.class);
			startActivity(intent_messv);
			break;

		case R.id.imgv_refresh:
			// The refresh button stays disabled and dimmed until an analyze method or onFail turns
			// it back on; only the view now showing is reloaded.
			imgv_refresh.setEnabled(false);
			imgv_refresh.setImageResource(R.drawable.btn_refresh_off);
			if (listv_hotRecommend.isShown()) {
				requestHot();
			} else if (gridV_xiaohuaKindList.isShown()) {
				requestKind();
			} else if (listv_localSave.isShown()) {
				requestMySave();
			}
			break;
		case R.id.txtv_hot:
			// The first tap on a tab without data sends its request, and the analyze method then
			// shows the view; later taps just switch views without reloading.
			if (xiaohuaHotAdapter == null) {
				requestHot();
				return;
			}
			listv_hotRecommend.setVisibility(View.VISIBLE);
			gridV_xiaohuaKindList.setVisibility(View.GONE);
			listv_localSave.setVisibility(View.GONE);
			break;
		case R.id.txtv_kind:
			if (xiaohuaKindAdapter == null) {
				requestKind();
				return;
			}
			listv_hotRecommend.setVisibility(View.GONE);
			gridV_xiaohuaKindList.setVisibility(View.VISIBLE);
			listv_localSave.setVisibility(View.GONE);
			break;
		case R.id.txtv_localSave:
			// Unlike the other tabs, the saved list is fetched again on every tap.
			requestMySave();
			break;
		case R.id.txtv_getMoney:
			layout_dropMenu.setVisibility(View.GONE);
			// Opens the ad SDK's offer screen.
			UUAppConnect.getInstance(this).showOffers();
			break;
		case R.id.txtv_share:
			layout_dropMenu.setVisibility(View.GONE);
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, "好友推荐");
			// The share text ends with the SoftUrl stored by analyzeLoginData.
			intent.putExtra(Intent.EXTRA_TEXT, "嗨，我正在使用i笑吧看笑话呢，哈哈， 笑话很多，还特逗，你也来试试哈!!!" + MySharedPreferences.getString("SoftUrl"));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(intent, getTitle()));
			break;
		case R.id.txtv_menuitem_about:
			layout_dropMenu.setVisibility(View.GONE);
			OneBtnDialog.Builder customBuilder = new OneBtnDialog.Builder(this);
			// The about text is the one stored from the last parsed login reply.
			customBuilder.setTitle("关于i笑吧")
					.setMessage(MySharedPreferences.getString("about"))
					.setPositiveButton("确定", new OnClickListener() {
						public void onClick(View v) {
						}
					});
			customBuilder.create().show();
			break;
		case R.id.txtv_menuitem_feedback:
			layout_dropMenu.setVisibility(View.GONE);
			Intent intent_mess = new Intent(this, UserMessActivity.class);
			startActivity(intent_mess);
			break;
		case R.id.txtv_menuitem_link:
			layout_dropMenu.setVisibility(View.GONE);
			Intent intent_link = new Intent(this, YoulianActivity.class);
			startActivity(intent_link);
			break;
		case R.id.txtv_menuitem_recommend:
			layout_dropMenu.setVisibility(View.GONE);
			Intent intent_recommand = new Intent(this, RecommandActivity.class);
			startActivity(intent_recommand);
			break;
		case R.id.txtv_exit:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * 使用积分，去除广告
	 * 
	 * @param coin
	 */
	private void spendHideAdCoin(final int coin) {
		// Reads the user's point balance from the ad SDK; spendPoints runs when it covers the
		// price, otherwise the offer screen opens. SDK errors are ignored.
		ToastInfoShort("去除广告条需要" + coin + "积分");
		UUAppConnect.getInstance(this).getPoints(new UpdatePointListener() {

			@Override
			public void onSuccess(String unit, int total) {
				// Example: coin 50 and a balance of 30 open the offer screen; a balance of 80
				// spends 50.
				if (total >= coin) {
					spendPoints(coin);
				} else {
					UUAppConnect.getInstance(IXiaohuaActivity.this).showOffers();
				}

			}

			@Override
			public void onError(String msg) {

			}
		});
	}

	/**
	 * 消费积分
	 * 
	 * @param coin
	 */
	private void spendPoints(final int coin) {
		UUAppConnect.getInstance(this).spendPoints(coin, new UpdatePointListener() {

			@Override
			public void onSuccess(String unit, int total) {
				// After the SDK spends the points, the server is told with the stored userID; that
				// reply comes back with ActionType_SpendCoin.
				JSONObject jsono = new JSONObject();
				try {
					jsono.put("userID", MySharedPreferences.getInt("UserID"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Once the points have been spent, the ad flag is stored as false, and from then
				// on analyzeLoginData skips building the ad area.
				MySharedPreferences.putBoolean("isShowAd", false);
				http = new HttpTask("userAction!spendCoin", jsono.toString(), IXiaohuaActivity.this);
				http.setRequest(ActionType_SpendCoin);

			}

			@Override
			public void onError(String msg) {

			}
		});
	}

	/**
	 * 登录程序，返回是否需要更新、是否有新消息、广告设置及用户ID等
	 * 
	 */
	private void login() {
		// The login body holds a fixed version string, the stored user ID and channel 5.
		JSONObject jsono = new JSONObject();
		try {
			jsono.put("Version", "1.0.0");
			jsono.put("userID", MySharedPreferences.getInt("UserID"));
			jsono.put("chanelId", 5);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// On success the reply is cached as LoginData and requestHot follows; on failure the
		// cached login and hot data are parsed instead.
		http = new HttpTask("userAction!login", jsono.toString(), this);
		http.setRequest(ActionType_Login);
	}

	/**
	 * 请求首页（热门推荐）数据
	 * 
	 */
	private void requestHot() {
		showProgress();
		// Refreshes and tab taps set the flag too, so load more waits for any hot request.
		isLoadingNext_hot = true;
		JSONObject jsono = new JSONObject();
		try {
			// currPage_hot is never reset, so a refresh asks the server again for the most
			// recently loaded page, which analyzeHomeData then replaces.
			jsono.put("currPage", currPage_hot);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		http = new HttpTask("xiaohuaAction!getHot", jsono.toString(), this);
		http.setRequest(ActionType_GetHot);
	}

	/**
	 * 请求笑话分类数据
	 * 
	 */
	private void requestKind() {
		// The kind request has no body.
		showProgress();
		http = new HttpTask("xiaohuaAction!getType", null, this);
		http.setRequest(ActionType_GetKind);
	}

	/**
	 * 请求我的本地收藏数据
	 * 
	 */
	private void requestMySave() {
		showProgress();
		JSONObject jsono = new JSONObject();
		try {
			// Saved jokes are fetched by the stored user ID.
			jsono.put("userID", MySharedPreferences.getInt("UserID"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		http = new HttpTask("xiaohuaAction!getMySave", jsono.toString(), this);
		http.setRequest(ActionType_GetMySave);
	}

	/**
	 * 删除本地收藏
	 * 
	 * @param index
	 */
	private void requestDelMySave(final int index) {
		// saveID, not the joke id, identifies the saved row to delete; index is sent so the reply
		// can name the row to remove.
		final int id = xiaohuaSaveAdapter.getItem(index).getSaveID();
		JSONObject jsono = new JSONObject();
		try {
			jsono.put("ID", id);
			jsono.put("index", index);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		http = new HttpTask("xiaohuaAction!delMySave", jsono.toString(), this);
		http.setRequest(ActionType_DelMySave);
	}

	@Override
	public void onSuccess(byte type, String str) {

		// Every branch except login and delete first hides the loading view; login leaves it up
		// because requestHot follows straight away.
		JSONObject jsono = null;
		switch (type) {
		case ActionType_Login:
			// 存储本地缓存数据
			MySharedPreferences.putString("LoginData", str);
			analyzeLoginData(str);
			// 开始请求首页信息
			requestHot();
			break;
		case ActionType_GetKind:
			closeProgress();
			// 存储本地缓存数据
			MySharedPreferences.putString("KindData", str);
			analyzeKindData(str);
			break;
		case ActionType_GetHot:
			closeProgress();
			// 存储本地缓存数据
			MySharedPreferences.putString("HomeData", str);
			analyzeHomeData(str);
			break;
		case ActionType_GetMySave:
			closeProgress();
			// 存储本地缓存数据
			MySharedPreferences.putString("MySave", str);
			analyzeMySaveData(str);
			break;
		case ActionType_DelMySave:
			try {
				jsono = new JSONObject(str);
				// State 1 removes the row at the index the server echoes back; any other state
				// leaves the list as it is. The info text is shown either way.
				switch (jsono.getInt("state")) {
				case 1:// 删除操作成功
					int index = jsono.getInt("index");
					xiaohuaSaveAdapter.remove(index);
					xiaohuaSaveAdapter.notifyDataSetChanged();
					break;

				default:
					break;
				}
				ToastInfoShort(jsono.getString("info"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case ActionType_FeedBack:
			try {
				jsono = new JSONObject(str);
				ToastInfoShort(jsono.getString("info"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void onFail(byte type, String str) {
		ToastInfoShort(str);
		closeProgress();
		imgv_refresh.setEnabled(true);
		imgv_refresh.setImageResource(R.drawable.btn_refresh);
		switch (type) {
		case ActionType_Login:
			// A failed login replays both cached login and hot replies; no new hot request is
			// sent.
			analyzeLoginData(MySharedPreferences.getString("LoginData"));
			analyzeHomeData(MySharedPreferences.getString("HomeData"));
			break;
		case ActionType_GetKind:
			analyzeKindData(MySharedPreferences.getString("KindData"));
			break;
		case ActionType_GetHot:
			// A failed load-more gives its page back (the list still ends with the page before it), so
			// the stored page replaces itself and the next tap asks for the failed page again.
			if (currPage_hot > 1 && xiaohuaHotAdapter.getCount() <= (currPage_hot - 1) * perPageNum_hot)
				currPage_hot--;
			// Example: 10 per page and 20 rows, a failed page-3 load drops currPage_hot to 2, and
			// the cached page-2 reply replaces rows 11 to 20; a failed refresh of page 2 keeps
			// page 2 and does the same.
			analyzeHomeData(MySharedPreferences.getString("HomeData"));
			break;
		case ActionType_GetMySave:
			analyzeMySaveData(MySharedPreferences.getString("MySave"));
			break;

		}
	}

	/**
	 * 解析登录数据
	 * 
	 * @param str
	 */
	private void analyzeLoginData(String str) {
		try {
			// Any missing key throws JSONException and skips everything after it, including the ad
			// area and the update check.
			JSONObject jsono = new JSONObject(str);
			// UserID, isShowAd and isShowMyAd are inherited fields; the ID is also stored for
			// later requests.
			UserID = jsono.getInt("userID");
			MySharedPreferences.putInt("UserID", UserID);
			MySharedPreferences.putString("SoftUrl", jsono.getString("SoftUrl"));
			MySharedPreferences.putString("about", jsono.getString("about"));
			MySharedPreferences.putInt("hideAdCoin", jsono.getInt("hideAdCoin"));
			isShowAd = jsono.getBoolean("isShowAd");
			isShowMyAd = jsono.getBoolean("isShowMyAd");
			// For each of these flags 1 shows the item, any other value hides it.
			if (jsono.getInt("isShowGetMoney") == 1) {
				txtv_getMoney.setVisibility(View.VISIBLE);
			} else {
				txtv_getMoney.setVisibility(View.GONE);
			}
			if (jsono.getInt("isShowLink") == 1) {
				txtv_menuitem_link.setVisibility(View.VISIBLE);
			} else {
				txtv_menuitem_link.setVisibility(View.GONE);
			}
			if (jsono.getInt("isShowRecommend") == 1) {
				txtv_menuitem_recommend.setVisibility(View.VISIBLE);
			} else {
				txtv_menuitem_recommend.setVisibility(View.GONE);
			}
			if (jsono.getInt("isNewMess") == 1) {
				imgv_mess.setVisibility(View.VISIBLE);
			} else {
				imgv_mess.setVisibility(View.GONE);
			}
			// The stored flag is set false once points are spent; while it is false this block is
			// skipped and the ad area is left untouched.
			if (MySharedPreferences.getIshowAdBoolean("isShowAd")) {
				txtv_hideAd = (TextView) findViewById(R.id.txtv_hideAd);

				// The server's isShowAd decides whether ads appear at all; isShowMyAd picks the
				// app's own image carousel over the SDK banner.
				if (isShowAd) {
					if (isShowMyAd) {
						// Each adData entry becomes a MyAdBean with image, link, scroll time and
						// hide price, fed to a carousel added at full width.
						JSONArray jsona_ad = jsono.getJSONArray("adData");
						int n = jsona_ad.length();
						final LinkedList<MyAdBean> list = new LinkedList<MyAdBean>();
						for (int i = 0; i < n; i++) {
							JSONObject jsoni = jsona_ad.getJSONObject(i);
							MyAdBean bean = new MyAdBean();
							bean.setAdID(jsoni.getInt("adID"));
							bean.setAdImgUrl(jsoni.getString("adImgUrl"));
							bean.setAdImgLink(jsoni.getString("adImgLink"));
							bean.setScrollTime(jsoni.getInt("scrollTime"));
							bean.setHideSpendCoin(jsoni.getInt("hideSpendCoin"));
							list.add(bean);
						}
						final AutoHScrollImg adImgs = new AutoHScrollImg(this);
						adImgs.init_imgs(list);
						adViewLayout.addView(adImgs, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
						adImgs.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// The link opened is the one getClickLink returns from the
								// carousel.
								Uri uri = Uri.parse(adImgs.getClickLink());
								Intent it = new Intent(Intent.ACTION_VIEW, uri);
								it.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
								// Without the stock browser the link opens in the browser the device has.
								if (it.resolveActivityInfo(getPackageManager(), 0) == null)
									it.setComponent(null);
								startActivity(it);

							}
						});
						txtv_hideAd.setVisibility(View.VISIBLE);
						txtv_hideAd = (TextView) findViewById(R.id.txtv_hideAd);
						txtv_hideAd.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// The hide price passed on comes from the carousel's getCoin.
								spendHideAdCoin(adImgs.getCoin());
							}
						});
					} else {
						// The SDK is initialised before its banner goes into adViewLayout; hiding
						// it costs the hideAdCoin stored above.
						UUAppConnect.getInstance(this).initSdk();
						txtv_hideAd.setVisibility(View.VISIBLE);
						txtv_hideAd = (TextView) findViewById(R.id.txtv_hideAd);
						txtv_hideAd.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								spendHideAdCoin(MySharedPreferences.getIntCoin("hideAdCoin"));
							}
						});
						UUAppConnect.getInstance(this).showBanner(adViewLayout, 20);
					}

				} else {
					// The server turned ads off, so both the ad area and the hide button are
					// hidden.
					adViewLayout.setVisibility(View.GONE);
					txtv_hideAd.setVisibility(View.GONE);
				}
			}

			// Checked last, so the prompt appears only if every earlier key parsed.
			if (jsono.getInt("isUpdate") == 1) {
				updateSoftware();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析首页数据
	 * 
	 * @param str
	 */
	private void analyzeHomeData(String str) {
		imgv_refresh.setEnabled(true);
		imgv_refresh.setImageResource(R.drawable.btn_refresh);
		txtv_hot.setText("<热门>");
		txtv_kind.setText("分类");
		txtv_localSave.setText("收藏");
		// Clearing the flag here lets the next load-more tap proceed.
		isLoadingNext_hot = false;
		// Each response appends its page; a refresh asks again for the page last loaded, so that
		// page's rows are dropped first and the reply takes their place.
		if (xiaohuaHotAdapter == null) {
			xiaohuaHotAdapter = new XiaohuaAdapter(this);
		}
		// The bound uses perPageNum_hot from the previous reply. Example: currPage_hot 2, 10 per
		// page and 17 rows leave rows 1 to 10. On the first call perPageNum_hot is 0 and the
		// adapter is empty, so nothing is removed.
		while (xiaohuaHotAdapter.getCount() > (currPage_hot - 1) * perPageNum_hot) {
			xiaohuaHotAdapter.remove(xiaohuaHotAdapter.getCount() - 1);
		}
		try {
			JSONObject json = new JSONObject(str);
			// Paging values are read before the rows, and an error in any row stops the rows after
			// it and the ticker update.
			totalPage_hot = json.getInt("totalPage");
			perPageNum_hot = json.getInt("perPageNum");
			mTotalNum_hot = json.getInt("mTotalNum");
			JSONArray jsona_xiaohua_data = json.getJSONArray("hotData");
			int num = jsona_xiaohua_data.length();
			for (int i = 0; i < num; i++) {
				JSONObject json_xiao = jsona_xiaohua_data.getJSONObject(i);
				XiaohuaBean xiaohuaBean = new XiaohuaBean(json_xiao.getInt("id"));
				xiaohuaBean.setTypeName(json_xiao.getString("typeName"));
				xiaohuaBean.setTitle(json_xiao.getString("title"));
				xiaohuaBean.setContent(json_xiao.getString("content"));
				xiaohuaBean.setClickNum(json_xiao.getInt("clickNum"));
				xiaohuaBean.setLeCoin(json_xiao.getInt("leCoin"));
				xiaohuaBean.setCommentNum(json_xiao.getInt("commentNum"));
				xiaohuaBean.setSaveNum(json_xiao.getInt("saveNum"));
				xiaohuaHotAdapter.addItem(xiaohuaBean);
			}
			JSONArray jsona_info = json.getJSONArray("infoData");
			num = jsona_info.length();
			String[] infos = new String[num];
			String[] infoUrls = new String[num];
			int[] scrollTime = new int[num];
			for (int i = 0; i < num; i++) {
				JSONObject json_item = jsona_info.getJSONObject(i);
				infos[i] = json_item.getString("info_content");
				infoUrls[i] = json_item.getString("info_url");
				// scrollTimes arrives in seconds and is stored in milliseconds.
				scrollTime[i] = json_item.getInt("scrollTimes") * 1000;
			}
			htxtv_info.init(infos);
			htxtv_info.init_link(infoUrls, scrollTime);
			htxtv_info.setOnClickListener(this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The adapter and the row click handler are attached once, on the first hot data; later
		// replies only notify the adapter.
		if (listv_hotRecommend.getAdapter() == null) {
			listv_hotRecommend.setAdapter(xiaohuaHotAdapter);
			listv_hotRecommend.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
					XiaohuaBean bean = xiaohuaHotAdapter.getItem(index);
					Intent intent_detail = new Intent(IXiaohuaActivity.this, XiaohuaDetailActivity.class);
					Bundle b = new Bundle();
					b.putString("title", bean.getTitle());
					b.putString("content", bean.getContent());
					b.putInt("commentNum", bean.getCommentNum());
					b.putInt("saveNum", bean.getSaveNum());
					b.putInt("clickNum", bean.getClickNum());
					b.putInt("id", bean.getID());
					intent_detail.putExtras(b);
					startActivity(intent_detail);
					// The click count is reported with no callback and no action type, so its
					// reply is not handled here.
					JSONObject json = new JSONObject();
					try {
						json.put("id", bean.getID());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					http = new HttpTask("xiaohuaAction!updateClickNum", json.toString(), null);
					http.setRequest();
				}
			});
		} else {
			xiaohuaHotAdapter.notifyDataSetChanged();
		}
		listv_hotRecommend.setVisibility(View.VISIBLE);
		gridV_xiaohuaKindList.setVisibility(View.GONE);
		listv_localSave.setVisibility(View.GONE);
		// Example: 10 per page and 7 rows in all remove the footer; 25 rows in all keep it
		// labelled with the next 10.
		if (mTotalNum_hot < perPageNum_hot) {
			listv_hotRecommend.removeFooterView(loadMoreView_hot);
		} else {
			loadMoreButton_hot.setText("查看下" + perPageNum_hot + "条数据");
		}
	}

	/**
	 * 解析本地收藏数据
	 * 
	 * @param str
	 */
	private void analyzeMySaveData(String str) {
		// Marks the saved tab and empties the adapter, so each reply replaces the whole list.
		txtv_hot.setText("热门");
		txtv_kind.setText("分类");
		txtv_localSave.setText("<收藏>");
		imgv_refresh.setEnabled(true);
		imgv_refresh.setImageResource(R.drawable.btn_refresh);
		if (xiaohuaSaveAdapter == null) {
			xiaohuaSaveAdapter = new XiaohuaAdapter(this);
		} else {
			xiaohuaSaveAdapter.clear();
		}
		try {
			JSONObject jsono = new JSONObject(str);
			JSONArray jsona_save = jsono.getJSONArray("saveData");
			int n = jsona_save.length();
			for (int i = 0; i < n; i++) {
				JSONObject jsoni = jsona_save.getJSONObject(i);
				XiaohuaBean saveBean = new XiaohuaBean(jsoni.getInt("id"));
				saveBean.setClickNum(jsoni.getInt("clickNum"));
				saveBean.setCommentNum(jsoni.getInt("commentNum"));
				saveBean.setContent(jsoni.getString("content"));
				saveBean.setLeCoin(jsoni.getInt("leCoin"));
				saveBean.setSaveNum(jsoni.getInt("saveNum"));
				saveBean.setTitle(jsoni.getString("title"));
				saveBean.setTypeName(jsoni.getString("typeName"));
				// saveID is kept so requestDelMySave can name the saved row.
				saveBean.setSaveID(jsoni.getInt("saveID"));
				xiaohuaSaveAdapter.addItem(saveBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (listv_localSave.getAdapter() == null) {
			listv_localSave.setAdapter(xiaohuaSaveAdapter);
		} else {
			xiaohuaSaveAdapter.notifyDataSetChanged();
		}
		listv_hotRecommend.setVisibility(View.GONE);
		gridV_xiaohuaKindList.setVisibility(View.GONE);
		listv_localSave.setVisibility(View.VISIBLE);
	}

	/**
	 * 解析分类数据
	 * 
	 * @param str
	 */
	private void analyzeKindData(String str) {
		// Marks the kind tab and clears the grid data, so each reply replaces all kinds.
		txtv_hot.setText("热门");
		txtv_kind.setText("<分类>");
		txtv_localSave.setText("收藏");
		imgv_refresh.setEnabled(true);
		imgv_refresh.setImageResource(R.drawable.btn_refresh);
		if (xiaohuaKindAdapter == null) {
			xiaohuaKindAdapter = new XiaohuaKindAdapter(this);
		} else {
			xiaohuaKindAdapter.clear();
		}
		try {
			JSONObject jsono = new JSONObject(str);
			JSONArray jsona = jsono.getJSONArray("data");
			int n = jsona.length();
			for (int i = 0; i < n; i++) {
				JSONObject jsoni = jsona.getJSONObject(i);
				// A kind's typeID and typeName are what the grid click passes on to
				// XiaohuaKindActivity.
				XiaohuaKindBean bean = new XiaohuaKindBean(jsoni.getInt("typeID"));
				bean.setTypeName(jsoni.getString("typeName"));
				bean.setTotalNum(jsoni.getInt("totalNum"));
				xiaohuaKindAdapter.addItem(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (gridV_xiaohuaKindList.getAdapter() == null) {
			gridV_xiaohuaKindList.setAdapter(xiaohuaKindAdapter);
		} else {
			xiaohuaKindAdapter.notifyDataSetChanged();
		}
		listv_hotRecommend.setVisibility(View.GONE);
		gridV_xiaohuaKindList.setVisibility(View.VISIBLE);
		listv_localSave.setVisibility(View.GONE);
	}

	/**
	 * 查看本地收藏内容
	 * 
	 * @param index
	 */
	private void lookLocalSave(int index) {
		// Sends the same extras as a hot-list tap, then reports the click to the server with no
		// callback.
		XiaohuaBean bean = xiaohuaSaveAdapter.getItem(index);
		Intent intent_detail = new Intent(IXiaohuaActivity.this, XiaohuaDetailActivity.class);
		Bundle b = new Bundle();
		b.putString("title", bean.getTitle());
		b.putString("content", bean.getContent());
		b.putInt("commentNum", bean.getCommentNum());
		b.putInt("saveNum", bean.getSaveNum());
		b.putInt("clickNum", bean.getClickNum());
		b.putInt("id", bean.getID());
		intent_detail.putExtras(b);
		startActivity(intent_detail);
		JSONObject json = new JSONObject();
		try {
			json.put("id", bean.getID());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		http = new HttpTask("xiaohuaAction!updateClickNum", json.toString(), null);
		http.setRequest();
	}

	/**
	 * 提示用户是否更新版本
	 * 
	 */
	private void updateSoftware() {
		// "No" only closes the dialog; "Yes" opens SoftUrl, tried first in the stock browser, and
		// then closes this activity.
		CustomAskDialog.Builder customBuilder = new CustomAskDialog.Builder(this);
		customBuilder
				.setTitle("友情提示")
				.setMessage("尊敬的用户您好，软件版本已经更新，是否更新软件呢？")
				.setNegativeButton("否", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton("是", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						Uri uri = Uri.parse(MySharedPreferences.getString("SoftUrl"));
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						it.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
						// Without the stock browser the link opens in the browser the device has.
						if (it.resolveActivityInfo(getPackageManager(), 0) == null)
							it.setComponent(null);
						startActivity(it);
						dialog.dismiss();
						finish();
					}

				});
		customBuilder.create().show();
	}

}
