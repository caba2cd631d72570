/*
 * Builds one row of a motion-event history list from a CameraMotionEvent: it formats the start and
 * end clock times, adds a prefix when the event spans two calendar days, greys the row when the
 * event ended before a cut-off time, and picks text, color and icon by event type. Rows whose
 * media is still valid open a media player screen on click. The screen receives the event times
 * plus camera identity fields read from the hosting context, which must therefore be a
 * CameraNewActivityMotion. The static formatDuring turns a millisecond span into a day, hour,
 * minute and second string.
 */
package com.alratec.view.customview;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alratec.R;
import com.alratec.communication.message.CameraMotionEvent;
import com.alratec.view.ui.CameraMediaPlayerActivity;
import com.alratec.view.ui.CameraNewActivityMotion;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraHistoryGroupItemLayout extends RelativeLayout {

	Context mAc;
    TextView tvItemTime;
    TextView tvDescribe;
    ImageView imgIcon;
    ImageView imgValid;
    ImageView imgNoSDcard;
    ImageView imgLine;
    RelativeLayout historyItemLayout;
    RelativeLayout closedLayout;
    TextView tvClosed;
    RelativeLayout openedLayout;
    boolean isNoSDCard;
    /**
     * Starts true and is cleared either when the event ended before validTime or when its type is
     * 2; the click listener reads it to decide whether playback opens.
     */
    boolean isValidMedia = true;
    /**
     * Cut-off compared against the event end time, in the same millisecond units that are passed
     * to Date below.
     */
    Long validTime;

    /**
     * Copies of the event times kept so the click listener can pass them on without holding the
     * event itself.
     */
    long starttime,
    	 endtime;

    public CameraHistoryGroupItemLayout(Context context, CameraMotionEvent event, Long SettedTime) {
        super(context);

        mAc = context;
        LayoutInflater.from(context).inflate(R.layout.layout_camera_history_group_item, this, true);

        historyItemLayout   = (RelativeLayout) findViewById(R.id.layout_history_item);

        imgLine = (ImageView) findViewById(R.id.img_history_item_line);
        tvItemTime = (TextView) findViewById(R.id.tv_history_item_time);
        tvDescribe   = (TextView) findViewById(R.id.img_history_item_describe);
        imgIcon = (ImageView) findViewById(R.id.img_history_item_icon);
        imgValid = (ImageView) findViewById(R.id.img_media_valid);
        closedLayout  = (RelativeLayout)findViewById(R.id.layout_camera_closed);
        tvClosed  = (TextView)findViewById(R.id.txt_camera_closed);
        openedLayout  = (RelativeLayout)findViewById(R.id.layout_camera_opened);
        imgNoSDcard   = (ImageView)findViewById(R.id.img_icon_no_sdcard);
        validTime = SettedTime;

       //时间显示格式化
       SimpleDateFormat sDateFormat    = new    SimpleDateFormat("HH:mm:ss");
	   starttime = event.getStartTime();
	   endtime = event.getEndTime();
       // Only clock time is shown, so the date part of each timestamp is dropped here and checked
       // separately below.
       String StartdateString = sDateFormat.format(new Date(event.getStartTime())); 
       String EndedateString = sDateFormat.format(new Date(event.getEndTime())); 
       
     //比较的时候需要只需要比较天
       SimpleDateFormat sDateFormatCompare    = new    SimpleDateFormat("yyyy/MM/dd");
       
       // Only the calendar day is compared: an event from 23:50 one day to 00:10 the next yields
       // two different yyyy/MM/dd strings, so the row gets the "one more day" prefix.
       String StartdateStringCow = sDateFormatCompare.format(new Date(event.getStartTime())); 
       String EndedateStringCow = sDateFormatCompare.format(new Date(event.getEndTime())); 
       
       if (EndedateStringCow.equals(StartdateStringCow)) 
       {
       	tvItemTime.setText(StartdateString+" - "+EndedateString);
       }
       else
       {	String OneMoreDay = getResources().getString(R.string.notify_motion_detect_onemoreday);
       		tvItemTime.setText(OneMoreDay+" "+StartdateString+" - "+EndedateString);
       	
       }
       
       // SettedTime is unboxed for this comparison, so it must be non-null; for example, an end of
       // 1000 with a cut-off of 2000 shows the badge, tints the row and disables click-through.
       if (event.getEndTime() < validTime) {
    	   
    	   isValidMedia = false;
    	   imgValid.setVisibility(View.VISIBLE);
    	   historyItemLayout.setBackgroundColor(getResources().getColor(R.color.valid_bg));
    	   
       }
       
       if (isNoSDCard) {
    	   
    	   imgNoSDcard.setVisibility(View.VISIBLE);
       }else {
    	   imgNoSDcard.setVisibility(View.GONE);
       }
       
       //文字内容显示
       if (event.getEventType() == 0)
       {       	
       	String Beginstr = mAc.getString(R.string.custom_guide_txt5);
           tvDescribe.setText(Beginstr);
       }
       
       if (event.getEventType() == 1) {
    	   
    	   String Movestr = mAc.getString(R.string.custom_guide_txt6);
           tvDescribe.setText(Movestr);
           
           //设置文字为黄色
           tvDescribe.setTextColor(getResources().getColor(R.color.move_text_color));
           
           //设置左边图片
           imgIcon.setImageResource(R.drawable.motion02);
       }
       
       if (event.getEventType() == 2)
       {       	
    	   // Type 2 disables playback whatever its end time, on top of the grey styling below.
    	   isValidMedia = false;
           //设置该布局的背景为灰色
           historyItemLayout.setBackgroundColor(getResources().getColor(R.color.black_overlay));
           
           String Endstr = mAc.getString(R.string.custom_guide_txt7);
           tvDescribe.setText(Endstr);
           
           //设置时间为灰色
           tvItemTime.setTextColor(getResources().getColor(R.color.whitesmoke));
           
           //设置结束语为红色
           tvDescribe.setTextColor(getResources().getColor(R.color.red));
           
           //移除左边图片
           imgIcon.setVisibility(View.INVISIBLE);
       }
       
       historyItemLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Invalid rows still receive clicks but do nothing, so the badge or grey styling
				// is the only feedback.
				if (isValidMedia) {
					
					Bundle bundle=new Bundle();
					bundle.putLong("camera_motion_starttime", starttime);
					bundle.putLong("camera_motion_endtime", endtime);
					// The camera fields are read from the activity at click time, not at
					// construction, so any change made to them in between is what gets passed.
					bundle.putString("camera_motion_uuid", ((CameraNewActivityMotion) mAc).cameraUUID);
					bundle.putString("camera_motion_pwd", ((CameraNewActivityMotion) mAc).cameraPwd);
					bundle.putString("camera_motion_name", ((CameraNewActivityMotion) mAc).cameraName);
					((CameraNewActivityMotion) mAc).gotoView(CameraMediaPlayerActivity.class,bundle);
				}
			}
		});
        
    }
    
    // Parts that are zero are left out
    public static String formatDuring(long mss) {
    	// Worked example: 90061000 ms gives 1 day (90061000 / 86400000), remainder 3661000 gives 1
    	// hour, 61000 gives 1 minute and 1000 gives 1 second. Leftover milliseconds are dropped,
    	// so any input under 1000 returns an empty string.
    	long days = mss / (1000 * 60 * 60 * 24);
    	long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
    	long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
    	long seconds = (mss % (1000 * 60)) / 1000;
    	return (days == 0 ? "" : days + " \u5929 ") + (hours == 0 ? "" : hours + " \u5c0f\u65f6 ")
    	+ (minutes == 0 ? "" : minutes + " \u5206 ") + (seconds == 0 ? "" : seconds + " \u79d2 ");
    	} 

}
