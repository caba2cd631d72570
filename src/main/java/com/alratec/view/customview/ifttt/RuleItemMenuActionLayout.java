/*
 * Shows one action's gadget type icon in a small row inflated from layout_rule_item_menu_action;
 * RuleItemMenuLayout adds one of these per matched action. SmartifyImageUtil picks the icon from
 * the type id passed to the constructor.
 */
package com.alratec.view.customview.ifttt;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alratec.R;
import com.alratec.view.utils.SmartifyImageUtil;

public class RuleItemMenuActionLayout extends RelativeLayout{

	ImageView img_RuleMenuAciton;
	
	public RuleItemMenuActionLayout(Context context,String typeId) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.layout_rule_item_menu_action, this, true);
		img_RuleMenuAciton = (ImageView)findViewById(R.id.img_icon_rule_menu_action);
		
		//set gadget type icon
		SmartifyImageUtil.displayGadgetTypeIcon(img_RuleMenuAciton, typeId);
	}

}
