package com.sl.ixiaohua.bean;

/**
 * One link of the links screen; the id is fixed at construction.
 */
public class YoulianBean {

	private int ID;
	private String title;
	private String link;

	/**
	 * ID has no setter. Title and link stay null until set.
	 */
	public YoulianBean(int id) {
		this.ID = id;
	}

	public int getID() {
		return ID;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getLink() {
		return link;
	}
}
