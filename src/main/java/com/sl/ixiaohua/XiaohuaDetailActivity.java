/*
 * Shows one joke with two tabs, its text and its comments, starting from the extras the list
 * screen passes and then refreshing from the server. Every server call goes through HttpTask with
 * this activity as the callback. Each call is tagged with one of the ActionType bytes so that
 * onSuccess can tell which reply it has, and the http field holds only the latest task. Reading
 * fetches the detail again and the comment tab fetches the comment list again. Publishing is
 * followed by a comment reload and saving by a detail reload. Both the back icon and the Back key
 * finish with RESULT_OK.
 */
package com.sl.ixiaohua;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sl.ixiaohua.adapter.CommentAdapter;
import com.sl.ixiaohua.bean.CommentBean;
import com.sl.ixiaohua.listener.ZoomListenter;
import com.sl.ixiaohua.net.HttpTask;
import com.sl.ixiaohua.net.RequestResultCallback;
import com.sl.ixiaohua.util.MySharedPreferences;
import com.brariria.adsdk.UUAppConnect;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XiaohuaDetailActivity extends BaseActivity implements View.OnClickListener, RequestResultCallback {
	private HttpTask http;
	/**
	 * Request tags passed to setRequest and handed back as the type in onSuccess; each value must
	 * stay distinct, since the switch there picks the parser by it.
	 */
	private static final byte ActionType_GetComment = 0x00;
	private static final byte ActionType_PublishComment = 0x01;
	private static final byte ActionType_GetDetail = 0x02;
	private static final byte ActionType_Save = 0x03;
	private ListView listv_commentList;
	private ImageView imgv_back;
	private ImageView imgv_handSpend;
	private LinearLayout layout_content;
	private TextView txtv_read;
	private TextView txtv_comment;
	private RelativeLayout layout_comment;
	private CommentAdapter xiaohuaCommentAdapter;
	private Button btn_publish;
	private Button btn_reset;
	private EditText edit_inputComment;
	/**
	 * Server id of the shown joke, read from the extras in onCreate before init_view registers the
	 * tab and publish listeners; every request built here sends it.
	 */
	private int xiaohuaID;
	private TextView txtv_commentNum;
	private TextView txtv_saveNum;
	private TextView txtv_clickNum;
	private TextView txtv_xiaohua_title;
	private TextView txtv_content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.xiaohua_detail);
		// The extras are read by the keys title, content, commentNum, saveNum, clickNum and id,
		// with no null check, so the starting intent must carry them.
		Bundle b = getIntent().getExtras();
		txtv_xiaohua_title = (TextView) findViewById(R.id.txtv_xiaohua_title);
		txtv_xiaohua_title.setText(b.getString("title"));
		txtv_commentNum = (TextView) findViewById(R.id.txtv_commentNum);
		txtv_commentNum.setText("评论：" + b.getInt("commentNum"));
		txtv_saveNum = (TextView) findViewById(R.id.txtv_saveNum);
		txtv_saveNum.setText("收藏：" + b.getInt("saveNum"));
		txtv_saveNum.setOnClickListener(this);
		// The save label's clickable flag doubles as the not-yet-saved marker: a save reply turns
		// it off, and the click handler checks it.
		txtv_saveNum.setClickable(true);
		txtv_clickNum = (TextView) findViewById(R.id.txtv_clickNum);
		txtv_clickNum.setText("热度：" + b.getInt("clickNum"));
		txtv_content = (TextView) findViewById(R.id.txtv_content);
		txtv_content.setText(b.getString("content"));	
		txtv_content.setOnTouchListener(new ZoomListenter());
		imgv_handSpend=(ImageView)findViewById(R.id.imgv_handSpend);
		// the hand hint is shown only on the first visit
		if (MySharedPreferences.getBoolean("isNoFirstDetail")==true) {
			imgv_handSpend.setVisibility(View.GONE);
		}else {
			// The flag is written before the hint is shown, so the hint appears once even if this
			// screen is left before the hint is tapped away.
			MySharedPreferences.putBoolean("isNoFirstDetail",true);
			imgv_handSpend.setVisibility(View.VISIBLE);
			imgv_handSpend.setOnClickListener(this);
		}
		xiaohuaID = b.getInt("id");
		init_view();

	}

	private void init_view() {
		txtv_read = (TextView) this.findViewById(R.id.txtv_read);
		txtv_read.setOnClickListener(this);
		txtv_comment = (TextView) this.findViewById(R.id.txtv_comment);
		txtv_comment.setOnClickListener(this);
		// Angle brackets mark the selected tab; the screen opens on the reading tab, and onClick
		// moves the marks when the tab changes.
		txtv_read.setText("<阅读>");
		txtv_comment.setText("评论");
		layout_content = (LinearLayout) this.findViewById(R.id.layout_content);
		layout_comment = (RelativeLayout) this.findViewById(R.id.layout_comment);
		imgv_back = (ImageView) findViewById(R.id.imgv_back);
		imgv_back.setOnClickListener(this);
		edit_inputComment = (EditText) findViewById(R.id.edit_inputComment);
		btn_publish = (Button) findViewById(R.id.btn_publish);
		btn_publish.setOnClickListener(this);
		btn_reset = (Button) findViewById(R.id.btn_reset);
		btn_reset.setOnClickListener(this);
		listv_commentList = (ListView) findViewById(R.id.listv_commentList);
	}

	@Override
	public void onClick(View v) {
		// Every click plays the flicker animation on the tapped view before the id switch acts on
		// it.
		setAnimation(XiaohuaDetailActivity.this, v, R.drawable.flicker, null, null);
		switch (v.getId()) {
		case R.id.txtv_read:
			txtv_read.setText("<阅读>");
			txtv_comment.setText("评论");
			layout_content.setVisibility(View.VISIBLE);
			layout_comment.setVisibility(View.GONE);
			// Going back to reading fetches the detail again, which rewrites the title, the text
			// and the three counters.
			getDetail();
			break;
		case R.id.txtv_comment:
			txtv_read.setText("阅读");
			txtv_comment.setText("<评论>");
			layout_comment.setVisibility(View.VISIBLE);
			layout_content.setVisibility(View.GONE);
			getCommentList();
			break;
		case R.id.imgv_back:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.btn_publish:
			String comment = edit_inputComment.getText().toString();
			// Whitespace-only input counts as empty: "  " trims to "" and gets the prompt toast
			// instead of a request.
			if (comment!=null&&!comment.trim().equals("")) {
				JSONObject jsono_publish=new JSONObject();
				try {
					jsono_publish.put("xiaohuaID", xiaohuaID);
					jsono_publish.put("comment", comment);
					// The body carries the joke id, the raw untrimmed text and the inherited
					// UserID.
					jsono_publish.put("userID", UserID);
				} catch (JSONException e) {
					e.printStackTrace();
				}
								
				http = new HttpTask("xiaohuaAction!publishComment", jsono_publish.toString(), this);
				http.setRequest(ActionType_PublishComment);
			}else {
				ToastInfoShort("请输入您的评论内容！");				
			}
			break;
		case R.id.btn_reset:
			edit_inputComment.setText("");
			break;
		case R.id.txtv_saveNum:
			// isClickable turns false once a save reply has arrived, so this branch sends the save
			// request only before that.
			if (txtv_saveNum.isClickable()) {
				JSONObject jsono_save =new JSONObject();
				try {
					jsono_save.put("id", xiaohuaID);
					jsono_save.put("userID", UserID);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				http = new HttpTask("xiaohuaAction!save", jsono_save.toString(), this);
				http.setRequest(ActionType_Save);
			}else {
				ToastInfoShort("尊敬用户，您已经收藏过此笑话了！");
			}
			
			break;
			case R.id.imgv_handSpend:				
				imgv_handSpend.setVisibility(View.GONE);
				break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(byte type, String str) {
		

		switch (type) {
		case ActionType_GetComment:
			// The adapter is created once and cleared on each later load, so every reply replaces
			// the shown comments rather than adding to them: two loads of 5 comments show 5 rows,
			// not 10.
			if (xiaohuaCommentAdapter == null) {
				xiaohuaCommentAdapter = new CommentAdapter(this);
			} else {
				xiaohuaCommentAdapter.clear();
			}
			try {
				JSONObject jsono = new JSONObject(str);
				JSONArray jsona = jsono.getJSONArray("comment");
				int n = jsona.length();
				for (int i = 0; i < n; i++) {
					JSONObject item = jsona.getJSONObject(i);
					CommentBean bean = new CommentBean(item.getInt("userID"));
					bean.setUserName(item.getString("userName"));
					bean.setSourceID(item.getInt("xiaohuaID"));
					bean.setTime(item.getString("time"));
					bean.setComment(item.getString("comment"));
					xiaohuaCommentAdapter.addItem(bean);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The adapter is attached only on the first load; later loads just notify the adapter
			// already attached.
			if (listv_commentList.getAdapter() == null) {
				listv_commentList.setAdapter(xiaohuaCommentAdapter);
			} else {
				xiaohuaCommentAdapter.notifyDataSetChanged();
			}

			break;
		case ActionType_PublishComment:
			try {
				JSONObject json = new JSONObject(str);
				ToastInfoShort(json.getString("info"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// After a publish reply the input is cleared and the comments are fetched again, so
			// the new comment appears through the normal GetComment path.
			edit_inputComment.setText("");
			getCommentList();
			break;
		case ActionType_GetDetail:
			try {
				JSONObject jsono = new JSONObject(str);
				// The server's detail replaces what the extras showed, so the counters reflect
				// saves and comments made since the list was loaded.
				txtv_xiaohua_title.setText(jsono.getString("title"));
				txtv_content.setText(jsono.getString("content"));
				txtv_clickNum.setText("热度："+jsono.getInt("clickNum"));
				txtv_commentNum.setText("评论："+jsono.getInt("commentNum"));
				txtv_saveNum.setText("收藏："+jsono.getInt("saveNum"));
			} catch (JSONException e) {
				e.printStackTrace();
			}	
			
			break;
		case ActionType_Save:
			try {
				JSONObject jsono = new JSONObject(str);
				// State -1 opens the offers screen, and when isShowAd is false the SDK is
				// initialised first. Every state, -1 included, then gets the info toast and the
				// save label disabled.
				switch (jsono.getInt("state")) {
				case -1:
					if (isShowAd) {
						UUAppConnect.getInstance(XiaohuaDetailActivity.this).showOffers();
					} else {
						UUAppConnect.getInstance(XiaohuaDetailActivity.this).initSdk();
						UUAppConnect.getInstance(XiaohuaDetailActivity.this).showOffers();
					}
					break;
				}
				ToastInfoShort(jsono.getString("info"));
				txtv_saveNum.setClickable(false);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs even when the reply could not be parsed, so the counters are read from the
			// server again either way.
			getDetail();		
			break;

		default:
			break;
		}
	}

	@Override
	public void onFail(byte type, String error) {
		// Failures of every request type are only shown as a toast; no view state here is changed.
		ToastInfoShort(error);
	}

	/**
	 * Asks for the comments of the current joke; the reply reaches onSuccess as
	 * ActionType_GetComment and replaces the list.
	 */
	private void getCommentList() {

		JSONObject jsonoGet = new JSONObject();
		try {
			jsonoGet.put("xiaohuaID", xiaohuaID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		http = new HttpTask("xiaohuaAction!getComment", jsonoGet.toString(), this);
		http.setRequest(ActionType_GetComment);
	}

	/**
	 * Asks for the current joke by id; the reply reaches onSuccess as ActionType_GetDetail and
	 * rewrites the header, text and counters.
	 */
	private void getDetail() {

		JSONObject jsono = new JSONObject();
		try {
			jsono.put("id", xiaohuaID);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		http = new HttpTask("xiaohuaAction!getDetail", jsono.toString(), this);
		http.setRequest(ActionType_GetDetail);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reports the same result, RESULT_OK, as the back icon, so the calling screen sees
		// both exits the same way.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
