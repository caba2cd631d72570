/*
 * Builds the settings panel for one gadget inside a rule. It finds the gadget's type in
 * SmartifyDataManager.gadgetSupportItems and fills settingLayout with attribute widgets when
 * editing a condition, or with action widgets when editing an action. Selections arrive through
 * OnIFTTTEventSelectChanged, which stores the chosen id, option and parameters and arms the
 * confirm button. Confirming copies those values into the condition, or into a new request on the
 * action object, and then hands the result to the hosting AddRuleActivity. The view registers
 * itself with IFTTTListenerManager on construction and unregisters when it is detached.
 */
package com.alratec.view.customview.ifttt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alratec.R;
import com.alratec.communication.message.OctopusGadgetActionDescription;
import com.alratec.communication.message.OctopusGadgetAttributeDescription;
import com.alratec.communication.message.OctopusGadgetControlRequest;
import com.alratec.communication.message.OctopusGadgetControlRequestAction;
import com.alratec.communication.message.OctopusGadgetControlRequestContent;
import com.alratec.communication.message.OctopusGadgetInfo;
import com.alratec.communication.message.OctopusGadgetType;
import com.alratec.communication.message.OctopusLinkageCondition;
import com.alratec.communication.userlisteners.IFTTTDataChangeListener;
import com.alratec.model.IFTTTListenerManager;
import com.alratec.model.SmartifyDataManager;
import com.alratec.view.customview.iftttwidgets.IFTTTGadgetActionWidget;
import com.alratec.view.customview.iftttwidgets.IFTTTGadgetAttributeWidget;
import com.alratec.view.ui.AddRuleActivity;

public class RuleGadgetSettingsLayout extends LinearLayout implements IFTTTDataChangeListener{
	
	Context m_Context;
	LinearLayout settingLayout;
	Button btn_confirm;
	OctopusGadgetInfo gadgetInfo;
	OctopusLinkageCondition condition;
	OctopusGadgetControlRequest _action;
	
	/**
	 * Holds the last selection from OnIFTTTEventSelectChanged. m_AttrId is the attribute id for a
	 * condition and the action id for an action; m_Option is only written into conditions.
	 */
	String m_AttrId;
	String m_Option;
	String[] m_Param;
	
	/**
	 * True between a selection and the next confirm; the confirm button does nothing while it is
	 * false.
	 */
	boolean isSave = false;
	
