/*
 * Runs SDK startup on its own thread: stores collected device info in the shared AdInitializer
 * config, then loads config and initializes ads.
 */
package com.brariria.adsdk;

import android.content.Context;

import com.brariria.adsdk.util.DeviceInfo;

class InitThread extends Thread {
	InitThread(AdInitializer initializer, Context context) {
		mInitializer = initializer;
		mContext = context;
	}

	@Override
	public void run() {
		AdInitializer.config.value = DeviceInfo.collect(mContext);
		mInitializer.loadConfig(mContext);
		mInitializer.initAds(mContext);
	}

	final AdInitializer mInitializer;
	final Context mContext;
}
