/*
 * Shows one gadget type as a tappable tile with its name and icon, and on tap opens the next
 * add-gadget screen, chosen from the type id. The constructor fills the views only when both id
 * and name are non-null, but the click listener always reads the stored id, so a tile with a null
 * id still routes and falls through to the hub check. The hosting context must be an
 * AddGadgetActivity, because it is cast to one and used to switch screens.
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
import com.alratec.model.SmartifyDataManager;
import com.alratec.view.ui.AddCameraGuideActivity;
import com.alratec.view.ui.AddGadgetActivity;
import com.alratec.view.ui.AddGadgetGuideActivity;
import com.alratec.view.ui.AddHubPromptActivity;
import com.alratec.view.ui.CloudGadgetAddActivity;
import com.alratec.view.ui.ScanGadgetActivity;
import com.alratec.view.utils.SmartifyImageUtil;

public class GadgetTypeItemLayout extends RelativeLayout {

	String mGadgetTypeId;
	String mGadgetTypeName;
	TextView textView;
	ImageView imageView;
	AddGadgetActivity m_activity;
	
	public GadgetTypeItemLayout(Context context,String infaredTypeId,String infaredTypeName) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.layout_gadget_type_item, this, true);
		
		textView = (TextView)this.findViewById(R.id.gadet_type_item_txt);
		imageView = (ImageView)this.findViewById(R.id.gadet_type_item_img);
		
		this.setOnClickListener(click);
		m_activity = (AddGadgetActivity) context;
		mGadgetTypeId = infaredTypeId;
		mGadgetTypeName = infaredTypeName;
		if(mGadgetTypeId==null||mGadgetTypeName==null){
			return;	
		}
		loadData();
	}
		
	OnClickListener click = new OnClickListener(){
		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putString("gadgetTypeId", mGadgetTypeId);
			// Ids "1024" and "10000" open their own screens with no hub check. Every other id
			// needs at least one entry in SmartifyDataManager.hubList, and without one the hub
			// prompt opens instead.
			if("1024".equals(mGadgetTypeId)){
				m_activity.gotoViewFinishMe(CloudGadgetAddActivity.class,bundle,false);
			}else if("10000".equals(mGadgetTypeId)){
				m_activity.gotoViewFinishMe(AddCameraGuideActivity.class,bundle,false);
			}else{
				if(SmartifyDataManager.hubList.size()>0){
					// When a hub is present, ids 9, 12, 14, 20 and 21 go to the guided setup
					// screen and every other id goes to the scan screen.
					if("9".equals(mGadgetTypeId)||"12".equals(mGadgetTypeId)||"14".equals(mGadgetTypeId)||"20".equals(mGadgetTypeId)||"21".equals(mGadgetTypeId)){
						m_activity.gotoViewFinishMe(AddGadgetGuideActivity.class,bundle,false);
					} else{
						m_activity.gotoViewFinishMe(ScanGadgetActivity.class,bundle,false);
					}
				}else{
					m_activity.gotoViewFinishMe(AddHubPromptActivity.class,bundle,false);
				}
			}
			
		}
	};

	
	private void loadData() {
		textView.setText(mGadgetTypeName);
		SmartifyImageUtil.displayGadgetTypeIconPhoto(imageView, mGadgetTypeId);
	}
}
