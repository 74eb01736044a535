/*
 * Base for every screen: the screen last created or resumed is kept in a static field, so the
 * static helpers can toast and check connectivity without a Context argument. Login results and
 * the screen width sit in statics that all screens share. A subclass that assigns progressBar gets
 * the loading overlay from showProgress and closeProgress.
 */
package com.sl.ixiaohua;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;
import android.widget.Toast;

/**
 * 所有界面的基类：当前界面、加载提示、网络判断及各界面共用的登录数据
 */
public class BaseActivity extends Activity {

	/** 当前在前台的界面 */
	public static BaseActivity instance;
	/** 屏幕宽度（像素） */
	public static int WIDTH;
	// 登录返回，各界面共用
	public static int UserID;
	public static boolean isShowAd;
	public static boolean isShowMyAd;

	/** 加载提示，没有设置的界面不显示 */
	protected RelativeLayout progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		WIDTH = getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set again on resume so instance follows the foreground screen when the user comes back
		// to an earlier one.
		instance = this;
	}

	public void showProgress() {
		// Does nothing until a subclass assigns progressBar.
		if (progressBar != null)
			progressBar.setVisibility(View.VISIBLE);
	}

	public void closeProgress() {
		if (progressBar != null)
			progressBar.setVisibility(View.GONE);
	}

	public static void ToastInfoShort(String info) {
		// A screen must have been created first, since instance is the toast's Context.
		Toast.makeText(instance, info, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean isHaveNet() {
		ConnectivityManager manager = (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 在点击的控件上播放动画
	 */
	public void setAnimation(Context context, View v, int animID, Interpolator interpolator, AnimationListener listener) {
		// Interpolator and listener are optional; passing null keeps what the animation resource
		// defines.
		Animation animation = AnimationUtils.loadAnimation(context, animID);
		if (interpolator != null)
			animation.setInterpolator(interpolator);
		if (listener != null)
			animation.setAnimationListener(listener);
		v.startAnimation(animation);
	}
}
