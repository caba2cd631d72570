/*
 * Lets the user pick which room a camera belongs to, or create a new room. The room list comes
 * from the shared SmartifyDataManager.rooms and is copied into the rooms array that MyAdapter
 * reads. Clicking a row stores that room's id in the static gadget info and sends the change
 * through the gadget proxy. The list footer opens an edit dialog; a new name is sent to the room
 * proxy, whose onAddRoom callback triggers a full listRooms, and onListRoom then replaces both the
 * shared list and the array. initCameraInfo must run before the activity starts, since the adapter
 * and click handler read the gadget info.
 */
package com.alratec.view.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alratec.R;
import com.alratec.communication.commproxy.OctopusGadgetManagerProxy;
import com.alratec.communication.commproxy.OctopusRoomManagerProxy;
import com.alratec.communication.commproxy.OctopusRoomManagerProxyListener;
import com.alratec.communication.engine.OctopusCommunicationEngine;
import com.alratec.communication.message.OctopusGadgetInfo;
import com.alratec.communication.message.OctopusRoomInfo;
import com.alratec.communication.message.OctopusRoomList;
import com.alratec.model.SmartifyDataManager;
import com.alratec.view.customview.dialog.TwoButEditDialog;
import com.alratec.view.utils.DebugLog;
import com.alratec.view.utils.toastMgr;

public class CameraNewActivitySettingRoom extends BaseActivity {
    ImageButton imgBtn_back;

    OctopusRoomManagerProxy roomManagerProxy;
    OctopusGadgetManagerProxy gadgetManagerProxy;
    /**
     * Snapshot of SmartifyDataManager.rooms; read by the adapter and the item click handler, and
     * replaced only on the UI thread.
     */
    OctopusRoomInfo[] rooms;
    /**
     * Static and set by initCameraInfo; null until then, which would fail in getView and
     * onItemClick.
     */
    private static OctopusGadgetInfo mGadgetConfigure;
    ListView lv1;
    MyAdapter adapter;

    public static void initCameraInfo(OctopusGadgetInfo gadgetConfigure) {
        mGadgetConfigure = gadgetConfigure;
    }

    /**
     * Added in onCreate and removed in onDestroy.
     */
    OctopusRoomManagerProxyListener roomManagerProxyListener = new OctopusRoomManagerProxyListener() {
        public void onListRoom(OctopusRoomList roomList, int code) {
            if (roomList != null && roomList.getRooms() != null) {
                // The shared list is rebuilt on the callback thread, but the adapter reads only
                // the copied array, which is swapped on the UI thread together with
                // notifyDataSetChanged.
                SmartifyDataManager.rooms.clear();
                for (OctopusRoomInfo ori : roomList.getRooms()) {
                    SmartifyDataManager.rooms.add(ori);
                }
                final OctopusRoomInfo[] newRooms = new OctopusRoomInfo[SmartifyDataManager.rooms.size()];
                SmartifyDataManager.rooms.toArray(newRooms);
                runOnUiThread(new Runnable() {
                    public void run() {
                        rooms = newRooms;
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }

        public void onDelRoom(OctopusRoomInfo roomInfo, int code) {
        }

        public void onAddRoom(OctopusRoomInfo room, int code) {
            // A room id already in the shared list means the list is current; only an unseen id
            // triggers listRooms, whose answer arrives in onListRoom.
            if (room != null && room.getRoom_id() != null) {
                boolean isNew = true;
                for (OctopusRoomInfo u : SmartifyDataManager.rooms) {
                    if (u.getRoom_id().equals(room.getRoom_id())) {
                        isNew = false;
                        break;
                    }
                }
                if (isNew == true) {
                    roomManagerProxy.listRooms();
                }
            }
        }

    };
    TwoButEditDialog twoButDialog = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_camera_new_setting_room);

        //title
        imgBtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        imgBtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraNewActivitySettingRoom.this.finish();
            }
        });

