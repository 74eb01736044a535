/* Part of the ad SDK stand-in (see UUAppConnect): the points callback. */
package com.brariria.adsdk;

public interface UpdatePointListener {
	void onSuccess(String unit, int total);

	void onError(String msg);
}
