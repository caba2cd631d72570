/*
 * downloadImage first checks an LRU memory cache keyed by file name. On a miss it starts a
 * LoadTask, which fetches the MediaStore mini thumbnail on a background thread. Back on the main
 * thread the task caches the bitmap and hands it to the listener together with the original path.
 * Pending tasks are kept in a list so that cancelTask can cancel them all.
 */
package com.alratec.view.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.LruCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads MediaStore thumbnails for grid cells in the background and keeps them in a memory cache
 * keyed by file name (the part of the path after the last '/').
 */
public class ImageDownLoader {

	private LruCache<String, Bitmap> mMemoryCache;
	private List<LoadTask> mTasks = new ArrayList<LoadTask>();
	private Activity mActivity;

	public ImageDownLoader(Activity activity) {
		mActivity = activity;
		// The cache budget is one eighth of the heap limit in bytes; a 256 MB limit gives 32 MB.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Measures each entry in bytes so that it counts against the byte budget; without
				// this override every bitmap would count as 1.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	public interface OnImageLoaderListener {
		void onImageLoader(Bitmap bitmap, String url);
	}

	/**
	 * Returns the cached thumbnail, or null after starting a load that reports to the listener.
	 * mediaId is the MediaStore id of the image or video.
	 */
	public Bitmap downloadImage(String path, OnImageLoaderListener listener,
			boolean isImage, String mediaId) {
		// Two paths that end in the same file name share one cache entry. A path without '/' uses
		// the whole path as its key.
		String fileName = path.substring(path.lastIndexOf("/") + 1);
		Bitmap bitmap = showCacheBitmap(fileName);
		if (bitmap != null) {
			return bitmap;
		}
		LoadTask task = new LoadTask(path, fileName, listener, isImage, mediaId);
		mTasks.add(task);
		// Nothing merges requests, so a second miss for a file already loading starts a second
		// task.
		task.execute();
		return null;
	}

	public Bitmap showCacheBitmap(String fileName) {
		return mMemoryCache.get(fileName);
	}

	public void cancelTask() {
		for (LoadTask task : mTasks) {
			// With cancel(false) a running query is allowed to finish, but AsyncTask then calls
			// onCancelled instead of onPostExecute. The listener is never told, and nothing is
			// cached.
			task.cancel(false);
		}
		mTasks.clear();
	}

	class LoadTask extends AsyncTask<Void, Void, Bitmap> {
		String path;
		String fileName;
		OnImageLoaderListener listener;
		boolean isImage;
		String mediaId;

		LoadTask(String path, String fileName, OnImageLoaderListener listener,
				boolean isImage, String mediaId) {
			this.path = path;
			this.fileName = fileName;
			this.listener = listener;
			this.isImage = isImage;
			this.mediaId = mediaId;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			ContentResolver resolver = mActivity.getContentResolver();
			// A mediaId that is not a decimal number throws NumberFormatException here, on the
			// background thread.
			long id = Long.parseLong(mediaId);
			if (isImage) {
				return MediaStore.Images.Thumbnails.getThumbnail(resolver, id,
						MediaStore.Images.Thumbnails.MINI_KIND, null);
			}
			return MediaStore.Video.Thumbnails.getThumbnail(resolver, id,
					MediaStore.Video.Thumbnails.MINI_KIND, null);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			mTasks.remove(this);
			// A null thumbnail is not cached but is still reported, so the listener must accept a
			// null bitmap.
			if (bitmap != null) {
				mMemoryCache.put(fileName, bitmap);
			}
			listener.onImageLoader(bitmap, path);
		}
	}
}
