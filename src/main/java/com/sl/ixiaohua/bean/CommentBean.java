package com.sl.ixiaohua.bean;

/**
 * One comment on a joke; the commenting user's id is fixed at construction.
 */
public class CommentBean {

	private int userID;
	private String userName;
	private int sourceID;// 所评论笑话的ID
	private String time;
	private String comment;

	/**
	 * The user id has no setter. A comment keeps the id it was built with.
	 */
	public CommentBean(int userID) {
		this.userID = userID;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public void setSourceID(int sourceID) {
		this.sourceID = sourceID;
	}

	/**
	 * The time is kept as text, exactly as set, and is not parsed into a date.
	 */
	public void setTime(String time) {
		this.time = time;
	}

	public String getTime() {
		return time;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getComment() {
		return comment;
	}
}
