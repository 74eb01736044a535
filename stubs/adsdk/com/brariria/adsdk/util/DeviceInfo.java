/* Part of the ad SDK stand-in (see UUAppConnect): the device description InitThread stores. */
package com.brariria.adsdk.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

public final class DeviceInfo {
	public static String collect(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return Build.MANUFACTURER + " " + Build.MODEL + " " + metrics.widthPixels + "x" + metrics.heightPixels;
	}
}
