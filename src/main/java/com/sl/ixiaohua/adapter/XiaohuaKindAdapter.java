/*
 * Lists categories from XiaohuaKindBean items, showing each one's type name and total in a
 * recycled xiaohua_kind_item row; the list grows with addItem and empties with clear.
 */
package com.sl.ixiaohua.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sl.ixiaohua.R;
import com.sl.ixiaohua.bean.XiaohuaKindBean;

import java.util.LinkedList;

public class XiaohuaKindAdapter extends BaseAdapter {

	private Activity ac;
	private LinkedList<XiaohuaKindBean> values;

	public XiaohuaKindAdapter(Activity Ac) {
		this.ac = Ac;
		values = new LinkedList<XiaohuaKindBean>();
	}

	public void addItem(XiaohuaKindBean item) {
		values.add(item);
	}

	@Override
	public int getCount() {
		return values.size();
	}

	public void clear() {
		values.clear();
	}

	@Override
	public XiaohuaKindBean getItem(int pos) {
		return values.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	/**
	 * Holds the two text views of a row so that recycling skips findViewById.
	 */
	static class ViewHolder {
	
		TextView txtv_typeName;

		TextView txtv_clickNum;

	}

	@Override
	public View getView(int pos, View v, ViewGroup p) {
		ViewHolder viewHolder;
		if (v == null) {
			v = ac.getLayoutInflater().inflate(R.layout.xiaohua_kind_item, null);
			viewHolder = new ViewHolder();
			viewHolder.txtv_typeName = (TextView) v
					.findViewById(R.id.txtv_typeName);
			viewHolder.txtv_clickNum = (TextView) v
					.findViewById(R.id.txtv_clickNum);
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) v.getTag();
		}
		XiaohuaKindBean x = values.get(pos);
		viewHolder.txtv_typeName.setText(x.getTypeName());
		// The total is turned into a string first, because TextView.setText with an int looks the
		// number up as a string resource ID.
		viewHolder.txtv_clickNum.setText(String.valueOf(x.getTotalNum()));
		return v;
	}

}
