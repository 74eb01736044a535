package com.brariria.adsdk.loader;

import java.util.ArrayList;

import com.brariria.adsdk.model.AdItem;

class LoadThread extends Thread {
	LoadThread(AdLoader mAdLoader, ArrayList items, int count) {
		super();
		this.mAdLoader = mAdLoader;
		this.items = items;
		this.count = count;
	}

	@Override
	public void run() {
		// The list must hold at least one item, and entry 0 must not be null, because it is used
		// without a check.
		AdItem item = (AdItem) this.items.get(0);
		mAdLoader.loadAdDrawable(item);
		mAdLoader.dispatcher.dispatch(this.items);
		// the first item is loaded before the list is handed on; the rest follow
		for (int i = 1; i < count; i++) {
			item = (AdItem) this.items.get(i);
			if (item != null)
				mAdLoader.loadAdDrawable(item);
		}
	}

	final AdLoader mAdLoader;
	final ArrayList items;
	final int count;
}
