/*
 * Builds a styled dialog with two time pickers in 24-hour mode and two buttons. The dialog
 * attaches no click handlers of its own, so callers fetch the pickers and buttons through the
 * getters, wire the buttons themselves and read the chosen times.
 */
package com.alratec.view.customview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alratec.R;

public class TimepickerDialog extends Dialog{
	private View view;
	private Context context;

	private Button first;
	private Button second;
	
	private TimePicker timePic1;
	private TimePicker timePic2;

	private TextView content;
	
	public TimepickerDialog(Context context) {
		super(context,R.style.mydialog);
		this.context=context;
		// The string passed here is the value of Context.LAYOUT_INFLATER_SERVICE.
		LayoutInflater layoutInflater =  (LayoutInflater) context.getSystemService("layout_inflater");
		
		// The view is inflated without a parent; setContentView below places it in the dialog's
		// window.
		view=layoutInflater.inflate(R.layout.dialog_timepicker, null);
		
		content=(TextView)view.findViewById(R.id.twoButtonText);
		
		timePic1=(TimePicker) view.findViewById(R.id.timePic1);
		timePic2=(TimePicker) view.findViewById(R.id.timePic2);
		
		// Both pickers show hours 0 to 23 with no AM/PM, so callers read hours in that range.
		timePic1.setIs24HourView(true);
		timePic2.setIs24HourView(true);
		
		
		first=(Button)view.findViewById(R.id.twoButtonFirst);
		second=(Button)view.findViewById(R.id.twoButtonSecond);


		setContentView(view);
	}
	
	public TimePicker getFrTime(){
		return timePic1;
	}
	public TimePicker getSecTime(){
		return timePic2;
	}
	
	public Button getFriButton(){
		return first;
	}
	public Button getSecButton(){
		return second;
	}

	@Override
	public void show() {
		super.show();
	}

}
