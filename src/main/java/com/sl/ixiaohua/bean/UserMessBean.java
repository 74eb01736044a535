/*
 * Holds one message of a user's conversation: its ID, the owning user's ID, its text, a time
 * string and two int flags.
 */
package com.sl.ixiaohua.bean;

public class UserMessBean {
	private int ID;
	private int userID;
	private String mess;
	/**
	 * UserMessAdapter treats only the value 1 as read or sent; any other value, including the
	 * default 0, means not.
	 */
	private int isRead;// 是否已经读过
	private int isSend;// 是否为发送的
	private String time;

	public UserMessBean() {

	}

	/**
	 * messID becomes ID; the other fields start at 0 or null.
	 */
	public UserMessBean(int messID) {
		this.ID = messID;
	}

	public void setID(int ID) {
		this.ID = ID;
	}

	public int getID() {
		return ID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public int getUserID() {
		return userID;
	}

	public void setMess(String mess) {
		this.mess = mess;
	}

	public String getMess() {
		return mess;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsSend(int isSend) {
		this.isSend = isSend;
	}

	public int getIsSend() {
		return isSend;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTime() {
		return time;
	}

}
