/*
 * Shows the gadgets a user can pick for one trigger condition or one action of a rule inside
 * AddRuleActivity, and slides over to a settings pane for the chosen gadget. The constructor picks
 * the mode from whichever of the condition or action argument is non-null and remembers the gadget
 * already being edited. It then posts a message so the handler builds the list from
 * SmartifyDataManager.gadgetConfigureList. That list leaves out gadgets the activity already uses
 * and filters by type capability. Each item gets this layout as its parent; StartInAnimation and
 * StartOutAnimation swap the list and settings panes.
 */
package com.alratec.view.customview.ifttt;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alratec.R;
import com.alratec.communication.message.OctopusGadgetControlRequest;
import com.alratec.communication.message.OctopusGadgetInfo;
import com.alratec.communication.message.OctopusGadgetType;
import com.alratec.communication.message.OctopusLinkageCondition;
import com.alratec.model.IFTTTControlsManager;
import com.alratec.model.SmartifyDataManager;
import com.alratec.view.customview.ViewLineFeedLayout;
import com.alratec.view.ui.AddHubScanGadgetActivity;
import com.alratec.view.ui.AddRuleActivity;

public class RuleSelectGadgetListLayout extends RelativeLayout{

	/**
	 * Row container that the handler fills with one RuleSelectGadgetItem per selectable gadget.
	 */
	ViewLineFeedLayout selectGadgetListLayout;         //添加设备布局
	RelativeLayout ruleSettingsLayout;                 //触发设备设置布局
	RelativeLayout gadgetListLayout;                   //触发设备列表布局
	LinearLayout gadgetSettingLayout;                  //设备触发器设置布局
	LinearLayout addGadgetLayout;                      //没有设备提示布局
	ImageButton img_GadgetsLayoutClose;                //关闭设备列表布局
	TextView tvTitle;
	TextView tvSettingTitle;
	Button btnAddGadget;                               //添加设备按钮
	ImageButton img_SettingClose;                      //关闭设备设置布局按钮
	
