/*
 * Checks how ImageViewURL gets pictures. A relative name is fetched from the image host, and the
 * bitmap is kept in the in-memory cache under its full URL and in a file named by the URL's MD5.
 * The round type clears the corners, and the picture still loads with no active network.
 */
package com.sl.ixiaohua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.sl.ixiaohua.control.ImageViewURL;
import com.sl.ixiaohua.net.AsyncImageLoader;
import com.sl.ixiaohua.util.MD5;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

public class ImagesTest extends AppTestCase {

	private static Bitmap loaded(final ImageViewURL view) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A loaded picture is set as the view's background.
				return view.getBackground() instanceof BitmapDrawable;
			}
		});
		return ((BitmapDrawable) view.getBackground()).getBitmap();
	}

	@Test
	public void imagesComeFromTheImageHostAndAreKeptInMemoryAndInFiles() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		IXiaohuaActivity activity = launch();
		ImageViewURL square = new ImageViewURL(activity);
		square.startGetImg("icon.png");
		Bitmap icon = loaded(square);
		assertEquals(48, icon.getWidth());
		// OR-ing in full alpha compares the colour only.
		assertEquals(Color.rgb(0x43, 0xA0, 0x47), icon.getPixel(24, 24) | 0xFF000000);
		// icon.png was resolved against the image host to this URL.
		String url = "http://images.example/icon.png";
		assertTrue(AsyncImageLoader.imageCache.containsKey(url));
		assertTrue(new File(AsyncImageLoader.ALBUM_PATH, MD5.getMD5(url) + ".png").isFile());

		ImageViewURL round = new ImageViewURL(activity);
		round.startGetImg("http://images.example/shot1.png", ImageViewURL.Type_Round);
		Bitmap shot = loaded(round);
		// A transparent corner and an opaque centre show that the rounding took effect.
		assertEquals(0, Color.alpha(shot.getPixel(0, 0)));
		assertEquals(255, Color.alpha(shot.getPixel(60, 100)));

		// without a network the saved file is drawn
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(null);
		ImageViewURL offline = new ImageViewURL(activity);
		offline.startGetImg("icon.png");
		assertEquals(48, loaded(offline).getHeight());
	}
}
