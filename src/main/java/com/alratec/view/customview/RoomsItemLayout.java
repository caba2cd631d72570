/*
 * Shows one room as a button in a room picker. A null room id marks the entry for adding a room,
 * which is drawn in a different color. Clicks call back into the context, which must be a
 * ManualAddActivity or the cast throws.
 */
package com.alratec.view.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alratec.R;
import com.alratec.view.ui.ManualAddActivity;

public class RoomsItemLayout extends LinearLayout {
    Button btnRoomName;
    Context m_Context;
    boolean isAddRoom = false;
    String m_RoomId;

    public RoomsItemLayout(Context context, String roomName, String roomId) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_rooms_item, this, true);
        m_RoomId = roomId;
        m_Context = context;

        btnRoomName = (Button)findViewById(R.id.tv_room_name);
        btnRoomName.setText(roomName);
        // A null id is the only thing that turns on the add-room behaviour.
        if(roomId == null)
            isAddRoom = true;

        if (isAddRoom) {
            btnRoomName.setTextColor(getResources().getColor(R.color.c_3));
        }
        btnRoomName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An add-room entry opens the name panel. Any other entry passes the button's
                // current text and its id to SetLocation.
                if (isAddRoom) {
                    ((ManualAddActivity)m_Context).ShowRoomNameLayout();
                }
                else {
                    ((ManualAddActivity)m_Context).SetLocation(btnRoomName.getText().toString(), m_RoomId);
                }
            }
        });
    }
}
