/*
 * Collects device photos and videos from the media store into a map keyed by album bucket name.
 * The constructor runs both external-content queries, passes the two cursors to getAlbumsInfo and
 * then closes them, so the map is complete once construction returns. Only rows whose bucket is
 * "octopus_camera_image" are kept, so the map holds at most that one key. Under it, image items
 * come first and video items follow, each group in cursor order.
 */
package com.alratec.view.ui;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;

public class GetImageAndVideoUtils {
	private Context context;
	
	/**
	 * The constructor fills this once. It stays empty when neither query returns a matching row or
	 * when both cursors are null.
	 */
	public HashMap<String, ArrayList<ImageItem>> imageVideoMap;
	// 图片Cursor
	private Cursor imagecursor;
	// 视频Cursor
	private Cursor videocursor;
	
	/**
	 * 获取图片视频
	 * 
	 * @param context
	 */
	public GetImageAndVideoUtils(Context context) {
		this.context = context;
		// Both cursors must be set before getAlbumsInfo reads them, and they are closed only after
		// it returns.
		getimageCursor();
		getvideoCursor();
		imageVideoMap = getAlbumsInfo(imagecursor,videocursor);
		if (imagecursor != null) {
			imagecursor.close();
		}
		if (videocursor != null) {
			videocursor.close();
		}
	}
	
	/**
	 * 获取imagebuckets<br>
	 * 
	 * @param cursor 图片cursor
	 * @param cursor2 视频cursor
	 * @return key = 相册名，value=图片视频集合
	 * */
	private HashMap<String, ArrayList<ImageItem>> getAlbumsInfo(
			Cursor cursor , Cursor cursor2) {
		HashMap<String, ArrayList<ImageItem>> albumsInfos = new HashMap<String, ArrayList<ImageItem>>();
		String _id = MediaStore.Images.Media._ID;
		String _path = MediaStore.Images.Media.DATA;
		String _album = MediaStore.Images.Media.BUCKET_DISPLAY_NAME;
		String date = MediaStore.Images.Media.DATE_TAKEN;
		String duration = MediaStore.Video.VideoColumns.DURATION;
		// moveToFirst returns false on an empty cursor, so the loop is skipped instead of reading
		// a row that does not exist.
		if (cursor != null && cursor.moveToFirst()) {
			do {
				int id = cursor.getInt(cursor.getColumnIndex(_id));
				String path = cursor.getString(cursor.getColumnIndex(_path));
				String album = cursor.getString(cursor.getColumnIndex(_album));
				long time = cursor.getLong(cursor.getColumnIndex(date));
				if("octopus_camera_image".equals(album)){
				    // The list is taken out, extended and put back under the same key, so each new
				    // item lands at the end of the existing list.
				    if (albumsInfos.containsKey(album)) {
						ArrayList<ImageItem> list = albumsInfos
								.remove(album);
						ImageItem item = new ImageItem();
						item.imageId = "" + id;
						item.imagePath = path;
						item.date = time;
						item.isImage = true;
						item.isShowImage = true;
						list.add(item);
						albumsInfos.put(album, list);
					} else {
						// This branch runs only when the key is absent, so a fresh list starts the
						// album with this first item.
						if (!albumsInfos.containsKey(album)) {
							ArrayList<ImageItem> list = new ArrayList<ImageItem>();
							ImageItem item = new ImageItem();
							item.imageId = "" + id;
							item.imagePath = path;
							item.date = time;
							item.isImage = true;
							item.isShowImage = true;
							list.add(item);
							albumsInfos.put(album, list);
						}
					}
				}
			} while (cursor.moveToNext());
		}
		// The column names switch to the video table before the second loop, and the videos join
		// the photos in the same list under the same bucket key.
		_id = MediaStore.Video.Media._ID;
		_path = MediaStore.Video.Media.DATA;
		_album = MediaStore.Video.Media.BUCKET_DISPLAY_NAME;
		date = MediaStore.Video.Media.DATE_TAKEN;
		duration = MediaStore.Video.VideoColumns.DURATION;
		if (cursor2 != null && cursor2.moveToFirst()) {
			do {
				int id = cursor2.getInt(cursor2.getColumnIndex(_id));
				String path = cursor2.getString(cursor2.getColumnIndex(_path));
				String album = cursor2.getString(cursor2.getColumnIndex(_album));
				long time = cursor2.getLong(cursor2.getColumnIndex(date));
				// Video rows also carry their duration, which is read as a string and stored on
				// the item; image items leave it unset.
				String duration2 = cursor2.getString(cursor2.getColumnIndex(duration));
				if("octopus_camera_image".equals(album)){
				    if (albumsInfos.containsKey(album)) {
						ArrayList<ImageItem> list = albumsInfos
								.remove(album);
						ImageItem item = new ImageItem();
						item.imageId = "" + id;
						item.imagePath = path;
						item.date = time;
						item.duration = duration2;
						// isImage set to false is what separates these video items from the photo
						// items in the shared list.
						item.isImage = false;
						item.isShowImage = true;
						list.add(item);
						albumsInfos.put(album, list);
					} else {
						if (!albumsInfos.containsKey(album)) {
							ArrayList<ImageItem> list = new ArrayList<ImageItem>();
							ImageItem item = new ImageItem();
							item.imageId = "" + id;
							item.imagePath = path;
							item.date = time;
							item.duration = duration2;
							item.isImage = false;
							item.isShowImage = true;
							list.add(item);
							albumsInfos.put(album, list);
						}
					}
				}
			} while (cursor2.moveToNext());
		}
		return albumsInfos;
	}
	
	/**
	 * 初始化图片游标
	 */
	private void getimageCursor() {
		try {
			// A null projection, selection and sort order requests every column of every row. If
			// the call returns null or throws, imagecursor stays null, and getAlbumsInfo then
			// skips the image loop.
			imagecursor = context.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
					null, null, null);
		} catch (Exception e) {
			if (imagecursor != null) {
				imagecursor.close();
			}
		}
	}
	
	/**
	 * 初始化视频游标
	 */
	private void getvideoCursor() {
		try {
			// The same query runs against the video table, and a null or failed result likewise
			// leaves videocursor null, which skips the video loop.
			videocursor = context.getContentResolver().query(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
					null, null, null);
		} catch (Exception e) {
			if (videocursor != null) {
				videocursor.close();
			}
		}
	}
}
