/*
 * Adapts AsyncBitmapLoader for icons. downloadImage picks a cache file in the app cache directory,
 * named by the MD5 of the URL, and wraps the caller's callback. The callback receives the bitmap
 * with its URL and no ImageView.
 */
package com.beldevel.tang.set.source;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.beldevel.tang.db.AsyncBitmapLoader;
import com.beldevel.tang.set.MD5;

import java.io.File;

/** '更多功能'图标的下载 */
public class ShowMoreIcon extends AsyncBitmapLoader {
	/**
	 * Points to the most recently constructed loader.
	 */
	public static ShowMoreIcon instance;
	private final File dir;

	public interface ImageCallback {
		void onImageLoaded(Bitmap bitmap, String imageUrl);
	}

	public ShowMoreIcon(Context context) {
		dir = context.getCacheDir();
		instance = this;
	}

	/** memory：用内存缓存；file：也存在缓存目录中；reload：重新下载 */
	public void downloadImage(final String imageUrl, boolean memory, boolean file, boolean reload,
			final ImageCallback callback) {
		// Hashing gives each URL a 32-character hex file name, so any URL makes a valid name and
		// maps to one file.
		load(imageUrl, memory, file ? new File(dir, MD5.toMD5(imageUrl)) : null, reload, null, new ImageCallBack() {
			public void imageLoad(ImageView imageView, Bitmap bitmap) {
				callback.onImageLoaded(bitmap, imageUrl);
			}
		});
	}
}