        lv1 = (ListView) findViewById(R.id.lv1);
        TextView footerview = (TextView) LayoutInflater.from(this).inflate(R.layout.activity_camera_new_room_footer, null);
        // The footer sits after the rooms, at position rooms.length, and is handled by its own
        // click listener.
        lv1.addFooterView(footerview);

        // footer opens the add-room dialog
        footerview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMyDialogInputHub("sssss");
            }
        });

        //add data to rooms
        rooms = new OctopusRoomInfo[SmartifyDataManager.rooms.size()];
        SmartifyDataManager.rooms.toArray(rooms);

        adapter = new MyAdapter(this);
        lv1.setAdapter(adapter);

        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Selecting a row redraws every row so the check image moves to the new room, then
                // sends the full gadget info with only the room id changed.
                DebugLog.i("==" + rooms[position].getRoom_name());
                mGadgetConfigure.setRoom_id(rooms[position].getRoom_id());
                adapter.notifyDataSetChanged();

                gadgetManagerProxy.modifyGadgetInfo(mGadgetConfigure.getGadgetID(), mGadgetConfigure.getGadgetName(), mGadgetConfigure.getRoom_id(), mGadgetConfigure.getClient_data(), mGadgetConfigure.isPush_msg_flag());
            }
        });
        roomManagerProxy = (OctopusRoomManagerProxy) OctopusCommunicationEngine.getInstance().getCommProxyManager().getProxy("RoomManagerProxy");
        roomManagerProxy.addListener(roomManagerProxyListener);

        gadgetManagerProxy = (OctopusGadgetManagerProxy) OctopusCommunicationEngine.getInstance().getCommProxyManager().getProxy("GadgetManagerProxy");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        roomManagerProxy.removeListener(roomManagerProxyListener);
    }

    //ListView Adapter
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater = null;

        private MyAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Counts only rooms; ListView adds the footer row itself.
            return rooms.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.activity_camera_new_setting_room_item, null);
                holder.img = (ImageView) convertView.findViewById(R.id.camera_room_select);
                holder.title = (TextView) convertView.findViewById(R.id.camera_room_item_tx);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.title.setText(rooms[position].getRoom_name());

            // Shows the check image on the row whose id equals the camera's current room id; the
            // others are set INVISIBLE so recycled rows keep their width and lose a stale check.
            if (rooms[position].getRoom_id().equals(mGadgetConfigure.getRoom_id())) {
                holder.img.setVisibility(View.VISIBLE);
            } else {
                holder.img.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }
    }

    static class ViewHolder {
        public ImageView img;
        public TextView title;
    }

    void showMyDialogInputHub(String contentStr) {
        // Cancels any dialog still showing so only one exists, then builds a new one that back and
        // outside touches cannot dismiss.
        if (twoButDialog != null && twoButDialog.isShowing()) {
            twoButDialog.cancel();
        }
        twoButDialog = new TwoButEditDialog(this);
        twoButDialog.setCanceledOnTouchOutside(false);
        twoButDialog.setCancelable(false);
        twoButDialog.setSecondOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A false result means the name already exists; the dialog closes in either case.
                if (!addNewRoom(twoButDialog.getEditText())) {
                    toastMgr.builder.display(getString(R.string.room_exists), 0);
                }
                twoButDialog.cancel();
            }
        });
        twoButDialog.show();
    }

    /**
     * Returns true for a null or empty name without sending anything, false for a duplicate, and
     * true after sending addRoom for a new name. Names are compared with String.equals, so with
     * "Kitchen" stored, "Kitchen" gives false while "kitchen" is sent as new.
     */
    private boolean addNewRoom(String roomName) {
        if (roomName == null || roomName.length() < 1) {
            return true;
        }

        boolean isContains = false;
        for (int i = 0; i < SmartifyDataManager.rooms.size(); i++) {
            if (SmartifyDataManager.rooms.get(i).getRoom_name().equals(roomName)) {
                isContains = true;
                break;
            }
        }
        if (isContains == false) {
            roomManagerProxy.addRoom(roomName, "");
        }
        return !isContains;
    }
}
