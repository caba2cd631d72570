/*
 * Plain data holder for the gallery grid. Public fields carry the media data, and private fields
 * with accessors carry the title and filler texts. Which fields matter depends on the kind of
 * cell.
 */
package com.alratec.view.ui;

/**
 * One cell of the photo/video grid: a media item, a day title (date and count texts), or a blank
 * filler ("kongbai").
 */
public class ImageItem {
	public String imageId;
	public String imagePath;
	public String duration;
	public long date;
	public boolean isImage;
	public boolean isShowImage;
	public boolean isSelected;

	private String dateText;
	private String countText;
	private String kongbai;

	public long getDate() {
		return date;
	}

	public String getDateText() {
		return dateText;
	}

	public void setDateText(String dateText) {
		this.dateText = dateText;
	}

	public String getCountText() {
		return countText;
	}

	public void setCountText(String countText) {
		this.countText = countText;
	}

	public void setIsShowImage(boolean isShowImage) {
		this.isShowImage = isShowImage;
	}

	public String getkongbai() {
		return kongbai;
	}

	public void setkongai(String kongbai) {
		this.kongbai = kongbai;
	}
}
