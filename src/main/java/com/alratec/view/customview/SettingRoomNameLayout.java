/*
 * Panel for typing a room name, with save and cancel buttons that both go to the caller's
 * listener. Tapping the background hides the panel. SetFocus clears the field and toggles the
 * keyboard, and cancelSetting hides the panel and toggles the keyboard again. The context must be
 * an Activity.
 */
package com.alratec.view.customview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.alratec.R;

public class SettingRoomNameLayout extends RelativeLayout {
    EditText ed_roomName;
    Button btn_roomCancel;
    Button btn_roomSave;
    RelativeLayout nameSettingBgLayout;
    InputMethodManager inputManager;
    public SettingRoomNameLayout(Context context, OnClickListener roomSettingClick) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_room_setname, this, true);
        // The cast fails unless the context is an Activity.
        inputManager = (InputMethodManager) ((Activity)context).getApplication() .getSystemService(Context.INPUT_METHOD_SERVICE);
        ed_roomName = (EditText)findViewById(R.id.et_roomName);

        btn_roomCancel = (Button)findViewById(R.id.btn_room_save_cancel);
        btn_roomCancel.setOnClickListener(roomSettingClick);
        btn_roomSave = (Button)findViewById(R.id.btn_room_save_confirm);
        btn_roomSave.setOnClickListener(roomSettingClick);

        nameSettingBgLayout = (RelativeLayout)findViewById(R.id.layout_room_name_setting_bg);
        // Returns true for every event so that touches do not pass through the background, but
        // only ACTION_UP dismisses the panel.
        nameSettingBgLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction())
                {
                    case MotionEvent.ACTION_UP:
                        cancelSetting();
                        break;
                }
                return true;
            }
        });
    }


    /**
     * toggleSoftInput switches the keyboard's current visibility rather than forcing it hidden. It
     * is meant to undo the toggle made in SetFocus.
     */
    public void cancelSetting(){
        setVisibility(View.GONE);
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Returns the raw text without trimming, so it may be empty.
     */
    public String GetName(){
        return ed_roomName.getText().toString();
    }

    /**
     * Clears any earlier name, makes the field focusable by touch, focuses it and toggles the
     * keyboard so the user can type at once.
     */
    public  void SetFocus(){
        ed_roomName.setText("");
        ed_roomName.setFocusable(true);
        ed_roomName.setFocusableInTouchMode(true);
        ed_roomName.requestFocus();
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

    }
}
