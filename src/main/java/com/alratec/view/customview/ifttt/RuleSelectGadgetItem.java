/*
 * Displays one selectable gadget for a rule, with its name, icon and room name, and opens that
 * gadget's settings when tapped. SetRuleParams stores the gadget, condition and action, then posts
 * a message so setGadgetHandler fills the views on the thread that created this view. A tap passes
 * the same three values to the owning RuleSelectGadgetListLayout by calling its AddSettingLayout
 * and then StartInAnimation.
 */
package com.alratec.view.customview.ifttt;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alratec.R;
import com.alratec.communication.message.OctopusGadgetControlRequest;
import com.alratec.communication.message.OctopusGadgetInfo;
import com.alratec.communication.message.OctopusLinkageCondition;
import com.alratec.communication.message.OctopusRoomInfo;
import com.alratec.model.SmartifyDataManager;
import com.alratec.view.utils.SmartifyImageUtil;

public class RuleSelectGadgetItem extends LinearLayout{
	
	Context m_Context;
	RuleSelectGadgetListLayout gadgetListLayout;

	ImageView imgRuleGadget; //gadget icon
	TextView tvRuleGadgetName; //gadget name
	TextView tvRuleGadgetLocation;//gadget location
	LinearLayout gadgetLayout;
	
	OctopusGadgetInfo gadgetInfo;//gadget info
	OctopusLinkageCondition condition;
	OctopusGadgetControlRequest action;
	
	
	public RuleSelectGadgetItem(Context context,RuleSelectGadgetListLayout gadgetListLayout) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.layout_rule_gadget_select_item, this, true);
		
		// Only this constructor sets the owning list layout. Items created through the
		// AttributeSet constructors keep it null, so onSelectClick ignores their taps.
		this.gadgetListLayout=gadgetListLayout;
		imgRuleGadget = (ImageView)findViewById(R.id.img_icon_rule_gadget);
		tvRuleGadgetName = (TextView)findViewById(R.id.tv_rule_gadget_name);
		gadgetLayout=(LinearLayout)findViewById(R.id.layout_rule_gadget);
		gadgetLayout.setOnClickListener(onSelectClick);
		tvRuleGadgetLocation = (TextView)findViewById(R.id.tv_rule_gadget_location);
		m_Context = context;
		
	}
	
	public RuleSelectGadgetItem(Context context, AttributeSet attrs){
		super(context,attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_rule_gadget_select_item, this, true);
		
		imgRuleGadget = (ImageView)findViewById(R.id.img_icon_rule_gadget);
		tvRuleGadgetName = (TextView)findViewById(R.id.tv_rule_gadget_name);
		gadgetLayout=(LinearLayout)findViewById(R.id.layout_rule_gadget);
		gadgetLayout.setOnClickListener(onSelectClick);
		tvRuleGadgetLocation = (TextView)findViewById(R.id.tv_rule_gadget_location);
		m_Context = context;
	}
	
	public RuleSelectGadgetItem(Context context, AttributeSet attrs, int defStyle){
		super(context,attrs,defStyle);
		LayoutInflater.from(context).inflate(R.layout.layout_rule_gadget_select_item, this, true);

		imgRuleGadget = (ImageView)findViewById(R.id.img_icon_rule_gadget);
		tvRuleGadgetName = (TextView)findViewById(R.id.tv_rule_gadget_name);
		gadgetLayout=(LinearLayout)findViewById(R.id.layout_rule_gadget);
		tvRuleGadgetLocation = (TextView)findViewById(R.id.tv_rule_gadget_location);
		gadgetLayout.setOnClickListener(onSelectClick);
		m_Context = context;
	}
	
	/**
	 * select item action
	 */
	OnClickListener onSelectClick = new OnClickListener(){

		@Override
		public void onClick(View arg0) {
			// Clicks are ignored until SetRuleParams has set a gadget and a list layout is present.
			if(gadgetInfo!=null && gadgetListLayout!=null){
				//gadget list layout add gadget settings layout
				gadgetListLayout.AddSettingLayout(gadgetInfo,condition,action);
				gadgetListLayout.StartInAnimation();
			}
		}
		
	};
	
	/**
	 * set rule gadget info
	 * 
	 * @param info
	 */
	public void SetRuleParams(OctopusGadgetInfo info,OctopusLinkageCondition rulesCondition,OctopusGadgetControlRequest actionRequestControl){
		this.gadgetInfo = info;
		condition = rulesCondition;
		action = actionRequestControl;
		// The views are updated later by the handler, not here. It reads the fields when the
		// message is handled, so it shows the latest values set by then.
		setGadgetHandler.sendEmptyMessage(0);
	}
	
	/**
	 * handler set gadget info
	 */
	public Handler setGadgetHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// gadgetInfo must be non-null when the message is handled.
			tvRuleGadgetName.setText(gadgetInfo.getGadgetName());//set gadget name
			SetGadgetIcon(gadgetInfo.getGadgetTypeID());//set gadget icon
			//set gadget location
			for (OctopusRoomInfo roomItem : SmartifyDataManager.rooms) {
				if (roomItem.getRoom_id().equals(gadgetInfo.getRoom_id())) {
					tvRuleGadgetLocation.setText(roomItem.getRoom_name());
					break;
				}
			}
			
		}
		
	};
	
	/**
	 * set gadget type icon
	 */
	void SetGadgetIcon(String typeId){
		// Uses the 120 variant of the type icon, whereas the rule menu rows call
		// displayGadgetTypeIcon.
		SmartifyImageUtil.displayGadgetTypeIcon120(imgRuleGadget, typeId);
	}
}
