/* Part of the ad SDK stand-in (see UUAppConnect): one banner ad. */
package com.brariria.adsdk.model;

import android.graphics.drawable.Drawable;

public class AdItem {
	public final String text;
	public Drawable drawable;

	public AdItem(String text) {
		this.text = text;
	}
}
