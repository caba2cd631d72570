/*
 * Turns times into display text. getTimeFromInt renders a millisecond count as a zero-offset clock
 * time. parseDate3 and parseDate2 label a moment relative to now as today, yesterday (and, for
 * parseDate2, the day before yesterday) or a localized month-day string, taking every label from
 * the given Context. Both label methods compare the elapsed milliseconds with the time since local
 * midnight, and they return null if any step throws.
 */
package com.alratec.view.ui;

import android.content.Context;

import com.alratec.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;

public class DateUtils {
	/**
	 * The count is read as milliseconds since the epoch and shown with zero offset, so the hours
	 * wrap every day: 3723000 gives "01:02:03" and 90000000 gives "01:00:00".
	 */
	public static String getTimeFromInt(int time){
		Date date = new Date(time);  
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");  
		sdf.setTimeZone(new SimpleTimeZone(0, "GreenWitch")); 
		String dateStr = sdf.format(date);
		return dateStr;
	}

	public static String parseDate3(Context context, String date){
		String string = null;
		try {
					
			// The input must match this spaced pattern exactly, with a space on each side of every
			// dash; otherwise parse throws and the method returns null.
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy - MM - dd");
			Date dat = sDateFormat.parse(date);
			
			GregorianCalendar gc = new GregorianCalendar();	
			gc.setTime(dat);
			
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
			String createTime = format.format(gc.getTime());
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long create = sdf.parse(createTime).getTime();
			Calendar now = Calendar.getInstance();
			// This is the number of milliseconds since local midnight; at 10:00:00 it is
			// 36,000,000.
			long ms = (now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60
				+ now.get(Calendar.SECOND)) * 1000;
			long ms_now = now.getTimeInMillis();
			
			// A gap shorter than the time since midnight means the moment falls today, and adding
			// one day of 86,400,000 ms covers yesterday. At 10:00, a moment 30 hours back gives
			// 108,000,000, which is under 122,400,000, so it is labelled yesterday.
			if (ms_now - create < ms) {
				string = context.getString(R.string.today);
			} else if(ms_now - create < (ms + 86400000)){
				string = context.getString(R.string.yesterday);
			} else {
				// The text after the first dash begins with "MM-dd", and one leading zero is
				// dropped from each part, so "09-05" yields "9", the month label, "5" and then the
				// day label.
				int index = createTime.indexOf("-") + 1;
				String str = createTime.substring(index, createTime.length()).split(" ")[0];
				String s = createTime.substring(0, createTime.length()).split(" ")[0];
				String month = str.split("-")[0];
				if(month.startsWith("0")){
					month = month.substring(1,month.length());
				}
				String day = str.split("-")[1];
				if(day.startsWith("0")){
					day = day.substring(1,day.length());
				}
				string = month + context.getString(R.string.month)+day+context.getString(R.string.day);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return string;
	}	

	/**
	 * sd is a count of milliseconds since the epoch, and it goes through the same
	 * format-and-reparse steps and day windows as parseDate3.
	 */
	public static String parseDate2(Context context, long sd){
		String string = null;
		try {
					
			Date dat = new Date(sd);
			
			GregorianCalendar gc = new GregorianCalendar();	
			gc.setTime(dat);
			
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
			String createTime = format.format(gc.getTime());
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long create = sdf.parse(createTime).getTime();
			Calendar now = Calendar.getInstance();
			long ms = (now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60
				+ now.get(Calendar.SECOND)) * 1000;
			long ms_now = now.getTimeInMillis();
			
			if (ms_now - create < ms) {
				string = context.getString(R.string.today);
			} else if(ms_now - create < (ms + 86400000)){
				string = context.getString(R.string.yesterday);
			} else if(ms_now - create < (ms + 172800000)){
				string = context.getString(R.string.before_yesterday);
			} else {
				int index = createTime.indexOf("-") + 1;
				String str = createTime.substring(index, createTime.length()).split(" ")[0];
				String s = createTime.substring(0, createTime.length()).split(" ")[0];
				String month = str.split("-")[0];
				if(month.startsWith("0")){
					month = month.substring(1,month.length());
				}
				String day = str.split("-")[1];
				if(day.startsWith("0")){
					day = day.substring(1,day.length());
				}
				string = month + context.getString(R.string.month)+day+context.getString(R.string.day);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return string;
	}	
}
