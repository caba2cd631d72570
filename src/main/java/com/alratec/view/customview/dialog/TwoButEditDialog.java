/*
 * Builds a styled dialog with a text field and two buttons, for example for naming a room. By
 * default the first button cancels. Callers attach their own handler to the second button and read
 * the typed text through getEditText().
 */
package com.alratec.view.customview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alratec.R;

public class TwoButEditDialog extends Dialog{
	private View view;
	private Context context;
	private EditText titleView;
	private Button first;
	private Button second;

	public TwoButEditDialog(Context context) {
		super(context,R.style.mydialog);
		this.context=context;
		LayoutInflater layoutInflater =  (LayoutInflater) context.getSystemService("layout_inflater");
		
		view=layoutInflater.inflate(R.layout.dialog_edit_two_button, null);
		
		titleView=(EditText) view.findViewById(R.id.room_name);
		
		first=(Button)view.findViewById(R.id.twoButtonFirst);
		second=(Button)view.findViewById(R.id.twoButtonSecond);

		
		// The first button cancels by default, the reverse of TwoButDialog, and
		// setFirstOnClickListener replaces this.
		first.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				 TwoButEditDialog.this.cancel();					
				
			}
		});
		setContentView(view);
	}
	
	/**
	 * Returns whatever is in the field at call time, possibly an empty string.
	 */
	public String getEditText(){
		return titleView.getEditableText().toString();
	}
	public void setFirstOnClickListener(View.OnClickListener onClick){
		first.setOnClickListener(onClick);;
	}
	public void setSecondOnClickListener(View.OnClickListener onClick){
		second.setOnClickListener(onClick);;
	}

	@Override
	public void show() {
		super.show();
	}

}
