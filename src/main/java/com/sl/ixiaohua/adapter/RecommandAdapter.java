/*
 * Lists recommended items for RecommandActivity, one recommand_item row per RecommandBean added
 * through addItem. Each row shows the item's name, its info and an icon loaded from its icon path.
 * Tapping the button reports a click to the activity and opens the item's link in a browser, and
 * tapping the icon shows a dialog with the item's three images. The bean is put in the tag of each
 * clickable view, so each listener reads it back from the view it receives.
 */
package com.sl.ixiaohua.adapter;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.sl.ixiaohua.R;
import com.sl.ixiaohua.RecommandActivity;
import com.sl.ixiaohua.bean.RecommandBean;
import com.sl.ixiaohua.control.HScrollImgDialog;
import com.sl.ixiaohua.control.ImageViewURL;

import java.util.ArrayList;
import java.util.List;

public class RecommandAdapter extends BaseAdapter {
	private RecommandActivity ac;
	private List<RecommandBean> values;

	public RecommandAdapter(RecommandActivity Ac) {
		this.ac = Ac;
		values = new ArrayList<RecommandBean>();
	}

	public void addItem(RecommandBean item) {
		values.add(item);
	}

	@Override
	public int getCount() {
		return values.size();
	}

	@Override
	public Object getItem(int pos) {
		return values.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	static class ViewHolder {
		Button btn_downLoad;
		TextView txtv_title;
		TextView txtv_info;
		ImageViewURL imgvIcon;
	}

	@Override
	public View getView(int pos, View v, ViewGroup p) {
		// Each call inflates a new row, so the passed-in view is never reused and the holder only
		// groups the lookups below.
		v = ac.getLayoutInflater().inflate(R.layout.recommand_item, null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.txtv_title = (TextView) v.findViewById(R.id.txtv_title);
		viewHolder.imgvIcon = (ImageViewURL) v.findViewById(R.id.imgv_icon);
		viewHolder.txtv_info = (TextView) v.findViewById(R.id.txtv_info);
		viewHolder.btn_downLoad = (Button) v.findViewById(R.id.btn_downLoad);

		RecommandBean mBean = values.get(pos);
		viewHolder.btn_downLoad.setTag(mBean);
		viewHolder.btn_downLoad.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The click is reported to the activity before the browser starts; the link is the
				// bean's url appended to a fixed host prefix.
				RecommandBean mBean = (RecommandBean) v.getTag();
				ac.updateClickNum(mBean.getID());
				Uri uri = Uri.parse("http://recommend-host.example/"
						+ mBean.getUrl());
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				// Names the stock browser; without it the page opens in the browser the device has.
				it.setClassName("com.android.browser",
						"com.android.browser.BrowserActivity");
				// If no activity matches the named browser component, clearing the component lets
				// Android pick any app that handles the view action.
				if (it.resolveActivityInfo(ac.getPackageManager(), 0) == null)
					it.setComponent(null);
				ac.startActivity(it);
			}
		});
		viewHolder.imgvIcon.setTag(mBean);
		viewHolder.imgvIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RecommandBean mBean = (RecommandBean) v.getTag();
				HScrollImgDialog.Builder hscrollImgDialog = new HScrollImgDialog.Builder(ac);
				hscrollImgDialog.setImgPath(mBean.getImgPath1(),
						mBean.getImgPath2(), mBean.getImgPath3());
				Dialog mDialog = hscrollImgDialog.create();
				mDialog.show();
			}
		});

		viewHolder.imgvIcon.startGetImg(mBean.getIconPath());
		viewHolder.txtv_title.setText(mBean.getName());
		viewHolder.txtv_info.setText(mBean.getInfo());
		return v;
	}
}
