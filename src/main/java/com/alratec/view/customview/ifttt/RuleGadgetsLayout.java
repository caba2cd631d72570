/*
 * Hosts six RuleSelectGadgetItem slots inflated from layout_rule_gadgets and routes a gadget, with
 * its rule condition or action request, to one slot by index. AddRuleGadgets fills slot index+1,
 * so index 0 maps to select_item_1 and index 5 maps to select_item_6.
 */
package com.alratec.view.customview.ifttt;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.alratec.R;
import com.alratec.communication.message.OctopusGadgetControlRequest;
import com.alratec.communication.message.OctopusGadgetInfo;
import com.alratec.communication.message.OctopusLinkageCondition;

/**
 * add rule item for layout
 *
 */
public class RuleGadgetsLayout extends RelativeLayout {

	Context m_Context;
	
	RuleSelectGadgetItem selectGadgetItem_1;
	RuleSelectGadgetItem selectGadgetItem_2;
	RuleSelectGadgetItem selectGadgetItem_3;
	RuleSelectGadgetItem selectGadgetItem_4;
	RuleSelectGadgetItem selectGadgetItem_5;
	RuleSelectGadgetItem selectGadgetItem_6;
	
	public RuleGadgetsLayout(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.layout_rule_gadgets, this, true);
		m_Context = context;
		
		// The casts require each of these ids in the inflated layout to be a RuleSelectGadgetItem.
		selectGadgetItem_1 = (RuleSelectGadgetItem)findViewById(R.id.select_item_1);
		selectGadgetItem_2 = (RuleSelectGadgetItem)findViewById(R.id.select_item_2);
		selectGadgetItem_3 = (RuleSelectGadgetItem)findViewById(R.id.select_item_3);
		selectGadgetItem_4 = (RuleSelectGadgetItem)findViewById(R.id.select_item_4);
		selectGadgetItem_5 = (RuleSelectGadgetItem)findViewById(R.id.select_item_5);
		selectGadgetItem_6 = (RuleSelectGadgetItem)findViewById(R.id.select_item_6);
	}
	/**
	 * 
	 * @param gadgetInfo
	 * @param index
	 */
	public void AddRuleGadgets(OctopusGadgetInfo gadgetInfo,int index,OctopusLinkageCondition rulesCondition,OctopusGadgetControlRequest actionRequestControl){
		// Only indexes 0 to 5 are handled; any other value is ignored without error. Calling again
		// with the same index replaces that slot's gadget, condition and action.
		if(index==0)
			selectGadgetItem_1.SetRuleParams(gadgetInfo,rulesCondition,actionRequestControl);
		else if(index==1)
			selectGadgetItem_2.SetRuleParams(gadgetInfo,rulesCondition,actionRequestControl);
		else if(index==2)
			selectGadgetItem_3.SetRuleParams(gadgetInfo,rulesCondition,actionRequestControl);
		else if(index==3)
			selectGadgetItem_4.SetRuleParams(gadgetInfo,rulesCondition,actionRequestControl);
		else if(index==4)
			selectGadgetItem_5.SetRuleParams(gadgetInfo,rulesCondition,actionRequestControl);
		else if(index==5)
			selectGadgetItem_6.SetRuleParams(gadgetInfo,rulesCondition,actionRequestControl);
		
	}
}
