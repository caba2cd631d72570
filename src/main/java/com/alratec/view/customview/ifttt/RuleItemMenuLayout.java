/*
 * Summarises a saved rule. The first condition's gadget name, value text and type icon go at the
 * top; each action adds an icon to actionsLayout and a row with its name and action text to
 * actionsNameLayout. Gadget ids in the condition and in each action request are resolved against
 * SmartifyDataManager.gadgetConfigureList, and entries with no matching gadget produce no views.
 * GetActionCount reports how many action rows were added.
 */
package com.alratec.view.customview.ifttt;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alratec.R;
import com.alratec.communication.message.OctopusGadgetControlRequest;
import com.alratec.communication.message.OctopusGadgetControlRequestContent;
import com.alratec.communication.message.OctopusGadgetInfo;
import com.alratec.communication.message.OctopusLinkageCondition;
import com.alratec.model.SmartifyDataManager;
import com.alratec.view.utils.SmartifyImageUtil;

/**
 * add rule item menu layout
 *
 */
public class RuleItemMenuLayout extends LinearLayout{

	Context m_Context;
	
	TextView tv_MenuGadgetName;//gadget name
	TextView tv_MenuCondition;//condition
	ImageView img_RuleMenuCondition;
	LinearLayout actionsNameLayout;
	LinearLayout actionsLayout;
	RelativeLayout actionHeightLayout;
	/**
	 * Counts the rows added by InitActionsView, not the requests passed in.
	 */
	int actionCount = 0;
	
	
	public RuleItemMenuLayout(Context context,
			OctopusLinkageCondition[] conditions,OctopusGadgetControlRequest[] actionRequestControls) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.layout_rule_item_menu, this, true);
		m_Context = context;
		
		actionsNameLayout = (LinearLayout)findViewById(R.id.layout_rule_menu_actions_name);
		actionsLayout = (LinearLayout)findViewById(R.id.layout_rule_menu_actions);
		
		tv_MenuGadgetName = (TextView)findViewById(R.id.tv_rule_menu_condition_gadget_name);
		tv_MenuCondition = (TextView)findViewById(R.id.tv_rule_menu_condition);
		img_RuleMenuCondition = (ImageView)findViewById(R.id.img_icon_rule_menu_condition);
		
		//init rules condition
		InitConditionView(conditions[0]);//only one condition
		//init rules action
		InitActionsView(actionRequestControls);
	}
	
	/**
	 * init rules condition
	 * 
	 * @param rulesCondition
	 */
	void InitConditionView(OctopusLinkageCondition rulesCondition){
		for(int i = 0 ; i < SmartifyDataManager.gadgetConfigureList.size();i++){
			OctopusGadgetInfo gadgetInfo=SmartifyDataManager.gadgetConfigureList.get(i);
			// The first gadget with the same id wins; if none matches, the name, value and icon
			// keep their inflated defaults.
			if(rulesCondition.getGadgetID().equals(gadgetInfo.getGadgetID())){
				//set gadget name
				tv_MenuGadgetName.setText(gadgetInfo.getGadgetName());
				//set condition value
				tv_MenuCondition.setText(SmartifyDataManager.GetAttributeValue(gadgetInfo.getGadgetTypeID(),
						rulesCondition.getAttributeID(),rulesCondition.getGadgetConfigureAttributeValue()));
				
				//set gadget type icon
				SmartifyImageUtil.displayGadgetTypeIcon(img_RuleMenuCondition, gadgetInfo.getGadgetTypeID());
				break;
			}
		}
	}

	/**
	 * init rules actions
	 * 
	 * @param actionRequestControls
	 */
	void InitActionsView(OctopusGadgetControlRequest[] actionRequestControls){
		//set background
		if(actionRequestControls.length>1){
			actionsLayout.setBackground(getResources().getDrawable(R.drawable.rule_menu_item_bg));
		}
		
		for(int i=0;i<actionRequestControls.length;i++){
			OctopusGadgetControlRequestContent actionRequest = actionRequestControls[i].getRequest();
			for(int j = 0 ; j < SmartifyDataManager.gadgetConfigureList.size();j++){
				OctopusGadgetInfo gadgetInfo=SmartifyDataManager.gadgetConfigureList.get(j);
				
				// There is no break here, so every gadget in the list with this UUID adds a row.
				// For example, three requests where one UUID is unknown give two icons, two name
				// rows and an actionCount of 2.
				if(actionRequest.getGadgetUUID().equals(gadgetInfo.getGadgetID())){
					//add actions icon
					RuleItemMenuActionLayout actionLayout = new RuleItemMenuActionLayout(m_Context,gadgetInfo.getGadgetTypeID());
					actionsLayout.addView(actionLayout);
					//add actions text
					RuleItemMenuNameLayout nameLayout = new RuleItemMenuNameLayout(m_Context,gadgetInfo.getGadgetName(),
							SmartifyDataManager.GetActionValue(gadgetInfo.getGadgetTypeID(),actionRequest.getAction().getActionID(),actionRequest.getAction().getParam()));
					actionsNameLayout.addView(nameLayout);
					actionCount++;
				}
			}
		}
		
	}
	
	public int GetActionCount(){
		return actionCount;
	}
}
