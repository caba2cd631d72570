/*
 * Shows one summary row of message history and, on tap, opens its detail screen. The constructor
 * fills the row only when a summary is given, and the click listener ignores taps while the
 * summary is null. Labels come from SmartifyDataManager and depend on whether the event source
 * type is "gadget"; every other value is labelled as a rule. The context must be an Activity when
 * the row is built and a HistoryMessageActivityRadio when it is tapped.
 */
package com.alratec.view.customview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alratec.R;
import com.alratec.communication.message.OctopusHistoryMessageDetailRequest;
import com.alratec.communication.message.OctopusHistoryMessageSummary;
import com.alratec.model.SmartifyDataManager;
import com.alratec.view.ui.GadgetHistoryDetailsActivity;
import com.alratec.view.ui.HistoryMessageActivityRadio;
import com.alratec.view.utils.SmartifyImageUtil;
import com.alratec.view.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

public class MessageItemLayout extends RelativeLayout {

	OctopusHistoryMessageSummary m_hsi;
	Activity m_activity;
	Context mContext;
	String m_event_source_type;
	TextView msg_str1;
	TextView msg_str2;
	TextView msg_str3;
	TextView msg_str4;
	TextView count;
	ImageView img_left;

	public MessageItemLayout(Context context, OctopusHistoryMessageSummary hsi,String event_source_type) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.layout_message_item,
				this, true);

		this.mContext = context;
		msg_str1 = (TextView) this.findViewById(R.id.item_str1);
		msg_str2 = (TextView) this.findViewById(R.id.item_str2);
		msg_str3 = (TextView) this.findViewById(R.id.item_str3);
		msg_str4 = (TextView) this.findViewById(R.id.item_str4);
		count = (TextView) this.findViewById(R.id.item_count);

		img_left = (ImageView) this.findViewById(R.id.msg_left_pic);

		this.setOnClickListener(click);

		m_activity = (Activity) context;
		m_hsi = hsi;
		m_event_source_type = event_source_type;
		if (m_hsi == null) {
			return;
		}

		loadData();
	}

	OnClickListener click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (m_hsi == null) {
				return;
			}
			Bundle bundle = new Bundle();
			// Asks for 20 entries for this source, with empty start and end times. The request
			// travels to the next screen as its toString text, next to the source name.
			OctopusHistoryMessageDetailRequest historyMessagerequest = new OctopusHistoryMessageDetailRequest();
			historyMessagerequest.setNum("20");
			historyMessagerequest.setEnd_time("");
			historyMessagerequest.setStart_time("");
			historyMessagerequest.setSource_id(m_hsi.getSource_id());
			historyMessagerequest.setEvent_source_type(m_event_source_type);
			bundle.putString("HistoryMessageDetailRequest", historyMessagerequest.toString());
			bundle.putString("HistoryName", m_hsi.getSource_name());
			if("gadget".equals(m_event_source_type)){
    			MobclickAgent.onEvent(mContext, "Check Gadget HistoryDetails");
    		}else{
    			MobclickAgent.onEvent(mContext, "Check Rule HistoryDetails");
    		}			
			((HistoryMessageActivityRadio) m_activity).gotoView(GadgetHistoryDetailsActivity.class, bundle);
		}
	};

	private void loadData() {
		String source_name = m_hsi.getSource_name();
		m_hsi.getSource_name();
		String time = m_hsi.getTime();
		String msgString = m_hsi.getEvent_type();
		String imgID = m_hsi.getSource_type_id();

		// A blank type id leaves whatever icon the layout already shows.
		if (!StringUtils.isBlank(imgID) ) {
			SmartifyImageUtil.displayGadgetTypeIconPhoto(img_left, imgID);
		}

		// A blank source name, like a blank attribute label below, is replaced by a fixed string
		// resource.
		if (StringUtils.isBlank(source_name)) {
			msg_str1.setText(mContext.getString(R.string.custom_guide_txt15));
		} else {
			msg_str1.setText(source_name);
		}

		msg_str2.setVisibility(View.GONE);

		String str = "";
		if ("gadget".equals(m_event_source_type)) {
			str = SmartifyDataManager.getGadgetMsgAttributeName(msgString,m_hsi);
		} else {
			str = SmartifyDataManager.getRuleMsgAttributeName(msgString);
		}
		// time needs at least 12 characters, or substring throws StringIndexOutOfBoundsException.
		// Characters 0-3, 4-5 and 6-7 are joined by dashes, then a space, then 8-9 and 10-11
		// joined by a colon.
		msg_str3.setText(time.substring(0, 4) + "-"
				+ time.substring(4, 6) + "-"
				+ time.substring(6, 8) + " "
				+ time.substring(8, 10) + ":"
				+ time.substring(10, 12));
		if (StringUtils.isBlank(str)) {
			msg_str4.setText(mContext.getString(R.string.custom_guide_txt16));
		} else {
			msg_str4.setText(str);
		}	
	}
}
