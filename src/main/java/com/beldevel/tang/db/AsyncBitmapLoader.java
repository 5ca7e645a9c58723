/*
 * Loads images off the main thread. load first answers from the in-memory map when allowed.
 * Otherwise a new thread reads the bitmap from a cache file, or downloads it with
 * HttpUtils.getBytes and optionally writes the bytes to that file. It then posts to the main
 * looper, where the map is filled and the callback runs. The map is only touched on the main
 * thread as long as load is called from it.
 */
package com.beldevel.tang.db;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.beldevel.tang.set.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** 在后台下载图片，缓存在内存（和文件）中，在主线程回调 */
public class AsyncBitmapLoader {
	/**
	 * Keyed by URL and never evicted, so every bitmap loaded with memory on stays held.
	 */
	private final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallBack {
		void imageLoad(ImageView imageView, Bitmap bitmap);
	}

	/**
	 * uri and context are not used; this call turns memory caching on, with no file and no forced
	 * reload.
	 */
	public void loadBitmap(String uri, Context context, ImageView imageView, String imageUrl, ImageCallBack callback) {
		load(imageUrl, true, null, false, imageView, callback);
	}

	/** memory：用内存缓存；file不为null：也存为文件；reload：不用已缓存的图片 */
	protected void load(final String url, final boolean memory, final File file, final boolean reload,
			final ImageView imageView, final ImageCallBack callback) {
		if (memory && !reload && cache.containsKey(url)) {
			// A cache hit calls back at once on the caller's thread, before load returns, while a
			// miss calls back later through the posted runnable.
			callback.imageLoad(imageView, cache.get(url));
			return;
		}
		new Thread() {
			public void run() {
				Bitmap bitmap = null;
				try {
					// The file is read only if it exists and reload is false; reload forces a
					// fresh download that also overwrites the file.
					if (file != null && file.exists() && !reload) {
						bitmap = BitmapFactory.decodeFile(file.getPath());
					} else {
						byte[] data = new HttpUtils().getBytes(url, null);
						// A null bitmap means the bytes could not be decoded, and the file is then
						// left unwritten.
						bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
						if (file != null && bitmap != null) {
							FileOutputStream out = new FileOutputStream(file);
							out.write(data);
							out.close();
						}
					}
				} catch (IOException e) {
					// On a network or file error the bitmap stays null, and the callback still
					// runs with null.
					e.printStackTrace();
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					public void run() {
						// Failed loads are not cached, so the next call tries again.
						if (memory && result != null) {
							cache.put(url, result);
						}
						callback.imageLoad(imageView, result);
					}
				});
			}
		}.start();
	}
}
