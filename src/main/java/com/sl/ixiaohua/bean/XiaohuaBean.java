/*
 * Holds one joke as the list rows and detail screen use it: the id is fixed by the constructor,
 * every other field is filled by setters, and the counts stay at 0 until they are set.
 */
package com.sl.ixiaohua.bean;

/**
 * One joke of a list; the id is fixed at construction.
 */
public class XiaohuaBean {

	/**
	 * No setter exists, so the id cannot change after construction.
	 */
	private int ID;
	private String typeName;
	private String title;
	private String content;
	private int clickNum;
	private int leCoin;// 收藏需要的积分
	private int commentNum;
	private int saveNum;
	private int saveID;// 收藏记录的ID

	public XiaohuaBean(int id) {
		this.ID = id;
	}

	public int getID() {
		return ID;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setClickNum(int clickNum) {
		this.clickNum = clickNum;
	}

	public int getClickNum() {
		return clickNum;
	}

	public void setLeCoin(int leCoin) {
		this.leCoin = leCoin;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setSaveNum(int saveNum) {
		this.saveNum = saveNum;
	}

	public int getSaveNum() {
		return saveNum;
	}

	public void setSaveID(int saveID) {
		this.saveID = saveID;
	}

	public int getSaveID() {
		return saveID;
	}
}