	public RuleGadgetSettingsLayout(Context context,OctopusGadgetInfo gadgetConfigure,
			OctopusLinkageCondition rulesCondition,OctopusGadgetControlRequest actionRequestControl) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.layout_rule_gadget_settings, this, true);
		m_Context = context;
		// Paired with removeListener in onDetachedFromWindow.
		IFTTTListenerManager.GetInstance().addListener(this);
		gadgetInfo = gadgetConfigure;
		condition = rulesCondition;
		_action = actionRequestControl;
		
		settingLayout=(LinearLayout)findViewById(R.id.layout_gadget_settings);
		btn_confirm = (Button)findViewById(R.id.btn_rule_setting_confirm);
		btn_confirm.setOnClickListener(saveListener);
		// Sets the button's look before any selection; OnIFTTTEventSelectChanged switches it to
		// btn_bg_rule_blue.
		btn_confirm.setBackground(getResources().getDrawable(R.color
				.b_2));
		GetGadgets();
		// consume touches so they do not reach the views underneath
		this.setOnTouchListener(new OnTouchListener() {
	        public boolean onTouch(View view, MotionEvent motionEvent) {
	            return true;
	        }
	    });
	}

	/**
	 * find the gadget type and load its controls
	 */
	void GetGadgets(){
		//load support types
		for (OctopusGadgetType item : SmartifyDataManager.gadgetSupportItems) {
			// Only the first supported type whose id equals the gadget's type id is loaded; if
			// none matches, the panel stays empty.
			if(gadgetInfo.getGadgetTypeID().equals(item.getGadget_type_id())){
				loadControls(item);
				break;
			}
		}	
	}
	
	/**
	 * load gadget controls
	 * 
	 * @param supportItem
	 */
	void loadControls(OctopusGadgetType supportItem){
		// A non-null condition selects condition mode even if an action was also passed; with both
		// null, no widgets are added.
		if(condition!=null){
			for(OctopusGadgetAttributeDescription attribute:supportItem.getDescription().getAttributes()){
				if(attribute.isIfttt_attr()){
					IFTTTGadgetAttributeWidget gadgetWidget = new IFTTTGadgetAttributeWidget(m_Context, attribute);
					settingLayout.addView(gadgetWidget);
				}
			}
		}
		else if(_action!=null){
			for(OctopusGadgetActionDescription gadgetAction : supportItem.getDescription().getActions()){
				if(gadgetAction.isIfttt_action()){
					IFTTTGadgetActionWidget gadgetWidget = new IFTTTGadgetActionWidget(m_Context, gadgetAction);
					settingLayout.addView(gadgetWidget);
				}
			}
		}
	}
	
	/**
	 * save settings
	 */
	OnClickListener saveListener=new OnClickListener(){

		@Override
		public void onClick(View v) {
			try{
				// Ignores clicks until a selection has been made, and after each save until the
				// next selection. The context must be an AddRuleActivity for the casts below.
				if(isSave){
					AddRuleItemSettings();
					((AddRuleActivity)m_Context).OnVisibleSaveButton();
					isSave =false;
				}
			}catch(Exception e){}
		}
	};
	
	/**
	 * if is action ,add action to rule;if is condition ,add condition to rule
	 */
	void AddRuleItemSettings(){
		// The presence of _action decides the mode here. With no action, the stored selection is
		// written into condition, which must then be non-null.
		if(_action==null){
			AddIFTTTRulesCondition();//add condition
			((AddRuleActivity)m_Context).UpdateRuleItem(condition, null);
			((AddRuleActivity)m_Context).AddRuleItem(gadgetInfo, condition, null);
		}
		else{
			AddGadgetActionRequestControl();//add action
			((AddRuleActivity)m_Context).UpdateRuleItem(null, _action);
			((AddRuleActivity)m_Context).AddRuleItem(gadgetInfo, null, _action);
		}
	}
	
	/**
	 * init condition
	 */
	void AddIFTTTRulesCondition(){
		condition.setGadgetID(gadgetInfo.getGadgetID());//set condition gadget id
		condition.setAttributeID(m_AttrId);//set condition attribute id
		condition.setOption(m_Option);//set condition option
		condition.setGadgetConfigureAttributeValue(m_Param);//set condition value
	}
	
	/**
	 * add action setting
	 */
	void AddGadgetActionRequestControl(){
		// Builds a fresh request content on every save, replacing whatever _action held. It uses
		// the gadget id as the UUID and the stored id and parameters as the action.
		OctopusGadgetControlRequestAction action = new OctopusGadgetControlRequestAction();
		action.setActionID(m_AttrId);
		action.setParam(m_Param);
		OctopusGadgetControlRequestContent actionRequestContent = new OctopusGadgetControlRequestContent();
		actionRequestContent.setGadgetUUID(gadgetInfo.getGadgetID());
		actionRequestContent.setAction(action);
		_action.setRequest(actionRequestContent);
	}

	@Override
	public void OnIFTTTEventSelectChanged(String attrId, String option, String[] param) {
		m_AttrId = attrId;
		m_Option = option;
		m_Param = param;
		// The values are overwritten on every selection, but the background is set only when
		// isSave flips from false.
		if(!isSave){
			isSave =true;
			btn_confirm.setBackground(getResources().getDrawable(R.drawable
				.btn_bg_rule_blue));
		}
	}
	
	@Override
    protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            IFTTTListenerManager.GetInstance().removeListener(this);
    }

}
