/*
 * Starts zip downloads through the system DownloadManager and polls them by name, keeping each
 * name's download id in the default SharedPreferences so later calls find the same job. init must
 * run first: it fills the static manager and prefs and registers a receiver for completion
 * broadcasts, which destory unregisters. A finished download is unzipped into Constants.webpath
 * the next time its status is polled.
 */
package com.alratec.view.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.alratec.communication.service.Constants;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 下载工具类
 */

public class DownloadUtil {
	private static DownloadManager downloadManager;
	private static SharedPreferences prefs;

	private static BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The receiver only logs the completed id; it neither unzips nor changes prefs.
			Log.v("intent",
					intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0)+ "");
		}
	};

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public static void init(Context context) {

		downloadManager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		prefs = PreferenceManager.getDefaultSharedPreferences(context);

		// 注册广播接收者，监听下载完成
		context.registerReceiver(receiver, new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	/**
	 * 注销广播接收者
	 * 
	 * @param context
	 */
	public static void destory(Context context) {
		context.unregisterReceiver(receiver);
	}

	/**
	 * 下载
	 * 
	 * @param context
	 */
	public static int download(Context context, String downloadUrl, String name) {
		// Returns -1 when a job is enqueued now, 0 when it is pending, paused or running, 1 after
		// unzipping, 2 on failure or an unzip error, and 3 for an unknown id or status. A name
		// stays in prefs until its download fails, so after success each call unzips again.
		if (!prefs.contains(name)) {
			Uri resource = Uri.parse(encodeGB(downloadUrl)); // 创建下载请求
			DownloadManager.Request request = new DownloadManager.Request(
					resource);
			request.setVisibleInDownloadsUi(false);
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
			// 设置下载文件存放的路径
			request.setDestinationUri(Uri.fromFile(new File(Constants.downloadpath, name + ".zip")));
			long id = downloadManager.enqueue(request); // 存下载id

			prefs.edit().putLong(name, id).commit();

			return -1; // 开始下载
		} else { // 查询下载状态
			return queryDownloadStatus(name);

		}
	}

	// 对路径各段按GB2312转码
	private static String encodeGB(String string)
	{
		String[] split = string.split("/");
		for(int i = 1;i<split.length;i++)
		{
			try {
				split[i] = URLEncoder.encode(split[i], "GB2312");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			split[0]=split[0]+"/"+split[i];
		}
		split[0] = split[0].replaceAll("\\+", "%20");
		return split[0];
		
	}
	/**
	 * 查询下载状态
	 * 
	 * @param name
	 * @return
	 */
	private static int queryDownloadStatus(String name) {
		int status = 0;
		DownloadManager.Query query = new DownloadManager.Query();
		// The id stored under this name by download selects the single matching row.
		query.setFilterById(prefs.getLong(name, 0));
		Cursor c = downloadManager.query(query);
		if (c.moveToFirst()) {
			status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
		} else {
			// No row means the manager no longer holds this id.
			return 3;
		}

		switch (status) { // 下载状态
		// Paused falls through to pending; both return 0, as running does.
		case DownloadManager.STATUS_PAUSED:
			Log.v("down", "STATUS_PAUSED");
			// fall through
		case DownloadManager.STATUS_PENDING:
			Log.v("down", "STATUS_PENDING");
			Log.v("down", "STATUS_RUNNING");
			return 0;
		case DownloadManager.STATUS_RUNNING:
			Log.v("down", "STATUS_RUNNING");
			return 0;
		case DownloadManager.STATUS_SUCCESSFUL:
			Log.v("down", "下载完成");
			// 解压到安全地址
			try {
				// Any existing entry with this name under webpath is deleted first; File.delete
				// removes only files or empty directories.
				File old = new File(Constants.webpath+"/"+name);
				if(old.exists())
					old.delete();
				XZip.UnZipFolder(Constants.downloadpath+"/"+name+".zip",
						Constants.webpath);
			} catch (Exception e) {
				e.printStackTrace();
				return 2;
			}

			return 1;
		case DownloadManager.STATUS_FAILED:
			Log.v("down", "STATUS_FAILED");
			// The failed job is removed from the manager and the name is dropped from prefs, so
			// the next download call enqueues it again.
			downloadManager.remove(prefs.getLong(name, 0));
			prefs.edit().remove(name).commit();
			return 2;
		}
		return 3;
	}
}
