/*
 * Toggleable weekday button carrying a title and an integer value. isChecked is its only state.
 * onBackgroundChanged repaints background and text color from that state after every change,
 * whether the change came from a tap or from CheckChanged. Callers read getState and
 * getWeekdayValue to collect the selected days.
 */
package com.alratec.view.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alratec.R;

public class CameraWeekdayButton extends RelativeLayout {

	/**
	 * Stored exactly as passed in; this class never interprets or validates the number.
	 */
	int weekdayValue;
	boolean isChecked = false;
	TextView tvWeekday;
	RelativeLayout weekdayButton;

	public CameraWeekdayButton(Context context,boolean isCheck,String title,int value){
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_weekday_button, this, true);
        isChecked = isCheck;
        
        //星期字符串
        tvWeekday = (TextView) findViewById(R.id.tv_weekday);
        tvWeekday.setText(title);
        
        //日期对应数字
        weekdayValue = value;
        
        
        //按钮布局
        weekdayButton = (RelativeLayout)findViewById(R.id.layout_weekday_body);
        // The first paint must come after both weekdayButton and tvWeekday are looked up, since
        // onBackgroundChanged uses both.
        onBackgroundChanged();
		
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Flip first, then repaint, so the colors always match the new state.
				isChecked = !isChecked;
				onBackgroundChanged();
			}
		});
    }
	
	public int getWeekdayValue() {
		
		return weekdayValue;
	}
	
	public boolean getState() {
		
		return isChecked;
	}
	
	/**
	 * Sets the state directly and repaints without running the click listener; passing the current
	 * value simply repaints the same colors.
	 */
	public void CheckChanged(boolean changeValue) {
		
		isChecked = changeValue;		
		onBackgroundChanged();
	}
	
	//按星期按钮背景色更改（主要作用于点击有效果，其他地方调用有效果）
	void onBackgroundChanged(){

		if (isChecked) 
        {
        	
        	//设置背景为绿色
        	weekdayButton.setBackgroundColor(getResources().getColor(R.color.c_2));
        	//设置字体为白色
        	tvWeekday.setTextColor(getResources().getColor(R.color.b_3));

        }
        else 
        {
        	//设置背景为灰色
        	weekdayButton.setBackgroundColor(getResources().getColor(R.color.b_2));
        	//设置字体为灰色
        	tvWeekday.setTextColor(getResources().getColor(R.color.b_1));
        }
    }
    
}
