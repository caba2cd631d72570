/*
 * Builds one row of a gadget's push-notification settings list, showing the gadget name, a room
 * name, a type icon and an on/off button. The constructor takes the starting flag from the push
 * message info and draws the button to match. Each click flips the local flag, copies it into the
 * matching entry of the shared gadget configuration list, sends a modify request through the
 * gadget proxy and redraws the button. SetDisabled and ResetState let the owner show an overlay
 * and block the button.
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
import com.alratec.communication.commproxy.OctopusGadgetManagerProxy;
import com.alratec.communication.message.OctopusGadgetInfo;
import com.alratec.communication.message.OctopusPushMessageInfo;
import com.alratec.communication.message.OctopusRoomInfo;
import com.alratec.model.SmartifyDataManager;
import com.alratec.view.utils.SmartifyImageUtil;
import com.umeng.analytics.MobclickAgent;

public class MessageSettingsGadgetLayout extends RelativeLayout {
    Context mContext ;
    OctopusPushMessageInfo octopusPushMessageInfo;
    OctopusGadgetManagerProxy gadgetManagerProxy;
    /**
     * Flips the flag before searching. If no configured gadget has this message's data id, no
     * request is sent, but the flag and the button image still change.
     */
    View.OnClickListener messageStateChange = new OnClickListener() {
        @Override
        public void onClick(View v) {
            state = !state;
            for (OctopusGadgetInfo gadgetInfo : SmartifyDataManager.gadgetConfigureList) {
                // Only the first gadget whose ID matches is updated, because of the break. The
                // third argument sent is the message's description, the same value matched against
                // room ids in the constructor.
                if (gadgetInfo.getGadgetID().equals(octopusPushMessageInfo.getData_id())){
                    gadgetInfo.setPush_msg_flag(state);
                    gadgetManagerProxy.modifyGadgetInfo(gadgetInfo.getGadgetID(),gadgetInfo.getGadgetName(),octopusPushMessageInfo.getData_description(),gadgetInfo.getClient_data(),gadgetInfo.isPush_msg_flag());
                    break;
                }
            }
            // Redraws only after the modify call has been issued, and this also logs the enable or
            // disable analytics event for the new state.
            SetStateImage();
        }
    };
    TextView tvGadgetName;
    TextView tvGadgetLocation;
    ImageButton imgBtnValid;
    RelativeLayout disabledLayout;
    /**
     * Local copy of the push flag; true draws the start image and false draws the stop image.
     */
    boolean state;
    ImageView ivGadgetIcon ;
    public MessageSettingsGadgetLayout(Context context, OctopusPushMessageInfo pushMessageInfo, OctopusGadgetManagerProxy octopusGadgetManagerProxy) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_message_settings_gadget_item, this, true);
        mContext = context;
        octopusPushMessageInfo = pushMessageInfo;

        tvGadgetName = (TextView)findViewById(R.id.tv_message_item_name);
        tvGadgetName.setText(octopusPushMessageInfo.getData_name());
        tvGadgetLocation = (TextView)findViewById(R.id.tv_message_item_location);

        imgBtnValid = (ImageButton)findViewById(R.id.btn_message_valid);
        imgBtnValid.setOnClickListener(messageStateChange);

        disabledLayout = (RelativeLayout)findViewById(R.id.layout_disabled);

        gadgetManagerProxy = octopusGadgetManagerProxy;

        // Looks for the room whose id equals the message's description. If none matches, the
        // location text keeps whatever the inflated layout holds.
        for (OctopusRoomInfo roomInfo : SmartifyDataManager.rooms){
            if (roomInfo.getRoom_id().equals(octopusPushMessageInfo.getData_description())){
                tvGadgetLocation.setText(roomInfo.getRoom_name());
                break;
            }
        }
        ivGadgetIcon = (ImageView)findViewById(R.id.img_icon_gadget_message);
        SmartifyImageUtil.displayGadgetTypeIcon(ivGadgetIcon, octopusPushMessageInfo.getData_type_id());
        // Must come after imgBtnValid and octopusPushMessageInfo are set, since SetStateImage
        // reads both.
        state = octopusPushMessageInfo.isPush_msg_flag();
        SetStateImage();
    }

    /**
     * Picks the start or stop drawable from state. For type ids "9" and "21" it also logs a named
     * analytics event. Because the constructor calls this, an event is logged when a row is built,
     * not only when it is clicked.
     */
    void SetStateImage(){
        if (state){
            if (octopusPushMessageInfo.getData_type_id().equals("9")){
                // when the gadget is door sensor
                MobclickAgent.onEvent(mContext, "Enable Door Notifications");
            }
            else if(octopusPushMessageInfo.getData_type_id().equals("21")){
                // when the gadget is Motion Sensor
                MobclickAgent.onEvent(mContext, "Enable Motion Notifications");
            }
            imgBtnValid.setImageDrawable(getResources().getDrawable(R.drawable.btn_bg_rule_valid_start));
        }
        else {
            if (octopusPushMessageInfo.getData_type_id().equals("9")){
                // when the gadget is door sensor
                MobclickAgent.onEvent(mContext, "Disable Door Notifications");
            }
            else if(octopusPushMessageInfo.getData_type_id().equals("21")){
                // when the gadget is Motion Sensor
                MobclickAgent.onEvent(mContext, "Disable Motion Notifications");
            }
            imgBtnValid.setImageDrawable(getResources().getDrawable(R.drawable.btn_bg_rule_valid_stop));
        }
    }

    /**
     * Despite the name, false shows the overlay and disables the button, while true hides the
     * overlay with GONE and enables the button.
     */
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
     * Passes the inverse of state: a row whose flag is true gets the overlay and a disabled
     * button, and a row whose flag is false is enabled.
     */
    public void ResetState(){

        SetDisabled(!state);
    }

}
