/*
 * Part of the ad SDK stand-in (see UUAppConnect): runs the SDK's LoadThread over the items.
 * No ad image can be fetched here, so each item gets a plain placeholder colour.
 */
package com.brariria.adsdk.loader;

import android.graphics.drawable.ColorDrawable;

import com.brariria.adsdk.model.AdItem;

import java.util.ArrayList;

public class AdLoader {
	public interface Dispatcher {
		void dispatch(ArrayList items);
	}

	final Dispatcher dispatcher;

	public AdLoader(Dispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	public void load(ArrayList items) {
		new LoadThread(this, items, items.size()).start();
	}

	void loadAdDrawable(AdItem item) {
		item.drawable = new ColorDrawable(0xFFFFE082);
	}
}
