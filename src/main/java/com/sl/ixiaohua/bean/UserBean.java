/*
 * Holds one user's account data: ID, device IMEI and phone model, coin count, sign-in and
 * registration times as strings, channel ID and sign-in count. Each field has a plain getter and
 * setter with no checks.
 */
package com.sl.ixiaohua.bean;

public class UserBean {

	private int userId;// 用户id
	private String imei;
	private String phoneMode;// 手机型号
	private int coin;// 金币数
	private String lastLoginTime;// 上次签到时间
	private String registerTime;// 注册时间
	private int chanelId;// ID渠道标记
	private int signNum;// 签到次数

	/**
	 * The only constructor needs the user ID; every other field stays 0 or null until its setter
	 * runs, and the time strings are stored as given, without parsing.
	 */
	public UserBean(int userId) {
		this.userId = userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getUserId() {
		return userId;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getImei() {
		return imei;
	}

	public void setPhoneMode(String phoneMode) {
		this.phoneMode = phoneMode;
	}

	public String getPhoneMode() {
		return phoneMode;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}

	public int getCoin() {
		return coin;
	}

	public void setLastLoginTime(String lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public String getLastLoginTime() {
		return lastLoginTime;
	}

	public void setRegisterTime(String registerTime) {
		this.registerTime = registerTime;
	}

	public String getRegisterTime() {
		return registerTime;
	}

	public void setChanelId(int chanelId) {
		this.chanelId = chanelId;
	}

	public int getChanelId() {
		return chanelId;
	}

	public void setSignNum(int signNum) {
		this.signNum = signNum;
	}

	public int getSignNum() {
		return signNum;
	}
}
