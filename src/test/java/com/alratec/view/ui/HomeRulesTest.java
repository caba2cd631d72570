/*
 * Robolectric checks of two home-page behaviours: how a gadget tile renders from its attribute
 * values, online status and room, and how cloud sync pushes of each data type and method change
 * the app's shared lists and settings. Every test starts the local cloud and the app service in
 * setUp, signs in a fresh account through AppHost, and ends the run in tearDown. Tiles are built
 * straight from JSON. Sync is driven either by REST calls through HomeJobs.cloud, whose effect
 * arrives asynchronously and is polled with AppHost.waitFor, or by calling the home page's sync
 * listener directly.
 */
package com.alratec.view.ui;

import static com.alratec.view.ui.HomeJobs.cloud;
import static com.alratec.view.ui.HomeJobs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.alratec.AppHost;
import com.alratec.CloudStandIn;
import com.alratec.R;
import com.alratec.communication.message.OctopusGadgetInfo;
import com.alratec.communication.message.OctopusGadgetStatus;
import com.alratec.communication.message.OctopusGadgetType;
import com.alratec.communication.message.OctopusLinkageInfo;
import com.alratec.communication.message.OctopusRoomInfo;
import com.alratec.model.Configuration;
import com.alratec.model.SmartifyDataManager;
import com.alratec.view.customview.SmartifyGadgetLayoutSample;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {

    @Before
    public void setUp() throws Exception {
        CloudStandIn.start();
        AppHost.prepareService();
    }

    @After
    public void tearDown() throws Exception {
        AppHost.endRun();
    }

    /** A tile for a gadget of that type with the attributes (id, value, id, value, ...). */
    private static SmartifyGadgetLayoutSample tile(HomePageActivity home, String type, boolean online, String room,
            String... attributes) {
        // Builds the attributes JSON array from the pairs, so the varargs must have even length:
        // an odd count reads attributes[i + 1] past the end. For ("0x00020000", "1") it gives
        // {"attribute_id":"0x00020000","attribute_value":[{"value":"1"}]}, and each later pair is
        // prefixed with a comma.
        StringBuilder attrs = new StringBuilder();
        for (int i = 0; i < attributes.length; i += 2) {
            attrs.append(i == 0 ? "" : ",").append("{\"attribute_id\":\"").append(attributes[i])
                    .append("\",\"attribute_value\":[{\"value\":\"").append(attributes[i + 1]).append("\"}]}");
        }
        // The gadget id and name are fixed, so tiles differ only in type, room and attributes; an
        // empty room string gives a gadget with an empty room_id.
        OctopusGadgetInfo gadget = new Gson().fromJson("{\"gadget_id\":\"t1\",\"gadget_type_id\":\"" + type
                + "\",\"gadget_name\":\"T\",\"client_data\":\"\",\"room_id\":\"" + room + "\",\"attributes\":[" + attrs + "]}",
                OctopusGadgetInfo.class);
        // Picks the gadget type from the global supported-types list; the last match wins, and an
        // unknown type id leaves the tile with null.
        OctopusGadgetType gadgetType = null;
        for (OctopusGadgetType t : SmartifyDataManager.gadgetSupportItems) {
            if (t.getGadget_type_id().equals(type)) {
                gadgetType = t;
            }
        }
        // Online or offline comes only from this status object, not from the gadget JSON.
        OctopusGadgetStatus status = new OctopusGadgetStatus();
        status.setStatus(online);
        return new SmartifyGadgetLayoutSample(home, gadget, gadgetType, status);
    }

    /**
     * A tile's on/off state is read from the checked state of its switch check box.
     */
    private static boolean on(SmartifyGadgetLayoutSample tile) {
        return ((CheckBox) tile.findViewById(R.id.msg_left_pic_bg)).isChecked();
    }

    @Test
    public void tileStateFollowsAttributeValues() throws Exception {
        HomePageActivity home = AppHost.signIn("tile.rules@example.com");
        OctopusRoomInfo room = new OctopusRoomInfo();
        room.setRoom_id("r1");
        room.setRoom_name("Upstairs bedroom");
        // Registers room r1 in the shared room list so a tile whose room_id is r1 can resolve its
        // name; r9 below is not registered.
        SmartifyDataManager.rooms.add(room);

        // Off is "0", anything else on; the speaker (type 2) is on only at "1".
        assertTrue(on(tile(home, "20", true, "", "0x00020000", "1")));
        assertTrue(on(tile(home, "20", true, "", "0x00020000", "2")));
        assertFalse(on(tile(home, "20", true, "", "0x00020000", "0")));
        assertTrue(on(tile(home, "2", true, "", "0x00040000", "1")));
        assertFalse(on(tile(home, "2", true, "", "0x00040000", "2")));
        assertFalse(on(tile(home, "2", true, "", "0x00040000", "0")));

        // Sensors say what they sense.
        assertEquals(home.getString(R.string.custom_guide_txt10), text(tile(home, "21", true, "", "0x00070000", "0"), R.id.item_str4));
        assertEquals(home.getString(R.string.custom_guide_txt12), text(tile(home, "21", true, "", "0x00070000", "1"), R.id.item_str4));
        assertEquals(home.getString(R.string.custom_guide_txt11), text(tile(home, "9", true, "", "0x000a0000", "0"), R.id.item_str4));
        assertEquals(home.getString(R.string.custom_guide_txt13), text(tile(home, "9", true, "", "0x000a0000", "1"), R.id.item_str4));
        // The camera's 0x00110003 picks its text, none while offline.
        assertEquals(home.getString(R.string.custom_guide_txt8), text(tile(home, "10000", true, "", "0x00110000", "1", "0x00110003", "1"), R.id.item_str4));
        assertEquals(home.getString(R.string.custom_guide_txt9), text(tile(home, "10000", true, "", "0x00110000", "1", "0x00110003", "0"), R.id.item_str4));
        // The gadget is offline here while 0x00110003 is still "1", so offline overrides that
        // attribute and the text is empty.
        assertEquals("", text(tile(home, "10000", false, "", "0x00110000", "1", "0x00110003", "1"), R.id.item_str4));

        // Offline: the status mark in place of the switch.
        SmartifyGadgetLayoutSample offline = tile(home, "20", false, "r1", "0x00020000", "1");
        assertEquals(View.GONE, offline.findViewById(R.id.msg_left_pic_bg).getVisibility());
        assertEquals(View.VISIBLE, offline.findViewById(R.id.msg_left_pic_status).getVisibility());
        // The room, cut to 8 characters; unknown or none gives the default text.
        assertEquals("Upstairs", text(offline, R.id.item_str3));
        assertEquals(home.getString(R.string.custom_guide_txt14), text(tile(home, "20", true, "r9", "0x00020000", "1"), R.id.item_str3));
        assertEquals(home.getString(R.string.custom_guide_txt14), text(tile(home, "20", true, "", "0x00020000", "1"), R.id.item_str3));
    }

    /**
     * True when a rule with this id is in the shared rule list; a null name matches any name, so
     * removal can be checked whatever the last rename was.
     */
    private static boolean hasRule(String id, String name) {
        for (OctopusLinkageInfo rule : SmartifyDataManager.iftttRuleList) {
            if (rule.getRuleId().equals(id) && (name == null || name.equals(rule.getRuleName()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rooms are matched by exact, case-sensitive name, so "Attic" and "attic" are different rooms
     * here.
     */
    private static boolean hasRoom(String name) {
        for (OctopusRoomInfo room : SmartifyDataManager.rooms) {
            if (room.getRoom_name().equals(name)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void syncDataIsDispatchedByTypeAndMethod() throws Exception {
        HomePageActivity home = AppHost.signIn("sync.rules@example.com");

        // Rules: add appends, modify replaces, remove (no content) drops.
        String rule = cloud("POST", "rules", "{\"rule_name\":\"Night\",\"valid\":true}").replaceAll(".*\"rule_id\":\"(\\d+)\".*", "$1");
        // The rule id comes from the cloud's reply by replacing the whole reply with the digits of
        // its rule_id. The rule reaches the app only through the sync push, so the test polls
        // instead of asserting at once.
        AppHost.waitFor("the rule added", () -> hasRule(rule, "Night"));
        cloud("PUT", "rules/" + rule, "{\"rule_name\":\"Late night\",\"valid\":true}");
        // The size check proves that modify replaced the rule in place rather than appending a
        // second one.
        AppHost.waitFor("the rule changed", () -> hasRule(rule, "Late night") && SmartifyDataManager.iftttRuleList.size() == 1);
        cloud("DELETE", "rules/" + rule, "");
        // A null name matches the rule under any name, so this waits until no rule with that id
        // remains.
        AppHost.waitFor("the rule removed", () -> !hasRule(rule, null));

        // Rooms: either method reloads the list.
        String room = cloud("POST", "room", "{\"room_name\":\"Attic\"}").replaceAll(".*\"room_id\":\"(\\d+)\".*", "$1");
        // The room id is extracted from the reply the same way and is used by the DELETE below.
        AppHost.waitFor("the room added", () -> hasRoom("Attic"));
        cloud("DELETE", "room/" + room, "");
        AppHost.waitFor("the room removed", () -> !hasRoom("Attic"));

        // The user's push setting.
        Configuration.getInstance().setMessageConfiguration(true);
        // The push setting lives on the user record, addressed by the userkey that sign-in stored
        // in preferences. The flag was set true just before, so its change to false is observable.
        cloud("POST", "user/" + HomeJobs.prefs().getString("userkey", ""), "{\"push_msg_flag\":false}");
        AppHost.waitFor("the push setting", () -> !Configuration.getInstance().getMessageConfiguration());

        // A gadget change of any method reloads the gadget list from the cloud.
        OctopusGadgetInfo gone = new OctopusGadgetInfo();
        gone.setGadgetID("gone");
        SmartifyDataManager.gadgetConfigureList.add(gone);
        // Calls the sync listener directly instead of going through the cloud. The "gone" gadget
        // exists only locally, so the list can become empty only if a reload replaces it.
        home.dataSyncProxyListener.onDataSync("gadget", "remove", "gone", null);
        // The fresh account has no gadgets at the cloud, so a reload leaves the list empty.
        AppHost.waitFor("the gadget list reloaded", () -> SmartifyDataManager.gadgetConfigureList.isEmpty());

        // Removes carry no content; none of them throws, and homes and timers change nothing here.
        for (String type : new String[] {"user", "hub", "rule", "home", "room", "timer"}) {
            // Each call passes null content, as a remove carries none; an exception from any type
            // fails the test.
            home.dataSyncProxyListener.onDataSync(type, "remove", "1", null);
        }
        // Still false after the loop, so none of these removes, including the "user" one, reset
        // the push setting.
        assertFalse(Configuration.getInstance().getMessageConfiguration());
    }

    @Test
    public void roomNamesMustDifferExactly() throws Exception {
        AppHost.signIn("room.rules@example.com");
        // The room is created through REST rather than the UI, so the app learns of it only
        // through sync.
        cloud("POST", "room", "{\"room_name\":\"Garage\"}"); // from the user's other phone
        AppHost.waitFor("the room", () -> hasRoom("Garage"));
        HomeSettingActivity page = org.robolectric.Robolectric.buildActivity(HomeSettingActivity.class).setup().get();
        ListView list = page.findViewById(R.id.layout_home_setting_items);
        // Two rows: Garage plus the trailing add-room row that addRoom taps.
        AppHost.waitFor("the room list", () -> list.getAdapter() != null && list.getCount() == 2);

        // An exact duplicate is refused with a toast, and the list keeps its two rows.
        HomeSettingsTest.addRoom(page, list, "Garage");
        assertEquals(page.getString(R.string.room_exists), ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getCount());

        HomeSettingsTest.addRoom(page, list, "garage"); // case counts
        // Names that differ only in case count as different, so a third row appears and the cloud
        // stores the lower-case name.
        AppHost.waitFor("the new room", () -> list.getCount() == 3);
        assertTrue(cloud("POST", "room/list", "").contains("\"room_name\":\"garage\""));
    }
}
