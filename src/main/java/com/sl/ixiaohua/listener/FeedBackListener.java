/*
 * Callbacks for sending feedback text and closing the feedback window.
 */
package com.sl.ixiaohua.listener;

public interface FeedBackListener {

	/** 发表评论*/
	void sendFeedBack(String data);
	/** 关闭评论窗口*/
	void close();
}
