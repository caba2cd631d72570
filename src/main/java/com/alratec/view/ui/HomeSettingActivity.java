/*
 * Manages the list of rooms, with swipe-to-delete on each row and a final "add room" row. onCreate
 * builds a hidden name-entry overlay and requests the room list. onListRoom copies the rooms,
 * appends a placeholder row with an empty id and hands the list to mAppList on the UI thread.
 * loadRoomsHandler then rebuilds the adapter and swipe menu. Deletes and adds go through
 * roomManagerProxy and also update the shared SmartifyDataManager.rooms. Their replies edit
 * mAppList, keeping the placeholder last, and then post to roomMsgHandler, which reloads the list
 * or shows a failure toast.
 */
package com.alratec.view.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alratec.R;
import com.alratec.communication.commproxy.OctopusRoomManagerProxy;
import com.alratec.communication.commproxy.OctopusRoomManagerProxyListener;
import com.alratec.communication.engine.OctopusCommunicationEngine;
import com.alratec.communication.message.OctopusRoomInfo;
import com.alratec.communication.message.OctopusRoomList;
import com.alratec.communication.userlisteners.SmartifyPageChangedListener;
import com.alratec.model.SmartifyDataManager;
import com.alratec.model.SmartifyPageChangeListenerManager;
import com.alratec.view.customview.SettingRoomNameLayout;
import com.alratec.view.customview.SmartifyResizeLayout;
import com.alratec.view.customview.swipemenulistview.SwipeMenu;
import com.alratec.view.customview.swipemenulistview.SwipeMenuCreator;
import com.alratec.view.customview.swipemenulistview.SwipeMenuItem;
import com.alratec.view.customview.swipemenulistview.SwipeMenuListView;
import com.alratec.view.utils.toastMgr;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HomeSettingActivity extends BaseActivity implements
        OctopusRoomManagerProxyListener, SmartifyPageChangedListener {

    ImageButton imgBtn_back;
    OctopusRoomManagerProxy roomManagerProxy;
    LinearLayout homesLayout;
    SwipeMenuListView listView;
    private AppAdapter mAdapter;
    /**
     * Server rooms followed by one placeholder with an empty room id. It is null until the first
     * onListRoom, and InitSwipeListView runs only from loadRoomsHandler, which is posted after it
     * is set.
     */
    private List<OctopusRoomInfo> mAppList;
    SmartifyResizeLayout relativeLayout;

    SettingRoomNameLayout roomNameLayout;

    /**
     * Code 0 means the delete failed and code 1 means the add failed; both show a centred toast.
     * Code 2 reloads the list after a delete. Code 3 calls cancelSetting on the name overlay and
     * then reloads after an add.
     */
    public Handler roomMsgHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    Toast delToast = Toast.makeText(HomeSettingActivity.this,
                            getString(R.string.delete_fail),
                            Toast.LENGTH_SHORT);
                    delToast.setGravity(Gravity.CENTER | Gravity.CENTER, 0, 0);
                    delToast.show();

                    return;
                }
                case 1: {
                    Toast addToast = Toast.makeText(HomeSettingActivity.this,
                            getString(R.string.add_fail),
                            Toast.LENGTH_SHORT);
                    addToast.setGravity(Gravity.CENTER | Gravity.CENTER, 0, 0);
                    addToast.show();


                    return;
                }
                case 2: {
                    loadRoomsHandler.sendEmptyMessage(0);
                    return;
                }
                case 3: {
                    roomNameLayout.cancelSetting();
                    loadRoomsHandler.sendEmptyMessage(0);

                    return;
                }

            }
        }

        ;
    };

    String roomName = "";

    /**
     * Every reload builds a new adapter and menu creator through InitSwipeListView rather than
     * notifying the old adapter.
     */
    public Handler loadRoomsHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            InitSwipeListView();

        }

        ;
    };

    View.OnClickListener backListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            finish();

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home_setting);

        relativeLayout = (SmartifyResizeLayout) findViewById(R.id.layout_home_setting_body);
        listView = (SwipeMenuListView) findViewById(R.id.layout_home_setting_items);
        imgBtn_back = (ImageButton) this.findViewById(R.id.imgbtn_back);
        imgBtn_back.setOnClickListener(backListener);
        SmartifyPageChangeListenerManager.GetInstance().addListener(this);

        roomManagerProxy = (OctopusRoomManagerProxy) OctopusCommunicationEngine
                .getInstance()
                .getCommProxyManager()
                .getProxy("RoomManagerProxy");

        roomManagerProxy.addListener(this);

        // Shared by both overlay buttons and dispatched by view id.
        View.OnClickListener roomClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btn_room_save_cancel:
                        roomNameLayout.cancelSetting();
                        break;
                    case R.id.btn_room_save_confirm:
                        // A false result means the name already exists in
                        // SmartifyDataManager.rooms: a toast is shown and the overlay is
                        // cancelled. On true, the overlay stays open until onAddRoom succeeds and
                        // posts code 3.
                        if (!addNewRoom(roomNameLayout.GetName())) {
                            toastMgr.builder.display(getString(R.string.room_exists), Toast.LENGTH_SHORT);
                            roomNameLayout.cancelSetting();
                        }

                        break;
                    default:
                        break;
                }
            }
        };

        // Added over the body layout and kept hidden until the add row is clicked.
        roomNameLayout = new SettingRoomNameLayout(this, roomClick);
        relativeLayout.addView(roomNameLayout);
        roomNameLayout.setVisibility(View.GONE);

        roomManagerProxy.listRooms();
    }

    /**
     * Scans SmartifyDataManager.rooms, not mAppList, for an exact, case-sensitive name match. For
     * example, with "Kitchen" stored, the input "Kitchen" sends nothing and returns false, while
     * "kitchen" sends addRoom and returns true. True only means the request was sent.
     */
    private boolean addNewRoom(String roomName) {
        boolean isContains = false;
        for (int i = 0; i < SmartifyDataManager.rooms.size(); i++) {
            if (SmartifyDataManager.rooms.get(i).getRoom_name().equals(roomName)) {
                isContains = true;
                break;
            }
        }

        if (!isContains) {
            roomManagerProxy.addRoom(roomName, "");
        }

        return !isContains;

    }

    /**
     * Each row's swipe menu gets one delete item, and the list's add-item callback opens the name
     * overlay.
     */
    void InitSwipeListView() {
        mAdapter = new AppAdapter();
        listView.setAdapter(mAdapter);

        // step 1. create the swipe menu
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {

                createMenu(menu);

            }

            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem swipeMenuItem = new SwipeMenuItem(
                        getApplicationContext());

                swipeMenuItem.setBackground(getResources().getDrawable(
                        R.color.c_1));
                // dp2px(80) at density 2.0 gives 160 px; the title size is likewise converted, 8
                // dp giving 16.
                swipeMenuItem.setWidth(dp2px(80));
                swipeMenuItem.setTitleSize(dp2px(8));
                swipeMenuItem.setTitle(R.string.btn_text_rule_delete);
                swipeMenuItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(swipeMenuItem);
            }
        };
        // set creator
        listView.setMenuCreator(creator);

        // step 2. listener item click event
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu,
                                           int index) {
                // position indexes mAppList, the same list the adapter reads. The room leaves
                // SmartifyDataManager.rooms at once, but it leaves mAppList only when onDelRoom
                // reports success.
                OctopusRoomInfo item = mAppList.get(position);
                roomManagerProxy.delRoom(item.getRoom_id());

                SmartifyDataManager.rooms.remove(item);

                return false;
            }
        });

        listView.setOnAddItemClickListener(new SwipeMenuListView.OnAddItemClickListener() {
            @Override
            public void onAddItemClick() {
                roomNameLayout.SetFocus();
                roomNameLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * applyDimension multiplies by the display density, and the int cast truncates; for example,
     * 80 dp at density 1.5 gives 120.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        roomManagerProxy.removeListener(this);
        SmartifyPageChangeListenerManager.GetInstance().removeListener(this);
    }

    @Override
    public void onListRoom(OctopusRoomList roomList, int code) {
        // Copies the rooms into a fresh list, so the list the adapter is showing is not changed
        // until the UI-thread swap below.
        final List<OctopusRoomInfo> rooms = new ArrayList<OctopusRoomInfo>();
        for (OctopusRoomInfo roomInfo : roomList.getRooms()) {
            rooms.add(roomInfo);
        }

        // The empty room id marks this as the add row; AppAdapter colours it by testing that id.
        OctopusRoomInfo roomInfo = new OctopusRoomInfo();
        roomInfo.setRoom_id("");
        roomInfo.setRoom_name(getString(R.string.add_room));
        rooms.add(roomInfo);

        // Replies come on a network thread; the list the adapter reads changes on the UI thread
        // only, so a layout pass never sees it half built.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAppList = rooms;
                loadRoomsHandler.sendEmptyMessage(0);
            }
        });

    }

    @Override
    public void onDelRoom(final OctopusRoomInfo roomInfo, int code) {
        if (code == 200) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < mAppList.size(); i++) {
                        if (mAppList.get(i).getRoom_id().equals(roomInfo.getRoom_id())) {
                            mAppList.remove(i);
                            break;
                        }
                    }
                    roomMsgHandler.sendEmptyMessage(2);
                }
            });

        } else {
            roomMsgHandler.sendEmptyMessage(0);
        }

    }

    @Override
    public void onAddRoom(final OctopusRoomInfo roomInfo, int code) {
        if (code == 200) {
            // The reply's room name is replaced with the text still in the overlay.
            roomInfo.setRoom_name(roomNameLayout.GetName());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Inserts just before the placeholder so that it stays last; with two rooms
                    // plus the placeholder (size 3), the new room goes to index 2.
                    mAppList.add(mAppList.size() - 1, roomInfo);
                    roomMsgHandler.sendEmptyMessage(3);
                }
            });

            // Adds the new room to the shared list only if no entry there already has its id.
            boolean isContains = false;
            for (int i = 0; i < SmartifyDataManager.rooms.size(); i++) {
                if (SmartifyDataManager.rooms.get(i).getRoom_id().equals(roomInfo.getRoom_id())) {
                    isContains = true;
                    break;
                }
            }

            if (!isContains) {
                SmartifyDataManager.rooms.add(roomInfo);
            }


        } else {
            roomMsgHandler.sendEmptyMessage(1);
        }

    }

    public void SetRoomName(String name) {
        roomName = name;
    }

    /**
     * Reads mAppList live, so a swap or edit shows after the next reload; the item id is simply
     * the position.
     */
    class AppAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mAppList.size();
        }

        @Override
        public OctopusRoomInfo getItem(int position) {
            return mAppList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // menu type count
            return 3;
        }

        /**
         * Rows cycle through the three types, so position 4 gives type 1; every type inflates the
         * same item_list_app layout.
         */
        @Override
        public int getItemViewType(int position) {
            // current menu type
            return position % 3;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The ViewHolder constructor stores itself as the view's tag, so getTag below works
            // for both fresh and recycled views.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(),
                        R.layout.item_list_app, null);
                new ViewHolder(convertView);
            }
            holder = (ViewHolder) convertView.getTag();

            OctopusRoomInfo item = getItem(position);
            holder.tv_name.setText(item.getRoom_name());

            // The placeholder row, which has an empty id, gets colour c_2.
            if (item.getRoom_id().equals("")) {
                holder.tv_name.setTextColor(getResources().getColor(R.color.c_2));

            }
            return convertView;
        }

        class ViewHolder {
            TextView tv_name;

            public ViewHolder(View view) {
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                view.setTag(this);
            }
        }
    }

    /**
     * Only the first back event (repeat count 0) finishes the activity, and the method returns
     * false for every key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();
        }
        return false;
    }

    /**
     * MobclickAgent.onResume here and onPause below mark the start and end of an analytics session
     * for this screen.
     */
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void OnPageFinished() {
        // Closes this screen when SmartifyPageChangeListenerManager signals that the page has
        // finished.
        finish();
    }
}
