/*
 * Stand-in for the ad SDK, which can't be had here: it fetches no ads and takes no payment.
 * initSdk runs the SDK's own InitThread; showBanner runs its own LoadThread and puts a plain
 * placeholder banner in the layout; showOffers shows a plain notice where the offers wall would open.
 * Points are a purchase: the balance is 0, and only a test's own call to awardPoints raises it.
 */
package com.brariria.adsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brariria.adsdk.loader.AdLoader;
import com.brariria.adsdk.model.AdItem;

import java.util.ArrayList;

public class UUAppConnect {
	public static final String OFFERS_NOTICE = "积分墙（广告SDK替身，无积分可赚）";
	private static final String UNIT = "积分";
	private static UUAppConnect instance;
	private Context context;
	private int points;

	public static synchronized UUAppConnect getInstance(Context context) {
		if (instance == null)
			instance = new UUAppConnect();
		instance.context = context;
		return instance;
	}

	public void initSdk() {
		new InitThread(new AdInitializer(), context).start();
	}

	public void showBanner(final LinearLayout layout, int interval) {
		final Handler main = new Handler(Looper.getMainLooper());
		ArrayList<AdItem> items = new ArrayList<AdItem>();
		items.add(new AdItem("广告（广告SDK替身）"));
		new AdLoader(new AdLoader.Dispatcher() {
			public void dispatch(final ArrayList loaded) {
				main.post(new Runnable() {
					public void run() {
						AdItem item = (AdItem) loaded.get(0);
						TextView banner = new TextView(layout.getContext());
						banner.setText(item.text);
						banner.setBackgroundDrawable(item.drawable);
						layout.addView(banner);
					}
				});
			}
		}).load(items);
	}

	public void showOffers() {
		Toast.makeText(context, OFFERS_NOTICE, Toast.LENGTH_SHORT).show();
	}

	public synchronized void getPoints(UpdatePointListener listener) {
		listener.onSuccess(UNIT, points);
	}

	public synchronized void spendPoints(int amount, UpdatePointListener listener) {
		if (amount <= points) {
			points -= amount;
			listener.onSuccess(UNIT, points);
		} else {
			listener.onError(UNIT + "不足");
		}
	}

	/** For tests only: credits points as a finished purchase would. */
	public synchronized void awardPoints(int amount) {
		points += amount;
	}
}
