/*
 * Shows the photos and videos in the octopus_camera_image folder on external storage as a grid
 * grouped by day, with a mode for selecting and deleting items. onCreate starts a FileObserver on
 * that folder and a media scan. When the scan reports the path held in lastfilepath, a worker
 * thread runs initList, and the UI thread then hands newitemList to a NewGridViewAdapter. initList
 * groups items by day into map, orders the days newest first with getOrderDate and flattens them
 * into one list. Clicks switch between browse and select modes, and deletion removes files and
 * MediaStore rows in an AsyncTask before rebuilding the list. File events post mUpdateRunnable,
 * which rebuilds the grid data one second later.
 */
package com.alratec.view.ui;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.RotateAnimation;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alratec.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CameraImageAndVideoActivity extends BaseActivity implements View.OnClickListener, MediaScannerConnection.MediaScannerConnectionClient {

	/**
	 * Result of GetImageAndVideoUtils; only its "octopus_camera_image" entry is read here.
	 */
	private HashMap<String, ArrayList<ImageItem>> imageVideoMap;
	/**
	 * Day key from DateUtils.parseDate2 to that day's items, rebuilt by each initList call.
	 */
	private HashMap<String, ArrayList<ImageItem>> map;
	/**
	 * Items under the "octopus_camera_image" key, or null when the utility has no such entry.
	 */
	private ArrayList<ImageItem> dataList;
	private ArrayList<String> dList;
	/**
	 * Day keys in newest-first order, one per entry of map.
	 */
	private ArrayList<String> dateList;
	/**
	 * Taken from the adapter when delete is clicked and cleared after a delete or cancel.
	 */
	private ArrayList<ImageItem> selectList;
	private RelativeLayout loading_page;
	private ListView lv_date;
	private TextView select, title_cancel, pop_delete, pop_cancel;
	private ImageView delete, loading_page_pic;
	private PopupWindow popWindow;
	private ImageButton back;
	private NewGridViewAdapter gridViewAdapter;
	private GridView new_gv_date;
	private AsyncTask<String, Integer, String> currentTask;
	private MediaScannerConnection conn;
	/**
	 * initList appends to this list and never clears it, so each refresh path clears the adapter's
	 * data list before calling initList.
	 */
	private ArrayList<ImageItem> newitemList = new ArrayList<ImageItem>();
	/**
	 * True while the screen is in select mode.
	 */
	boolean isSeleted = false;

	/**
	 * Orders items newest first: for dates 100 and 200, compare(item100, item200) returns 100,
	 * which puts item200 first.
	 */
	Comparator<ImageItem> comparator = new Comparator<ImageItem>() {

		@Override
		public int compare(ImageItem lhs, ImageItem rhs) {
			return (int) (rhs.getDate() - lhs.getDate());

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_date_litst);

		// The observer starts before the scan, so file changes made while the list is still
		// loading also queue mUpdateRunnable.
		myObserver = new MyFileObserver(Environment.getExternalStorageDirectory() + "/octopus_camera_image");
		myObserver.startWatching();

		initView();

		startScanAll();

		// The loading page stays up and select stays hidden until the UI runnable in
		// onScanCompleted swaps them.
		loading_page.setVisibility(View.VISIBLE);
		select.setVisibility(View.GONE);

		// Spinner that turns 360 degrees about its own centre every 2000 ms and repeats without
		// end.
		RotateAnimation operatingAnim = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		operatingAnim.setDuration(2000);
		operatingAnim.setRepeatCount(RotateAnimation.INFINITE);
		loading_page_pic.startAnimation(operatingAnim);

	}

	private void initView() {
		lv_date = (ListView) findViewById(R.id.lv_date);
		new_gv_date = (GridView) findViewById(R.id.new_gv_date);
		select = (TextView) findViewById(R.id.select);
		delete = (ImageView) findViewById(R.id.delete);
		back = (ImageButton) findViewById(R.id.iv_back);
		title_cancel = (TextView) findViewById(R.id.title_cancel);
		loading_page = (RelativeLayout) findViewById(R.id.loading_page);
		loading_page_pic = (ImageView) findViewById(R.id.loading_page_pic);
		select.setOnClickListener(this);
		delete.setOnClickListener(this);
		back.setOnClickListener(this);
		title_cancel.setOnClickListener(this);
	}

	/**
	 * Builds the flat grid list for all days. Each day adds a header item holding the date and a
	 * "( n )" count, then the same "nullnull" placeholder twice, then that day's items newest
	 * first, padded with "kongbai" blanks to a multiple of three. A day with 4 items therefore
	 * yields 1 + 2 + 4 + 2 = 9 entries. Runs on a worker thread when called from onScanCompleted.
	 */
	private ArrayList<ImageItem> initList() {
		imageVideoMap = new GetImageAndVideoUtils(getApplicationContext()).imageVideoMap;
		dataList = imageVideoMap.get("octopus_camera_image");
		// The toast goes through runOnUiThread because this method can run off the UI thread;
		// newitemList is then returned with nothing added.
		if (dataList == null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), R.string.no_any_video_phone, Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			map = new HashMap<String, ArrayList<ImageItem>>();
			for (int i = 0; i < dataList.size(); i++) {
				String key = DateUtils.parseDate2(CameraImageAndVideoActivity.this, dataList.get(i).date);
				ArrayList<ImageItem> itemList;
				// Removing the list and putting it back leaves the same list under the key, now
				// with one more item.
				if (map.containsKey(key)) {
					itemList = map.remove(key);
					itemList.add(dataList.get(i));
				} else {
					itemList = new ArrayList<ImageItem>();
					itemList.add(dataList.get(i));
				}
				map.put(key, itemList);
			}
			dateList = new ArrayList<String>();
			// getOrderDate gives one timestamp per day, newest first; formatting each through
			// parseDate2 again gives the map keys in that order.
			Long[] dateLong = getOrderDate();
			for (int i = 0; i < dateLong.length; i++) {
				dateList.add(DateUtils.parseDate2(CameraImageAndVideoActivity.this, dateLong[i]));
			}
			int jjj = 0;
			for (int i = 0; i < dateList.size(); i++) {
				if (dateList.get(i) != null) {
					ArrayList<ImageItem> oneDayList = map.get(dateList.get(i));
					Collections.sort(oneDayList, comparator);
					ImageItem t = new ImageItem();
					ImageItem tnull = new ImageItem();
					t.setDateText(dateList.get(jjj));
					t.setCountText("( " + map.get(dateList.get(jjj)).size() + " )");
					// Header and placeholder entries are marked as not showing an image;
					// setAllStateToFalse and the delete task act on entries by this flag.
					t.setIsShowImage(false);
					newitemList.add(t);
					tnull.setDateText("nullnull");
					tnull.setCountText("nullnull");
					tnull.setIsShowImage(false);
					newitemList.add(tnull);
					newitemList.add(tnull);
					jjj++;
					// pad each day to full rows of three
					while (oneDayList.size() % 3 != 0) {
						// oneDayList is the list stored in map, so the blanks are added to map as
						// well.
						ImageItem kongbai = new ImageItem();
						kongbai.setkongai("kongbai");
						oneDayList.add(kongbai);
					}
					for (int j = 0; j < oneDayList.size(); j++) {
						newitemList.add(oneDayList.get(j));
					}
				}
			}
		}

		return newitemList;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (conn != null) {
			conn.disconnect();
			conn = null;
		}
		if (myObserver != null) {
			myObserver.stopWatching();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		gotoViewFinishMe(CameraNewActivity.class, null, true);
	}

	/**
	 * For each day, takes the date of the first item in its list, or 0 for an empty list, then
	 * bubble-sorts the dates in descending order; for example [5, 9, 7] becomes [9, 7, 5].
	 */
	private Long[] getOrderDate() {
		ArrayList<Long> longlist = new ArrayList<Long>();
		ArrayList<ImageItem> a;
		Iterator<?> it = map.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry e = (Map.Entry) it.next();
			long date2 = 0;
			a = (ArrayList<ImageItem>) e.getValue();
			if (a.size() > 0) {
				String str = a.get(0).date + "";
				date2 = Long.parseLong(str);
			}
			longlist.add(date2);
		}

		Long[] s = new Long[longlist.size()];
		Long[] ls = longlist.toArray(s);
		Long temp;
		// sort newest first
		for (int i = 0; i < ls.length - 1; i++)
			for (int j = 0; j < ls.length - i - 1; j++) {
				if (ls[j] < ls[j + 1]) {
					temp = ls[j];
					ls[j] = ls[j + 1];
					ls[j + 1] = temp;
				}
			}
		return ls;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back in the title bar leaves through gotoViewFinishMe toward CameraNewActivity, as
		// onBackPressed does.
		case R.id.iv_back: {
			gotoViewFinishMe(CameraNewActivity.class, null, true);
			break;
		}
		// Leaves select mode: selection flags are cleared on the worker thread, and the buttons
		// are restored on the UI thread in onPostExecute.
		case R.id.title_cancel: {
			currentTask = new AsyncTask<String, Integer, String>() {

				@Override
				protected String doInBackground(String... params) {

					setAllStateToFalse();

					gridViewAdapter.setSelect(false);

					List<ImageItem> list = dataList;
					if (list != null) {
						for (int i = 0; i < list.size(); i++) {
							list.get(i).isSelected = false;
						}
					}
					isSeleted = false;
					gridViewAdapter.setSelectClickState(false);
					gridViewAdapter.getSelectList().clear();
					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);

					select.setVisibility(View.VISIBLE);
					delete.setVisibility(View.GONE);
					title_cancel.setVisibility(View.GONE);
					back.setVisibility(View.VISIBLE);
					gridViewAdapter.setisFirstEnter(true);
					gridViewAdapter.notifyDataSetChanged();
				}

			}.execute();

			break;
		}
		// Enters select mode: hides select and back, shows delete and cancel, and redraws the
		// grid.
		case R.id.select: {
			isSeleted = true;
			select.setVisibility(View.GONE);
			delete.setVisibility(View.VISIBLE);
			gridViewAdapter.setSelect(isSeleted);
			back.setVisibility(View.GONE);
			title_cancel.setVisibility(View.VISIBLE);
			gridViewAdapter.setSelectClickState(true);
			gridViewAdapter.setisFirstEnter(true);
			gridViewAdapter.notifyDataSetChanged();
			break;
		}
		case R.id.delete: {

			selectList = gridViewAdapter.getSelectList();
			// A fresh GetImageAndVideoUtils is queried only to choose the toast when nothing is
			// selected.
			GetImageAndVideoUtils giavu = new GetImageAndVideoUtils(getApplicationContext());
			ArrayList<ImageItem> allList = giavu.imageVideoMap.get("octopus_camera_image");

			if (selectList.size() > 0) {
				LayoutInflater inflater = getLayoutInflater();
				View content = inflater.inflate(R.layout.pop_item, null);
				pop_delete = (TextView) content.findViewById(R.id.tv_pop_delete);
				pop_cancel = (TextView) content.findViewById(R.id.tv_pop_cancel);
				pop_delete.setOnClickListener(this);
				pop_cancel.setOnClickListener(this);

				// Full-screen confirmation popup; its two buttons route back into this onClick as
				// tv_pop_delete and tv_pop_cancel.
				popWindow = new PopupWindow(content, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				popWindow.showAsDropDown(content);
				// The prompt includes the number of selected items, so 3 selected items fill
				// delete_some_items with 3.
				String title = String.format(getString(R.string.delete_some_items), selectList.size());
				pop_delete.setText(title);
			} else {
				if (selectList.size() == 0 && (allList == null || allList.size() == 0)) {

					Toast.makeText(getApplicationContext(), R.string.no_video_2delete, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), R.string.select_video_2delete, Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
		case R.id.tv_pop_delete: {
			// onPreExecute restores browse mode on the UI thread, doInBackground deletes the
			// selected files, and onPostExecute reloads the list and closes the popup.
			currentTask = new AsyncTask<String, Integer, String>() {
				private ArrayList<ImageItem> list;

				@Override
				protected String doInBackground(String... params) {
					// A copy: the grid keeps drawing the adapter's list until onPostExecute.
					list = new ArrayList<ImageItem>(gridViewAdapter.getGridViewData());
					for (int i = 0; i < list.size(); i++) {
						ImageItem item = list.get(i);
						// Only selected media entries are deleted. Images are removed from
						// MediaStore by their file path and videos by imageId; entries without an
						// image are dropped from the copy as well.
						if (item.isSelected && item.isShowImage) {
							if (item.isImage) {
								// delete from file

								File file = new File(item.imagePath);
								file.delete();
								// Drops a refresh that the observer has already queued; the list
								// is rebuilt in onPostExecute instead.
								mHandlerUpdateItems.removeCallbacks(mUpdateRunnable);
								getApplicationContext().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[] { item.imagePath });
							} else {
								// delete from file

								File file = new File(item.imagePath);
								file.delete();
								mHandlerUpdateItems.removeCallbacks(mUpdateRunnable);
								getApplicationContext().getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media._ID + "=?", new String[] { item.imageId });
							}
							// After remove(i), the next element shifts down to index i, so i is
							// stepped back to check it; removing index 2 of 5 leaves the old index
							// 3 at 2.
							list.remove(i);
							i--;
						} else if (!item.isShowImage) {
							list.remove(i);
							i--;
						}
					}
					selectList.clear();
					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					setAllStateToFalse();
					gridViewAdapter.setisFirstEnter(true);
					// The adapter's data is cleared first because initList appends to newitemList
					// rather than replacing it.
					gridViewAdapter.getGridViewData().clear();
					list = initList();
					gridViewAdapter.notifyDataSetChanged();
					popWindow.dismiss();
				}

				@Override
				protected void onPreExecute() {
					select.setVisibility(View.VISIBLE);
					delete.setVisibility(View.GONE);
					title_cancel.setVisibility(View.GONE);
					back.setVisibility(View.VISIBLE);
					isSeleted = false;
					gridViewAdapter.setSelect(isSeleted);
					gridViewAdapter.setSelectClickState(false);
					super.onPreExecute();
				}

			}.execute();

			break;
		}
		// onPreExecute resets the buttons and clears the selection, the worker clears the flags,
		// and onPostExecute closes the popup and redraws the grid.
		case R.id.tv_pop_cancel: {
			currentTask = new AsyncTask<String, Integer, String>() {
				@Override
				protected String doInBackground(String... params) {
					setAllStateToFalse();

					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					popWindow.dismiss();
					gridViewAdapter.notifyDataSetChanged();
				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					setAllStateToFalse();
					select.setVisibility(View.VISIBLE);
					delete.setVisibility(View.GONE);
					title_cancel.setVisibility(View.GONE);
					back.setVisibility(View.VISIBLE);
					isSeleted = false;
					selectList.clear();
					gridViewAdapter.setSelect(isSeleted);
					gridViewAdapter.setisFirstEnter(true);
					gridViewAdapter.setSelectClickState(false);
				}

			}.execute();

			break;
		}
		}
	}

	/**
	 * Starts the first load. If the folder is missing, onScanCompleted is called directly with "",
	 * which matches the reset lastfilepath, so the list loads at once without a scan.
	 */
	private void startScanAll() {

		lastfilepath = "";
		File folder = new File(Environment.getExternalStorageDirectory() + "/octopus_camera_image");
		if (folder.exists()) {

			// Any earlier connection is disconnected before a new one replaces it.
			if (conn != null) {
				conn.disconnect();
			}
			conn = new MediaScannerConnection(this, this);
			conn.connect();
		} else {
			onScanCompleted(lastfilepath, null);
		}
		Toast.makeText(getApplicationContext(), R.string.photo_loading, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Scans files in the folder once the scanner connects. An empty folder goes straight to
	 * onScanCompleted with lastfilepath so the list still loads. Entries are sorted with
	 * directories first, then by name in descending order.
	 */
	@Override
	public void onMediaScannerConnected() {
		File folder = new File(Environment.getExternalStorageDirectory() + "/octopus_camera_image");
		if (folder.exists()) {
			File[] fs = folder.listFiles();
			if (fs == null || fs.length == 0) {
				onScanCompleted(lastfilepath, null);
				return;
			}
			ArrayList<File> flist = new ArrayList<File>();
			for (File f : fs) {
				flist.add(f);
			}
			Collections.sort(flist, new Comparator<File>() {

				@Override
				public int compare(File o1, File o2) {
					if (o1.isDirectory() && o2.isFile())
						return -1;
					if (o1.isFile() && o2.isDirectory())
						return 1;

					return o2.getName().compareTo(o1.getName());
				}

			});
			// scan at most the first twelve entries; the last one scanned triggers the list load
			for (int i = 0; i < flist.size(); i++) {
				if (conn != null) {
					conn.scanFile(flist.get(i).getAbsolutePath(), null);
				}
				// The check comes after scanFile, so with 20 entries indices 0 to 11 are scanned
				// and the twelfth path becomes lastfilepath. With 5 entries, all five are scanned
				// and the fifth becomes lastfilepath.
				if (i > 10) {
					lastfilepath = flist.get(i).getAbsolutePath();
					break;
				}
				if (i == flist.size() - 1) {
					lastfilepath = flist.get(i).getAbsolutePath();
				}
			}

		}

	}

	/**
	 * Path whose scan completion starts the load; the empty string matches the direct calls made
	 * when there is nothing to scan.
	 */
	String lastfilepath = "";

	@Override
	public void onScanCompleted(String path, Uri uri) {

		if (path.equalsIgnoreCase(lastfilepath)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					initList();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							gridViewAdapter = new NewGridViewAdapter(new_gv_date, CameraImageAndVideoActivity.this);
							gridViewAdapter.setGridViewData(newitemList);
							new_gv_date.setAdapter(gridViewAdapter);
							loading_page.setVisibility(View.GONE);
							select.setVisibility(View.VISIBLE);
						}
					});
				}
			}).start();

		}
	}

	/**
	 * Clears isSelected only on entries that show an image; the cancel tasks call it from worker
	 * threads as well as from onPreExecute.
	 */
	public void setAllStateToFalse() {
		ArrayList<ImageItem> arraylist = gridViewAdapter.getGridViewData();
		for (int i = 0; i < arraylist.size(); i++) {
			if (arraylist.get(i).isShowImage) {
				arraylist.get(i).isSelected = false;
			}
		}
	}

	/**
	 * Created when the activity is constructed, so it posts to that thread's looper, which is
	 * where mUpdateRunnable runs.
	 */
	Handler mHandlerUpdateItems = new Handler();
	Runnable mUpdateRunnable = new Runnable() {

		@Override
		public void run() {
			Log.i("camedia", "mUpdateRunnable running");
			try {
				// Removing its own pending copies means that a burst of file events within one
				// second leads to a single rebuild.
				mHandlerUpdateItems.removeCallbacks(this);
				ArrayList<ImageItem> list = gridViewAdapter.getGridViewData();
				if (list != null) {
					list.clear();
				}
				initList();
				gridViewAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				Log.i("camedia", "mUpdateRunnable exception");
				e.printStackTrace();
			}
		}
	};

	MyFileObserver myObserver;

	class MyFileObserver extends FileObserver {
		public int CHANGE_ONLY = FileObserver.CLOSE_WRITE | FileObserver.MOVED_FROM | FileObserver.MOVED_TO | FileObserver.CREATE | FileObserver.DELETE | FileObserver.MOVE_SELF;

		public MyFileObserver(String path) {
			super(path, FileObserver.ALL_EVENTS);
		}

		/**
		 * Lets a caller pass its own event mask, such as CHANGE_ONLY, instead of ALL_EVENTS.
		 */
		public MyFileObserver(String path, int i) {
			super(path, i);
		}

		@Override
		public void onEvent(int event, String filepath) {
			// The event value is matched exactly, so only these five event codes schedule a
			// refresh 1000 ms later; CREATE and all other events are ignored.
			switch (event) {
			case CLOSE_WRITE:
			case MOVED_FROM:
			case MOVED_TO:
			case DELETE:
			case MOVE_SELF:
				Log.i("camedia", "FileObserver onEvent:" + filepath);
				mHandlerUpdateItems.postDelayed(mUpdateRunnable, 1000);
				break;
			}
		}
	}
}