	Context m_Context;
	OctopusLinkageCondition condition;
	OctopusGadgetControlRequest action;
	/**
	 * Gadget already bound to the condition or action being edited; it stays empty for a new
	 * entry, so no gadget matches it.
	 */
	String updateGadgetId = "";
	/**
	 * The context must be an AddRuleActivity, because the click handlers and validateAddGadget
	 * cast it without checking.
	 */
	public RuleSelectGadgetListLayout(Context context, OctopusLinkageCondition rulesCondition, OctopusGadgetControlRequest actionRequestControl) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.layout_rule_gadgets_select, this, true);
		m_Context = context;
		selectGadgetListLayout = (ViewLineFeedLayout)findViewById(R.id.layout_rule_gadget_list);
		
		ruleSettingsLayout = (RelativeLayout)findViewById(R.id.layout_rule_settings);
		
		gadgetListLayout = (RelativeLayout)findViewById(R.id.layout_select_gadget_list);
		gadgetSettingLayout = (LinearLayout)findViewById(R.id.layout_gadget_settings);
		addGadgetLayout = (LinearLayout)findViewById(R.id.layout_rule_add_gadget);
		img_GadgetsLayoutClose = (ImageButton)findViewById(R.id.imgBtn_rule_gadgets_layout_close);
		tvTitle = (TextView)findViewById(R.id.tv_select_title);
		tvSettingTitle = (TextView)findViewById(R.id.tv_gadget_setting_title);
		
		// Kept hidden until the handler finds that no gadgets are configured.
		addGadgetLayout.setVisibility(View.GONE);
		img_GadgetsLayoutClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((AddRuleActivity)m_Context).OnCloseSetting();
			}
		});
		
		btnAddGadget = (Button)findViewById(R.id.btn_rule_add_gadget);
		btnAddGadget.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((AddRuleActivity)m_Context).gotoViewFinishMe(AddHubScanGadgetActivity.class, null, false);
			}
		});
		
		img_SettingClose = (ImageButton)findViewById(R.id.imgbtn_rule_setting_closed);
		img_SettingClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				StartOutAnimation();
			}
		});
		// A non-null condition wins, so passing both arguments gives trigger mode.
		if (rulesCondition != null){
			if (rulesCondition.getGadgetID() != null){
				updateGadgetId = rulesCondition.getGadgetID();
			}
			tvTitle.setText("选择触发设备");
			tvSettingTitle.setText(R.string.label_rule_trigger_select);
		}else if (actionRequestControl != null){
			if (actionRequestControl.getRequest() != null){
				updateGadgetId = actionRequestControl.getRequest().getGadgetUUID();
			}
			tvTitle.setText("选择执行设备");
			tvSettingTitle.setText(R.string.label_rule_action_gadget);
		}
		condition = rulesCondition;
		action = actionRequestControl;
		// Field initializers run before this constructor body, so the handler already exists here.
		// The list is built when the message is handled, after the constructor returns.
		loadGadgetsHandler.sendEmptyMessage(0);
	}
	
	Handler loadGadgetsHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// With an empty list the hint is shown and the loop below adds nothing.
			if (SmartifyDataManager.gadgetConfigureList.size() == 0){
				addGadgetLayout.setVisibility(View.VISIBLE);
			}
			
			IFTTTControlsManager manager = new IFTTTControlsManager();
			
			for (int i =0; i<SmartifyDataManager.gadgetConfigureList.size();i++){
				OctopusGadgetInfo info = SmartifyDataManager.gadgetConfigureList.get(i);
				// Gadgets with an empty name never appear.
				if (info.getGadgetName().equals(""))continue;
				boolean isAddGadget;
				// The gadget being edited is allowed even though the activity's lists already hold
				// it.
				if (info.getGadgetID().equals(updateGadgetId)){
					isAddGadget = true;
				}else{
					isAddGadget = validateAddGadget(info.getGadgetID());
				}
				
				if (isAddGadget){
					OctopusGadgetType type = manager.GetGadgetSupportItem(info.getGadgetTypeID());
					// In trigger mode only types flagged isIfttt_attr are listed.
					if (condition != null){
						if (type.isIfttt_attr()){
							RuleSelectGadgetItem selectItem = new RuleSelectGadgetItem(m_Context, RuleSelectGadgetListLayout.this);
							selectItem.SetRuleParams(info, condition, action);
							selectGadgetListLayout.addView(selectItem);
						}
					}else{
						// In action mode only isIfttt_action types are listed; if both arguments
						// were null, every remaining gadget is listed.
						if (action == null || type.isIfttt_action()){
							RuleSelectGadgetItem selectItem = new RuleSelectGadgetItem(m_Context, RuleSelectGadgetListLayout.this);
							selectItem.SetRuleParams(info, condition, action);
							selectGadgetListLayout.addView(selectItem);
						}
					}
				}
			}
		}
	};
	
	/**
	 * Returns false as soon as gadgetId appears in any of the activity's action requests or
	 * conditions, so one gadget cannot be picked twice in one rule.
	 */
	boolean validateAddGadget(String gadgetId){
		boolean ret = true;
		for (OctopusGadgetControlRequest request : ((AddRuleActivity)m_Context).actionRequestControlArrayList){
			if (request.getRequest().getGadgetUUID().equals(gadgetId)){
				ret = false;
				break;
			}
		}
		for (OctopusLinkageCondition con : ((AddRuleActivity)m_Context).rulesConditionsArrayList){
			if (con.getGadgetID().equals(gadgetId)){
				ret = false;
				break;
			}
		}
		return ret;
	}
	
	public void AddSettingLayout(OctopusGadgetInfo info, OctopusLinkageCondition condition, OctopusGadgetControlRequest actionRequestControl){
		// Clearing first keeps at most one settings view in the pane.
		gadgetSettingLayout.removeAllViews();
		RuleGadgetSettingsLayout settingsLayout = new RuleGadgetSettingsLayout(m_Context, info, condition, actionRequestControl);
		gadgetSettingLayout.addView(settingsLayout);
	}
	
	public void StartInAnimation(){
		// Moves the list left by its own width plus a 12 px margin, e.g. a width of 1000 goes from
		// 6 to -1012. FillAfter holds it there until onAnimationEnd hides it.
		Animation animHide = new TranslateAnimation(6.0F, -(gadgetListLayout.getMeasuredWidth() + 12), 0, 0);
		animHide.setDuration(500);
		animHide.setFillAfter(true);
		animHide.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				ruleSettingsLayout.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				gadgetListLayout.clearAnimation();
				gadgetListLayout.setVisibility(View.GONE);
			}
		});
		// Settings pane enters from twice its width to the right, e.g. width 1000 starts at 2000
		// px.
		Animation animShow = new TranslateAnimation(ruleSettingsLayout.getMeasuredWidth() * 2, 0, 0, 0);
		animShow.setDuration(450);
		animShow.setFillAfter(true);
		animShow.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				ruleSettingsLayout.clearAnimation();
				RelativeLayout.LayoutParams param = (LayoutParams) ruleSettingsLayout.getLayoutParams();
				// Resets the side margins to 12 px once the pane has landed.
				param.setMargins(12, 0, 12, 0);
				ruleSettingsLayout.setLayoutParams(param);
			}
		});
		// Both start together; the 450 ms show ends 50 ms before the 500 ms hide.
		ruleSettingsLayout.startAnimation(animShow);
		gadgetListLayout.startAnimation(animHide);
	}
	
	public void StartOutAnimation(){
		// Reverse of StartInAnimation: the settings pane moves right by the list width plus 12
		// while the list returns from the left.
		Animation animHide = new TranslateAnimation(6.0F, gadgetListLayout.getMeasuredWidth() + 12, 0, 0);
		animHide.setDuration(500);
		animHide.setFillAfter(true);
		animHide.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// The list was set GONE at the end of StartInAnimation, so it must be made visible
				// before it slides back.
				gadgetListLayout.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				ruleSettingsLayout.clearAnimation();
				ruleSettingsLayout.setVisibility(View.GONE);
				// Drops the gadget's settings view so the next AddSettingLayout starts empty.
				gadgetSettingLayout.removeAllViews();
			}
		});
		Animation animShow = new TranslateAnimation(-(ruleSettingsLayout.getMeasuredWidth() * 2), 0, 0, 0);
		animShow.setDuration(450);
		animShow.setFillAfter(true);
		animShow.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation){}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				gadgetListLayout.clearAnimation();
				RelativeLayout.LayoutParams param = (LayoutParams) gadgetListLayout.getLayoutParams();
				param.setMargins(12, 0, 12, 0);
				gadgetListLayout.setLayoutParams(param);
			}
		});
		ruleSettingsLayout.startAnimation(animHide);
		gadgetListLayout.startAnimation(animShow);
	}
}
