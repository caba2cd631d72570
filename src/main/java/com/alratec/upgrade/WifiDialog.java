/*
 * Warning dialog shown before an update when the device is not on WiFi, giving the download size
 * and offering quit and continue buttons. Both clicks are passed unchanged to the
 * WifiDialogListener from the constructor, which tells them apart by view id.
 */
package com.alratec.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alratec.R;
import com.alratec.communication.service.OctopusApplication;

public class WifiDialog extends Dialog implements View.OnClickListener {


	@Override
	public void onClick(View arg0) {
		mlistener.onClick(arg0);
		
	}
	
	
	private Button wifi_quit;
	private Button wifi_goon;
	private TextView tips;
	private String apksize;
	private String forse;
	private Context mcontext;
	WifiDialogListener mlistener;
	public WifiDialog(Context context) {
		super(context);
	}

	public WifiDialog(Context context, String apksize,String forse, int theme,
			WifiDialogListener listener) {
		super(context, theme);
		this.mcontext=context;
		this.mlistener=listener;
		// This first call runs before forse and apksize are assigned, so its texts use null. The
		// second call below rebuilds the views with the real values.
		initWifiDialog();
		this.forse=forse;
		this.apksize=apksize;
		initWifiDialog();
	}


	protected void initWifiDialog() {
		setContentView(R.layout.wifi_dialog);
		tips = (TextView) findViewById(R.id.tips);
		wifi_quit = (Button) findViewById(R.id.wifi_quit);
		wifi_quit.setOnClickListener(this);
		wifi_goon = (Button) findViewById(R.id.wifi_goon);
		wifi_goon.setOnClickListener(this);
		// The quit label depends on the mode. Any other value keeps the label from the layout.
		if(forse!=null&&forse.equals("Yes")){
			wifi_quit.setText(OctopusApplication.getResStr(R.string.custom_guide_txt46));
		}else if (forse!=null&&forse.equals("No")) {
			wifi_quit.setText(OctopusApplication.getResStr(R.string.custom_guide_txt47));
		}
		// The size is shown exactly as passed in, already in whole megabytes, so "5" reads as 5M
		// between the two resource texts.
		tips.setText(OctopusApplication.getResStr(R.string.custom_guide_txt48) + apksize + "M\uff0c"
				+OctopusApplication.getResStr(R.string.custom_guide_txt49));

	}
	public interface WifiDialogListener {
	public void onClick(View v);
	}
}
