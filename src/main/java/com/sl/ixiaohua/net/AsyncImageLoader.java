/*
 * Loads an image for a URL by trying, in order, a shared in-memory cache of soft references, a PNG
 * file on external storage named by the MD5 of the URL, and finally an HTTP GET on a new thread. A
 * downloaded drawable goes into the memory cache from the worker thread. It is then passed through
 * a Handler back to the calling thread, where the callback runs and the image is written to disk.
 * Without a network, only the disk file is read. The callback may therefore run before
 * loadDrawable returns, or later on the calling thread.
 */
package com.sl.ixiaohua.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sl.ixiaohua.BaseActivity;
import com.sl.ixiaohua.util.ImageTools;
import com.sl.ixiaohua.util.MD5;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片异步加载
 * 
 */
public class AsyncImageLoader {
	// 下载线程写入、界面线程读取
	public static Map<String, SoftReference<BitmapDrawable>> imageCache = Collections
			.synchronizedMap(new HashMap<String, SoftReference<BitmapDrawable>>());
	/**
	 * Directory for cached images, each stored as <MD5 of URL>.png. readFile, saveFile and the
	 * offline branch all build the same path, so they must agree on this naming.
	 */
	public static String ALBUM_PATH = Environment.getExternalStorageDirectory()
			.getPath() + "/anyhappy/hahale";

	/**
	 * 异步图片读取,参数是下载地址和调用接口类
	 * 
	 * @param imageUrl
	 * @param callback
	 * @param isNew
	 *            是否是直接从网上读取
	 */
	public void loadDrawable(
			final String imageUrl,
			final ImageCallback callback, final boolean isNew) {
		// With isNew true, both cache checks are skipped and the image is always downloaded.
		if (BaseActivity.isHaveNet()) {
			// 判断是否在缓存中
			if (!isNew) {
				if (imageCache.containsKey(imageUrl)) {
					SoftReference<BitmapDrawable> softReference = imageCache
							.get(imageUrl);
					// The garbage collector may have cleared the reference; the stale map entry is
					// left in place and the lookup falls through to the disk file.
					if (softReference.get() != null) {
						BitmapDrawable drawable = softReference.get();
						callback.imageLoaded(drawable);
						return;
					}
				}
				// 再判断是否在文件夹中
				Bitmap img = readFile(MD5.getMD5(imageUrl));
				if (img != null) {
					BitmapDrawable drawable = ImageTools.BitmapToDrawable(img);
					callback.imageLoaded(drawable);
					return;
				}
			}
			// 都不在网上读取

			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message message) {
					BitmapDrawable drawable = (BitmapDrawable) message.obj;
					callback.imageLoaded(drawable);
					try {
						// Every successful download rewrites the PNG file for that URL.
						saveFile(ImageTools.DrawableToBitmap(drawable),
								MD5.getMD5(imageUrl));
					} catch (IOException e) {
						Log.e("AsyncImageLoader", "saveFile--" + e.getMessage());
					}
				}
			};

			new Thread() {
				@Override
				public void run() {
					HttpURLConnection conn = null;
					InputStream is = null;
					ByteArrayOutputStream out = null;

					try {
						// 接收数据
						Log.i("AsyncImageLoader---urlStr", imageUrl);
						URL url = new URL(imageUrl);
						conn = (HttpURLConnection) url.openConnection();
						conn.setDoInput(true);
						conn.setDoOutput(false);
						// Connect and read timeouts are 60 seconds each.
						conn.setConnectTimeout(60000);
						conn.setReadTimeout(60000);
						conn.setRequestMethod("GET");

						int code = conn.getResponseCode();
						// A non-200 response or an IOException sends no message, so the callback
						// is never called in those cases.
						if (code == HttpURLConnection.HTTP_OK) {
							is = conn.getInputStream();

							out = new ByteArrayOutputStream();
							byte[] buffer = new byte[1024];
							int length = 0;
							// Buffers the whole body in memory in 1024-byte chunks before
							// decoding.
							while ((length = is.read(buffer)) != -1) {
								out.write(buffer, 0, length);
							}

							is.close();
							out.close();

							byte[] data = out.toByteArray();
							ByteArrayInputStream bais = new ByteArrayInputStream(
									data);
							DataInputStream dis = new DataInputStream(bais);

							Bitmap bitmap = BitmapFactory.decodeStream(dis);
							BitmapDrawable drawable = ImageTools
									.BitmapToDrawable(bitmap);
							// Written from the worker thread while the UI thread reads, which is
							// why the map is synchronized.
							imageCache.put(imageUrl, new SoftReference<BitmapDrawable>(
									drawable));
							handler.sendMessage(handler.obtainMessage(0,
									drawable));

						}
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						// Runs on every exit path; closing streams already closed above is
						// harmless.
						if (conn != null)
							conn.disconnect();
						try {
							if (is != null)
								is.close();
							if (out != null)
								out.close();
						} catch (Exception e) {
							Log.e("HttpTask httpFinally", e.getMessage());
						}
					}
				}
			}.start();
		} else {
			// 没有网络连接可用，从本地读取
			BitmapFactory.Options options = new BitmapFactory.Options();
			// In offline mode the callback is always invoked, even when decodeFile returns null
			// because the file is missing.
			Bitmap b = BitmapFactory.decodeFile(
					ALBUM_PATH + "/" + MD5.getMD5(imageUrl) + ".png", options);
			callback.imageLoaded(ImageTools.BitmapToDrawable(b));
		}
	}

	/**
	 * Blocking load on the calling thread; any failure is rethrown wrapped in a RuntimeException.
	 */
	protected Drawable loadImageFromUrl(String imageUrl) {
		try {
			return Drawable.createFromStream(new URL(imageUrl).openStream(),
					"src");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Does nothing when the bitmap or name is null or external storage is not mounted.
	 */
	private void saveFile(Bitmap bitmap, String fileName) throws IOException {
		// 判断SD卡是否存在，并且具有写的权限
		if (bitmap != null && fileName != null
				&& Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// 没有定义生成的文件夹，与存放文件的文件夹
			File image_file = new File(ALBUM_PATH);
			if (!image_file.exists()) {
				image_file.mkdirs();
				image_file.createNewFile();
			}
			File file = new File(ALBUM_PATH + "/" + fileName + ".png");
			file.createNewFile();

			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(ALBUM_PATH + "/" + fileName + ".png"));
			try {
				// PNG is lossless, so Bitmap.compress ignores the quality value 90.
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, bos);

				bos.flush();
			} finally {
				// Closing in finally releases the file handle even if compress or flush throws.
				bos.close();
			}
		}
	}

	/**
	 * Returns null when the file does not exist or cannot be decoded.
	 */
	private Bitmap readFile(String fileName) {
		return BitmapFactory.decodeFile(ALBUM_PATH + "/" + fileName + ".png");
	}

	/**
	 * 异步回调接口类，用来显示图片
	 */
	public interface ImageCallback {
		/**
		 * Receives the loaded drawable; see the class overview for which thread calls it.
		 */
		public void imageLoaded(BitmapDrawable imageDrawable);
	}

}
