/*
 * Result callbacks for HttpTask, echoing the caller's request-type byte.
 */
package com.sl.ixiaohua.net;

public interface RequestResultCallback {

	public void onSuccess(byte request_type,String result);

	public void onFail(byte request_type,String errorconetent);
}
