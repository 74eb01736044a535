/*
 * Backs a list of XiaohuaBean items, which are appended with addItem and dropped with remove or
 * clear. Each item is drawn into a recycled xiaohua_item row that shows a bracketed type name and
 * title, plus its comment, save and click counts.
 */
package com.sl.ixiaohua.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sl.ixiaohua.R;
import com.sl.ixiaohua.bean.XiaohuaBean;

import java.util.LinkedList;

public class XiaohuaAdapter extends BaseAdapter {

	private Activity ac;
	private LinkedList<XiaohuaBean> values;

	public XiaohuaAdapter(Activity Ac) {
		this.ac = Ac;
		values = new LinkedList<XiaohuaBean>();
	}

	public void addItem(XiaohuaBean item) {
		values.add(item);
	}

	@Override
	public int getCount() {
		return values.size();
	}

	/**
	 * The argument is a list position, not a bean ID; an index outside the list makes LinkedList
	 * throw IndexOutOfBoundsException.
	 */
	public void remove(int id) {
		values.remove(id);
	}

	public void clear() {
		values.clear();
	}

	@Override
	public XiaohuaBean getItem(int pos) {
		return values.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	static class ViewHolder {
		TextView txtv_title;
		TextView txtv_commentNum;
		TextView txtv_saveNum;
		TextView txtv_clickNum;
	}

	@Override
	public View getView(int pos, View v, ViewGroup p) {
		ViewHolder viewHolder;
		// Rows are built once and reused; the holder saves the four lookups on later calls.
		if (v == null) {
			v = ac.getLayoutInflater().inflate(R.layout.xiaohua_item, null);
			viewHolder = new ViewHolder();
			viewHolder.txtv_title = (TextView) v.findViewById(R.id.txtv_title);
			viewHolder.txtv_commentNum = (TextView) v
					.findViewById(R.id.txtv_commentNum);
			viewHolder.txtv_saveNum = (TextView) v
					.findViewById(R.id.txtv_saveNum);
			viewHolder.txtv_clickNum = (TextView) v
					.findViewById(R.id.txtv_clickNum);
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) v.getTag();
		}
		// For example, a bean with type name "A" and title "B" gets the title text "【A】B"; each
		// count follows its label, such as "评论：5" for five comments.
		XiaohuaBean x = values.get(pos);
		viewHolder.txtv_title.setText(new StringBuffer("【")
				.append(x.getTypeName()).append("】").append(x.getTitle())
				.toString());
		viewHolder.txtv_commentNum.setText("评论：" + x.getCommentNum());
		viewHolder.txtv_saveNum.setText("收藏：" + x.getSaveNum());
		viewHolder.txtv_clickNum.setText("热度：" + x.getClickNum());
		return v;
	}

}
