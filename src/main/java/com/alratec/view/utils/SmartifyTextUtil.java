/*
 * Sets a TextView to one of two string resources, picked by whether the gadget type string equals
 * SUPPORT_GADGETTYPE_5.
 */
package com.alratec.view.utils;

import android.widget.TextView;

import com.alratec.R;
import com.alratec.communication.service.OctopusApplication;

/**
 * Sets the guide and reset texts that depend on the gadget type.
 */
public class SmartifyTextUtil {

	public static final String SUPPORT_GADGETTYPE_1 = "9";
	public static final String SUPPORT_GADGETTYPE_2 = "12";
	public static final String SUPPORT_GADGETTYPE_3 = "21";
	public static final String SUPPORT_GADGETTYPE_4 = "14";
	public static final String SUPPORT_GADGETTYPE_5 = "20";
	public static final String SUPPORT_GADGETTYPE_6 = "4";
	public static final String SUPPORT_GADGETTYPE_7 = "6";

	/**
	 * Only SUPPORT_GADGETTYPE_5 selects the first guide text. Any other type, including null, gets
	 * the second, since equals on the constant returns false for null.
	 */
	public static void GetGadgetGuideText(TextView v,String gagType){
		if(SUPPORT_GADGETTYPE_5.equals(gagType)){
			v.setText(OctopusApplication.getResStr(R.string.custom_guide_txt1));
		}else{
			v.setText(OctopusApplication.getResStr(R.string.custom_guide_txt2));
		}
	}
	/**
	 * Same choice as GetGadgetGuideText, using the reset strings.
	 */
	public static void GetGadgetResetText(TextView v,String gagType){
		if(SUPPORT_GADGETTYPE_5.equals(gagType)){
			v.setText(OctopusApplication.getResStr(R.string.custom_guide_txt3));
		}else{
			v.setText(OctopusApplication.getResStr(R.string.custom_guide_txt4));
		}
	}


}
