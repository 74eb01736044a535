/*
 * Converts between Bitmap and BitmapDrawable, passing null through, and makes a copy of a bitmap
 * with rounded corners.
 */
package com.sl.ixiaohua.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 图片转换工具
 */
public final class ImageTools {

	public static BitmapDrawable BitmapToDrawable(Bitmap bitmap) {
		return bitmap == null ? null : new BitmapDrawable(bitmap);
	}

	public static Bitmap DrawableToBitmap(Drawable drawable) {
		// Expects a BitmapDrawable; any other Drawable fails the cast.
		return drawable == null ? null : ((BitmapDrawable) drawable).getBitmap();
	}

	/**
	 * 圆角图片
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int radius) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		// The opaque rounded rectangle is drawn first on a transparent ARGB_8888 canvas; SRC_IN
		// then keeps bitmap pixels only inside that shape, so the corners beyond radius stay
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
