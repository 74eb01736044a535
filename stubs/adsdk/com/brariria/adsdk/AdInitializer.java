/*
 * Part of the ad SDK stand-in (see UUAppConnect): InitThread runs it. There is no ad server
 * here, so there is no remote config to load and no ad network to start.
 */
package com.brariria.adsdk;

import android.content.Context;
import android.util.Log;

class AdInitializer {
	static class Config {
		volatile String value;
	}

	static final Config config = new Config();

	void loadConfig(Context context) {
		Log.i("AdInitializer", "stand-in: no remote ad config for " + config.value);
	}

	void initAds(Context context) {
		Log.i("AdInitializer", "stand-in: no ad network to start");
	}
}
