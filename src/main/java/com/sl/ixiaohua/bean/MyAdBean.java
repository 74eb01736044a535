/*
 * Holds one ad's data: its ID, show and click counts, image URL and link, and two further
 * integers, scrollTime and hideSpendCoin. Each field is kept by a plain setter and getter pair
 * with no checks.
 */
package com.sl.ixiaohua.bean;

public class MyAdBean {
	private int adID;
	private int showNum;
	private int clickNum;
	private String adImgUrl;// 广告图片url
	private String adImgLink;// 广告链接
	private int scrollTime;
	private int hideSpendCoin;

	/**
	 * The empty constructor leaves adID and the other ints at 0 and the strings null until the
	 * setters run.
	 */
	public MyAdBean() {

	}

	public MyAdBean(int adID) {
		this.adID = adID;
	}

	public void setAdID(int adID) {
		this.adID = adID;
	}

	public int getAdID() {
		return adID;
	}

	public void setShowNum(int showNum) {
		this.showNum = showNum;
	}

	public int getShowNum() {
		return showNum;
	}

	public void setClickNum(int clickNum) {
		this.clickNum = clickNum;
	}

	public int getClickNum() {
		return clickNum;
	}

	public void setAdImgUrl(String adImgUrl) {
		this.adImgUrl = adImgUrl;
	}

	public String getAdImgUrl() {
		return adImgUrl;
	}

	public void setAdImgLink(String adImgLink) {
		this.adImgLink = adImgLink;
	}

	public String getAdImgLink() {
		return adImgLink;
	}

	public void setScrollTime(int scrollTime) {
		this.scrollTime = scrollTime;
	}

	public int getScrollTime() {
		return scrollTime;
	}

	public void setHideSpendCoin(int hideSpendCoin) {
		this.hideSpendCoin = hideSpendCoin;
	}

	public int getHideSpendCoin() {
		return hideSpendCoin;
	}
}
