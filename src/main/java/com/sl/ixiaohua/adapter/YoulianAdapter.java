/*
 * Feeds a list of link rows: items are appended in order, and each row shows one link's title,
 * reusing the recycled row view when the list passes one in.
 */
package com.sl.ixiaohua.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sl.ixiaohua.R;
import com.sl.ixiaohua.bean.YoulianBean;

import java.util.LinkedList;

/**
 * Adapter for the links list; each row shows the link's title.
 */
public class YoulianAdapter extends BaseAdapter {

	private Activity ac;
	private LinkedList<YoulianBean> values;

	public YoulianAdapter(Activity Ac) {
		this.ac = Ac;
		values = new LinkedList<YoulianBean>();
	}

	public void addItem(YoulianBean item) {
		// Does not notify the list; a list already on screen picks the new row up on its next
		// notifyDataSetChanged.
		values.add(item);
	}

	@Override
	public int getCount() {
		return values.size();
	}

	@Override
	public YoulianBean getItem(int pos) {
		return values.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View v, ViewGroup p) {
		if (v == null) {
			// Inflated only when no row is recycled; the title is set on every call either way.
			v = ac.getLayoutInflater().inflate(R.layout.youlian_item, null);
		}
		((TextView) v.findViewById(R.id.txtv_title)).setText(values.get(pos).getTitle());
		return v;
	}

}
