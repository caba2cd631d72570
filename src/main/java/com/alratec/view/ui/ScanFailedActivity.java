/*
 * Failure screen for a gadget scan, offering a retry and a way back. Retry with no "gadgetTypeId"
 * extra opens AddHubScanGadgetActivity. Otherwise it passes the type on, opening
 * ScanGadgetActivity when the "className" extra equals that class's simple name and
 * AddGadgetGuideScanActivity for any other name. The back button, the back key and a page-finished
 * notification all close it.
 */
package com.alratec.view.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import com.alratec.R;
import com.alratec.communication.userlisteners.SmartifyPageChangedListener;
import com.alratec.model.SmartifyPageChangeListenerManager;

public class ScanFailedActivity extends BaseActivity implements SmartifyPageChangedListener{
	ImageButton imgBtn_back;
	String gadgetTypeId;
	String className;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_scanfailed);
		
		imgBtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
		imgBtn_back.setOnClickListener(backListener);
		
		Intent intent = getIntent();
		gadgetTypeId = intent.getStringExtra("gadgetTypeId");
		// Names the scanning screen that opened this one, so that retry can return to it.
		className = intent.getStringExtra("className");
		
		SmartifyPageChangeListenerManager.GetInstance().addListener(this);
		
		Button btnScanRetry = (Button) findViewById(R.id.btn_scan_gadgets_failed_retry);
		btnScanRetry.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {

				// A missing type sends retry to the hub scan screen and skips the type bundle.
				if(ScanFailedActivity.this.gadgetTypeId == null){
					gotoViewFinishMe(AddHubScanGadgetActivity.class,null, true);
					return;
				}
				
				Bundle bundle = new Bundle();
				bundle.putString("gadgetTypeId", gadgetTypeId);
				if (className.equals(ScanGadgetActivity.class.getSimpleName())) {
					gotoViewFinishMe(ScanGadgetActivity.class, bundle, true);
				} else {
					gotoViewFinishMe(AddGadgetGuideScanActivity.class, bundle, true);
				}
			}
		});
		
	}
	
    View.OnClickListener backListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			ScanFailedActivity.this.finish();
		}
    };

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The repeat-count check ignores auto-repeat events from a held back key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			ScanFailedActivity.this.finish();
		}
		
		return false;
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SmartifyPageChangeListenerManager.GetInstance().removeListener(this);
	}

	@Override
	public void OnPageFinished() {
		ScanFailedActivity.this.finish();
	}
}
