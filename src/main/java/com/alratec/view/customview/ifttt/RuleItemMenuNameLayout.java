/*
 * Shows one row of a rule's actions: a gadget name and its action text. Both come from
 * layout_rule_menu_item_name, are set once in the constructor and are not updated afterwards.
 */
package com.alratec.view.customview.ifttt;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alratec.R;

/**
 * rules item action name layout
 *
 */
public class RuleItemMenuNameLayout extends RelativeLayout{

	TextView tv_MenuGadgetName;//gadget name
	TextView tv_MenuAction;//gadget action
	
	public RuleItemMenuNameLayout(Context context,String name,String action) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.layout_rule_menu_item_name, this, true);
		
		tv_MenuGadgetName = (TextView)findViewById(R.id.tv_rule_menu_name);
		tv_MenuGadgetName.setText(name);
		
		//set action
		tv_MenuAction = (TextView)findViewById(R.id.tv_rule_menu_action);
		tv_MenuAction.setText(action);
	}

}
