/*
 * Backs a GridView of media thumbnails and header cells, and loads bitmaps only for the cells on
 * screen while the grid is idle. The scroll callbacks record the visible window. When scrolling
 * stops, showImage asks ImageDownLoader for each visible item, and any other scroll state cancels
 * pending loads. getView binds each cell, chooses which child views to show from the item's flags,
 * and paints a cached bitmap or the default picture. A tap either toggles the item in selectList
 * in selection mode, or starts a media scan of the file; when the scan completes, the file opens
 * in a viewer activity.
 */
package com.alratec.view.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alratec.R;

import java.io.File;
import java.util.ArrayList;

public class NewGridViewAdapter extends BaseAdapter implements
		AbsListView.OnScrollListener,MediaScannerConnection.MediaScannerConnectionClient {
	/**
	 * Shared by startScanC and the scanner callbacks; it is replaced on each new scan and set to
	 * null once a scan completes.
	 */
	private MediaScannerConnection conn; 
    /**
     * Path of the last file passed to startScanC; onMediaScannerConnected scans it once the
     * connection is up.
     */
    private String SCAN_PATH;
	private ArrayList<ImageItem> mItemList;

	private ImageDownLoader mImageDownLoader;
	/**
	 * Holds the child views of the cell that getView bound most recently; the cached-bitmap step
	 * at the end of getView writes through it.
	 */
	GridiewItemHolder gridHolder;
	/**
	 * When true, a tap toggles selection instead of opening the file, and the select mark appears
	 * on selected media cells.
	 */
	private boolean isSelected;
	/**
	 * Affects only the noselect overlay on media cells.
	 */
	private boolean isSelectedClick;
	private Activity mActivity;
	private GridView gridView;
	public void setSelect(boolean isSeleted) {
		this.isSelected = isSeleted;
	}
	public void setSelectClickState(boolean b) {
		this.isSelectedClick = b;
	}
	/**
	 * Items selected by tapping in selection mode, kept in tap order; the getter returns this same
	 * list, so callers see later changes.
	 */
	private ArrayList<ImageItem> selectList = new ArrayList<ImageItem>();
	public ArrayList<ImageItem> getSelectList() {
		return selectList;
	}

	/**
	 * Lets onScroll trigger the first load before any idle state has been reported; it is cleared
	 * after that load and can be set again through setisFirstEnter.
	 */
	private boolean isFirstEnter = true;

	public void setisFirstEnter(boolean b){
		this.isFirstEnter = b;
	}
	/**
	 * Visible window last reported by onScroll; showImage reads it when scrolling becomes idle.
	 */
	private int mFirstVisibleItem;
	private int mVisibleItemCount;

	private AsyncTask<String, Integer, Bitmap> bitmapLoadTask;

	/**
	 * Registers the adapter as the grid's scroll listener, so the grid's scroll callbacks drive
	 * thumbnail loading; setGridViewData must come before the grid asks for cells, because
	 * getCount reads mItemList.
	 */
	public NewGridViewAdapter(GridView new_gv_date,
			Activity activity) {
		this.mActivity = activity;
		this.gridView = new_gv_date;
		// 注册回调函数
		new_gv_date.setOnScrollListener(this);

		mImageDownLoader = new ImageDownLoader(mActivity);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads only when idle, so a fling starts no downloads for cells that pass by; for
		// example, a window starting at 12 with 9 cells visible loads positions 12 to 20.
		if (scrollState == SCROLL_STATE_IDLE) {
			showImage(mFirstVisibleItem, mVisibleItemCount);
		} else {
			cancelTask();
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		mFirstVisibleItem = firstVisibleItem;
		mVisibleItemCount = visibleItemCount;

		// visibleItemCount is zero until the grid has laid out children, so the first load waits
		// for a call that reports cells on screen.
		if (isFirstEnter && visibleItemCount > 0) {
			showImage(mFirstVisibleItem, mVisibleItemCount);
			isFirstEnter = false;
		}
	}

	private void showImage(int firstVisibleItem, int visibleItemCount) {
		Bitmap bitmap = null;
		ImageItem item = null;
		// The positions come from the grid, so mItemList must hold at least firstVisibleItem +
		// visibleItemCount entries.
		for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
			item = mItemList.get(i);
			if(item.isShowImage){
				String mImageUrl = mItemList.get(i).imagePath;
				// getView tags each media ImageView with its imagePath, so this lookup finds the
				// cell now showing the item, or null if no visible cell carries that tag.
				final ImageView mImageView = (ImageView) gridView
						.findViewWithTag(mImageUrl);
				if(item.isImage && item.isShowImage){
					// The boolean tells the loader whether the item is an image (true) or not
					// (false); imageId is passed along as well.
					bitmap = mImageDownLoader.downloadImage(mImageUrl,
							new ImageDownLoader.OnImageLoaderListener() {
								@Override
								public void onImageLoader(Bitmap bitmap, String url) {
									// Runs when the loader finishes; it updates the view captured
									// above only when that view was found and a bitmap arrived.
									if (mImageView != null && bitmap != null) {
										mImageView.setImageBitmap(bitmap);
									}
								}

							}, true,item.imageId);
				}else if(!item.isImage && item.isShowImage){
					bitmap = mImageDownLoader.downloadImage(mImageUrl,
							new ImageDownLoader.OnImageLoaderListener() {
								@Override
								public void onImageLoader(Bitmap bitmap, String url) {
									if (mImageView != null && bitmap != null) {
										mImageView.setImageBitmap(bitmap);
									}
								}

							}, false,item.imageId);
				}
				

				// A bitmap returned directly is shown at once; otherwise the cell gets the default
				// picture until the listener fires.
				if (bitmap != null) {

					if (mImageView != null) {
						mImageView.setImageBitmap(bitmap);

					}
				} else {
					if (mImageView != null) {
						mImageView.setImageDrawable(mActivity.getResources()
								.getDrawable(R.drawable.default_photo));
					}
				}
			}
			
		}
	}

	/**
	 * 取消异步加载图片
	 */
	public void cancelTask() {
		mImageDownLoader.cancelTask();
	}

	/**
	 * 设置GridView数据源
	 * 
	 * @param itemList
	 */
	public void setGridViewData(ArrayList<ImageItem> itemList) {
		// Stores the caller's list itself; call notifyDataSetChanged after changing it.
		mItemList = itemList;

	}

	public ArrayList<ImageItem> getGridViewData() {
		return mItemList;
	}

	@Override
	public int getCount() {
		return mItemList.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return fixed values, so callers reach the data through
		// getGridViewData instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (mItemList.size() > position) {
			final ImageItem item = mItemList.get(position);
			// A new cell is inflated once and its child views are stored in a holder set as its
			// tag; recycled cells read the holder back.
			if (convertView == null) {
				gridHolder = new GridiewItemHolder();
				convertView = View
						.inflate(mActivity, R.layout.grid_row, null);

				gridHolder.imageView = (ImageView) convertView
						.findViewById(R.id.iv_imageItem);
				gridHolder.videoIcon = (ImageView) convertView
						.findViewById(R.id.iv_video_icon);
				gridHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
				gridHolder.select = (ImageView) convertView.findViewById(R.id.iv_select);
				gridHolder.noselect = (ImageView) convertView.findViewById(R.id.iv_noselect);
				gridHolder.shadow = (ImageView) convertView.findViewById(R.id.iv_shadow);
				gridHolder.date = (TextView) convertView.findViewById(R.id.gv_title_tv_date);
				gridHolder.count = (TextView) convertView.findViewById(R.id.gv_title_tv_count);
				
				
				convertView.setTag(gridHolder);
				
			} else {
				gridHolder = (GridiewItemHolder) convertView.getTag();
			}
			
			// Media items get the ImageView tag that showImage looks up; items without isShowImage
			// switch to the header layout with date and count.
			if(item.isShowImage){
				if(item.isImage){
					gridHolder.videoIcon.setVisibility(View.GONE);
					gridHolder.shadow.setVisibility(View.GONE);
					gridHolder.time.setVisibility(View.GONE);
					gridHolder.imageView.setTag(mItemList.get(position).imagePath);
					gridHolder.imageView.setPadding(0, 7, 0, 0);
				}else{
					gridHolder.time.setVisibility(View.VISIBLE);
					gridHolder.videoIcon.setVisibility(View.VISIBLE);
					gridHolder.shadow.setVisibility(View.VISIBLE);
					// duration is parsed as an integer number of units for DateUtils, so a
					// non-numeric value throws NumberFormatException here.
					gridHolder.time.setText(DateUtils.getTimeFromInt(Integer.parseInt(item.duration)));
					gridHolder.imageView.setTag(mItemList.get(position).imagePath);
					gridHolder.imageView.setPadding(0, 7, 0, 0);
				}
				
			// The listener captures item, so each rebind of a recycled cell replaces it with the
			// listener for the current position.
			gridHolder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isSelected == false) {
						startScanC(item.imagePath);
					} else {
						// Removal is guarded by contains, so deselecting an item that is not in
						// the list changes nothing.
						item.isSelected = !item.isSelected;
						if (item.isSelected == true) {
							selectList.add(item);
						} else {
							if (selectList.contains(item)) {
								selectList.remove(item);
							}
						}
					}
					// The rebind redraws the select marks after a toggle.
					notifyDataSetChanged();
				}
			});
			}else{
				gridHolder.date.setVisibility(View.VISIBLE);
				gridHolder.count.setVisibility(View.VISIBLE);
				gridHolder.imageView.setVisibility(View.GONE);
				gridHolder.videoIcon.setVisibility(View.GONE);
				gridHolder.shadow.setVisibility(View.GONE);
				gridHolder.time.setVisibility(View.GONE);
				gridHolder.select.setVisibility(View.GONE);
				gridHolder.noselect.setVisibility(View.GONE);
			}
			// The checks below override the visibility set above, in order: a non-null getkongbai
			// hides everything, date plus count text turns the cell into a header, and a non-null
			// imageId shows the image again.
			if(item.getkongbai() != null){
				gridHolder.imageView.setVisibility(View.INVISIBLE);
				gridHolder.videoIcon.setVisibility(View.GONE);
				gridHolder.time.setVisibility(View.GONE);
				gridHolder.select.setVisibility(View.GONE);
				gridHolder.noselect.setVisibility(View.GONE);
				gridHolder.shadow.setVisibility(View.GONE);
				gridHolder.date.setVisibility(View.GONE);
				gridHolder.count.setVisibility(View.GONE);
			}
			if(item.getDateText() != null && item.getCountText() != null){
				gridHolder.imageView.setVisibility(View.GONE);
				gridHolder.videoIcon.setVisibility(View.GONE);
				gridHolder.time.setVisibility(View.GONE);
				gridHolder.select.setVisibility(View.GONE);
				gridHolder.noselect.setVisibility(View.GONE);
				gridHolder.shadow.setVisibility(View.GONE);
				gridHolder.date.setVisibility(View.VISIBLE);
				gridHolder.count.setVisibility(View.VISIBLE);
				
				// The literal text nullnull is shown as an empty label.
				if(item.getDateText().equals("nullnull")){
					gridHolder.date.setText("");
				}else{
					gridHolder.date.setText(item.getDateText());
				}
				if(item.getCountText().equals("nullnull")){
					gridHolder.count.setText("");
				}else{
					gridHolder.count.setText(item.getCountText());
				}
				
			}
			if(item.imageId != null){
				gridHolder.date.setVisibility(View.GONE);
				gridHolder.count.setVisibility(View.GONE);
				gridHolder.imageView.setVisibility(View.VISIBLE);
			}
			if(isSelectedClick && item.isShowImage){
				gridHolder.noselect.setVisibility(View.VISIBLE);
			}else if(!isSelectedClick && item.isShowImage){
				gridHolder.noselect.setVisibility(View.GONE);
			}
			if(isSelected && item.isShowImage){
				if (item.isSelected == true) {
					gridHolder.select.setVisibility(View.VISIBLE);
				}else{
					gridHolder.select.setVisibility(View.GONE);
				}
			}else{
				gridHolder.select.setVisibility(View.GONE);
			}
			
		}
		// The cache key is the file name after the last slash; for example, a/b/c.jpg gives c.jpg,
		// and a path without a slash gives lastIndexOf -1, so the whole path is used.
		String imagePath = mItemList.get(position).imagePath;
		if (imagePath != null) {
			int startIndex = imagePath.lastIndexOf("/");
			int endIndex = imagePath.length();
			String url = imagePath.substring(startIndex+1, endIndex);
			Bitmap bitmap = mImageDownLoader.showCacheBitmap(url);
			if (bitmap != null) {
				gridHolder.imageView.setImageBitmap(bitmap);
			} else {
				gridHolder.imageView.setImageDrawable(mActivity.getResources()
						.getDrawable(R.drawable.default_photo));
			}
		}

		return convertView;

	}
	/**
	 * Caches one cell's child views so that recycled cells skip findViewById.
	 */
	static class GridiewItemHolder
	  {
	    ImageView imageView;
	    ImageView videoIcon;
	    ImageView noselect;
	    ImageView select;
	    ImageView shadow;
	    TextView time;
	    TextView date;
	    TextView count;
	  }
	/**
	 * Opens a new scanner connection for the tapped file and disconnects any earlier one; nothing
	 * happens if the file does not exist, and the scan itself starts in onMediaScannerConnected.
	 */
	private void startScanC(String path) {
        SCAN_PATH = path;
        File file = new File(path);
        if (file.exists()) {
                if (conn != null) {
                        conn.disconnect();
                }
                conn = new MediaScannerConnection(mActivity, this); // 指定一个MediaScannerConnectionClient类作为连接的回调接口
                if (conn != null) {
                        conn.connect();  //连接MediaScannerConnection
                }
        }
}

	@Override
	public void onMediaScannerConnected() {
		if ((SCAN_PATH != null) && conn != null) {
			// A null MIME type lets the scanner infer the type from the file.
			conn.scanFile(SCAN_PATH, null);
		}

	}

	@Override
	public void onScanCompleted(String path, Uri uri) {

		// When the scan yields a content URI, the file opens through ACTION_VIEW; the finally
		// block disconnects and clears conn even if startActivity throws.
		try {
			System.out.println("URI " + uri);
			if (uri != null && SCAN_PATH != null) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mActivity.startActivity(intent);
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
				conn = null;
			}
		}
	}
}
