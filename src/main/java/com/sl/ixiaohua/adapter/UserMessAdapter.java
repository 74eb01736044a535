/*
 * Shows a conversation of UserMessBean messages, one mess_item row each, with rows recycled
 * through a ViewHolder in the view's tag. Each row gets a speaker label and background depending
 * on whether the message was sent, and a text color depending on whether it was read.
 */
package com.sl.ixiaohua.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sl.ixiaohua.R;
import com.sl.ixiaohua.bean.UserMessBean;

import java.util.LinkedList;

public class UserMessAdapter extends BaseAdapter {

	private Activity ac;
	private LinkedList<UserMessBean> values;

	public UserMessAdapter(Activity Ac) {
		this.ac = Ac;
		values = new LinkedList<UserMessBean>();
	}

	public void addItem(UserMessBean item) {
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
	public UserMessBean getItem(int pos) {
		return values.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	static class ViewHolder {
		TextView txtv_time;
		TextView txtv_content;
		TextView txtv_user;
	}

	@Override
	public View getView(int pos, View v, ViewGroup p) {
		ViewHolder viewHolder;
		if (v == null) {
			v = ac.getLayoutInflater().inflate(R.layout.mess_item, null);
			viewHolder = new ViewHolder();
			viewHolder.txtv_time = (TextView) v.findViewById(R.id.txtv_time);
			viewHolder.txtv_content = (TextView) v
					.findViewById(R.id.txtv_content);
			viewHolder.txtv_user= (TextView) v.findViewById(R.id.txtv_user);
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) v.getTag();
		}
		UserMessBean mUserMess = values.get(pos);
		// Only a value of exactly 1 counts as true; 0 or any other number is treated as unread or
		// not sent.
		boolean isRead = mUserMess.getIsRead()==1?true:false;
		boolean isSend = mUserMess.getIsSend()==1?true:false;
		// Both branches set the color, and below the label and background, because a recycled row
		// still carries the look of the message it last showed.
		if(isRead){
			viewHolder.txtv_content.setTextColor(ac.getResources().getColor(R.color.mess_content_readed_color));
		}else{
			viewHolder.txtv_content.setTextColor(ac.getResources().getColor(R.color.mess_content_color));
		}
		if (isSend) {
			// Sent messages get the "我:" label and the send background; all others get "作者:" and
			// the receive background.
			viewHolder.txtv_user.setText("我:");
			v.setBackgroundResource(R.drawable.detail_send_ground);
		} else {
			viewHolder.txtv_user.setText("作者:");
			v.setBackgroundResource(R.drawable.detail_recive_ground);
		}
		viewHolder.txtv_time.setText(mUserMess.getTime());
		viewHolder.txtv_content.setText(mUserMess.getMess());
		return v;
	}

}
