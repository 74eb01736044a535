/*
 * Feeds a list view with comment rows: callers append CommentBean items with addItem or empty the
 * list with clear, and getView fills a comment_item row with the comment's user name, time and
 * text. Rows are recycled through a ViewHolder kept in each row's tag.
 */
package com.sl.ixiaohua.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sl.ixiaohua.R;
import com.sl.ixiaohua.bean.CommentBean;

import java.util.LinkedList;

public class CommentAdapter extends BaseAdapter {

	private Activity ac;
	private LinkedList<CommentBean> values;

	public CommentAdapter(Activity Ac) {
		this.ac = Ac;
		values = new LinkedList<CommentBean>();
	}
	public void addItem(CommentBean item) {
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
	public CommentBean getItem(int pos) {
		return values.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	/**
	 * Caches the three text views of one inflated row so that a recycled row skips findViewById.
	 */
	static class ViewHolder {
		TextView txtv_userName;
		TextView txtv_time;
		TextView txtv_comment;
	}

	@Override
	public View getView(int pos, View v, ViewGroup p) {
		ViewHolder viewHolder;
		// A null view means there is no row to recycle; the holder goes into the tag so the else
		// branch can fetch it back.
		if (v == null) {
			v = ac.getLayoutInflater().inflate(R.layout.comment_item, null);
			viewHolder = new ViewHolder();
			viewHolder.txtv_userName = (TextView) v.findViewById(R.id.txtv_userName);
			viewHolder.txtv_time = (TextView) v.findViewById(R.id.txtv_time);
			viewHolder.txtv_comment = (TextView) v.findViewById(R.id.txtv_comment);
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) v.getTag();
		}
		CommentBean comment = values.get(pos);
		viewHolder.txtv_userName.setText(comment.getUserName());
		viewHolder.txtv_time.setText(comment.getTime());
		viewHolder.txtv_comment.setText(comment.getComment());
		return v;
	}

}
