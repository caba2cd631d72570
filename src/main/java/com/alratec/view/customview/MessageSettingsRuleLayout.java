/*
 * Builds one row of a rule's push-notification settings list, with the rule name, a type icon and
 * an on/off button. The constructor sets the local flag from the push message info. Each click
 * flips it, stores it in the matching rule of the shared rule list, sends the whole updated rule
 * through the linkage proxy and redraws. SetDisabled and ResetState work the same way as in the
 * gadget row.
 */
package com.alratec.view.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alratec.R;
import com.alratec.communication.commproxy.OctopusLinkageManagerProxy;
import com.alratec.communication.message.OctopusLinkageInfo;
import com.alratec.communication.message.OctopusPushMessageInfo;
import com.alratec.model.SmartifyDataManager;
import com.alratec.view.utils.SmartifyImageUtil;
import com.umeng.analytics.MobclickAgent;

public class MessageSettingsRuleLayout extends RelativeLayout {
    Context mContext ;
    OctopusPushMessageInfo octopusPushMessageInfo;
    OctopusLinkageManagerProxy linkageManagerProxy;
    /**
     * Flips state first. When no rule id matches the message's data id, nothing is sent, but the
     * image still changes.
     */
    View.OnClickListener messageStateChange = new OnClickListener() {
        @Override
        public void onClick(View v) {
            state = !state;
            for (OctopusLinkageInfo linkageInfo : SmartifyDataManager.iftttRuleList) {
                if (linkageInfo.getRuleId().equals(octopusPushMessageInfo.getData_id())){
                    linkageInfo.setPush_msg_flag(state);
                    // The flag is set on the shared object the line before, because the proxy
                    // receives the whole object rather than the flag alone.
                    linkageManagerProxy.modifyLinkage(linkageInfo.getRuleId(), linkageInfo);
                    break;
                }
            }
            SetStateImage();
        }
    };
    TextView tvGadgetName;
    ImageButton imgBtnValid;
    RelativeLayout disabledLayout;
    boolean state;
    ImageView ivRuleIcon;
    public MessageSettingsRuleLayout(Context context, OctopusPushMessageInfo pushMessageInfo, OctopusLinkageManagerProxy octopusLinkageManagerProxy) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.layout_message_settings_rule_item, this, true);
        mContext = context;
        octopusPushMessageInfo = pushMessageInfo;

        tvGadgetName = (TextView)findViewById(R.id.tv_message_item_name);
        tvGadgetName.setText(octopusPushMessageInfo.getData_name());
        imgBtnValid = (ImageButton)findViewById(R.id.btn_message_valid);
        imgBtnValid.setOnClickListener(messageStateChange);
        disabledLayout = (RelativeLayout)findViewById(R.id.layout_disabled);

        // State and the proxy are both assigned before SetStateImage runs at construction.
        state = octopusPushMessageInfo.isPush_msg_flag();
        ivRuleIcon = (ImageView)findViewById(R.id.img_icon_rule_message);

        linkageManagerProxy = octopusLinkageManagerProxy;
        SetStateImage();
        SmartifyImageUtil.displayGadgetTypeIcon(ivRuleIcon,pushMessageInfo.getData_type_id());
    }

    /**
     * Unlike the gadget row, this logs an analytics event on every call whatever the type.
     * Building a row therefore records one enable or disable event.
     */
    void SetStateImage(){
        if (state){
                imgBtnValid.setImageDrawable(getResources().getDrawable(R.drawable.btn_bg_rule_valid_start));
            MobclickAgent.onEvent(mContext,"Enable Rule Notifications");
        }
        else {

                imgBtnValid.setImageDrawable(getResources().getDrawable(R.drawable.btn_bg_rule_valid_stop));
            MobclickAgent.onEvent(mContext, "Disable Rule Notifications");
        }
    }

    public void SetDisabled(boolean isEnabled){
        if (!isEnabled){
            disabledLayout.setVisibility(View.VISIBLE);
        }
        else {
            disabledLayout.setVisibility(View.GONE);
        }
        imgBtnValid.setEnabled(isEnabled);
    }

    /**
     * Inverts state: a row whose flag is true becomes disabled with the overlay shown.
     */
    public void ResetState(){

        SetDisabled(!state);
    }

}
