/*
 * Scales a TextView's text with a two-finger pinch. The finger distance and text size are captured
 * when the second finger lands, and each move sets size to startSize × distance / startDistance;
 * for example, 20 px at 100 px apart becomes 40 px at 200 px apart.
 */
package com.sl.ixiaohua.listener;

import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.TextView;

/**
 * 两指缩放文字大小
 */
public class ZoomListenter implements OnTouchListener {

	private float startDistance;
	private float startTextSize;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 只处理两指手势，其余交给控件本身
		if (event.getPointerCount() < 2)
			return false;
		TextView textView = (TextView) v;
		float distance = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_POINTER_DOWN:
			startDistance = distance;
			startTextSize = textView.getTextSize();
			break;
		case MotionEvent.ACTION_MOVE:
			// Skips the division when no second-finger down has been seen yet.
			if (startDistance > 0)
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, startTextSize * distance / startDistance);
			break;
		}
		return true;
	}
}
