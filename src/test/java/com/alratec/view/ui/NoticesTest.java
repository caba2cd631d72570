package com.alratec.view.ui;

import static com.alratec.view.ui.SmartHome.addRule;
import static com.alratec.view.ui.SmartHome.cloud;
import static com.alratec.view.ui.SmartHome.cloudGadget;
import static com.alratec.view.ui.SmartHome.cloudRule;
import static com.alratec.view.ui.SmartHome.gadget;
import static com.alratec.view.ui.SmartHome.next;
import static com.alratec.view.ui.SmartHome.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alratec.AppHost;
import com.alratec.CloudStandIn;
import com.alratec.R;
import com.alratec.model.Configuration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Notification settings and the notifications that push notices raise. */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

    @After
    public void endRun() throws Exception {
        AppHost.endRun();
    }

    private static MessageSettingsActivity noticeSettings(HomePageActivity home) {
        home.findViewById(R.id.slide_menu_settings).performClick();
        SmartifySettingsActivity settings = next(home, SmartifySettingsActivity.class);
        settings.findViewById(R.id.layout_page_to_message_setting).performClick();
        return next(settings, MessageSettingsActivity.class);
    }

    private static String name(ViewGroup rows, int index) {
        return ((TextView) rows.getChildAt(index).findViewById(R.id.tv_message_item_name)).getText().toString();
    }

    @Test
    public void settingsSendTheGlobalSwitchAndOneSwitchPerGadgetAndRule() throws Exception {
        HomePageActivity home = SmartHome.open("notices-settings@example.com", "Door", "9", "Plug", "14");
        String door = gadget("Door").getGadgetID();
        String rule = addRule("Door starts plug", door, "0x000a0000", "1", gadget("Plug").getGadgetID(), "0x00030000", "1");
        MessageSettingsActivity notices = noticeSettings(home);
        ViewGroup gadgets = notices.findViewById(R.id.layout_message_setting_gadget_items);
        ViewGroup rules = notices.findViewById(R.id.layout_message_setting_rule_items);
        assertEquals(1, gadgets.getChildCount());
        assertEquals("Door", name(gadgets, 0));
        assertEquals(1, rules.getChildCount());
        assertEquals("Door starts plug", name(rules, 0));

        gadgets.getChildAt(0).findViewById(R.id.btn_message_valid).performClick();
        AppHost.waitFor("the door's notices off in the cloud", () -> !cloudGadget(door).optBoolean("push_msg_flag"));
        rules.getChildAt(0).findViewById(R.id.btn_message_valid).performClick();
        AppHost.waitFor("the rule's notices off in the cloud", () -> !cloudRule(rule).optBoolean("push_msg_flag"));

        String token = RuntimeEnvironment.getApplication().getSharedPreferences("octopus", Context.MODE_PRIVATE)
                .getString("userNameMd5", "");
        notices.findViewById(R.id.btn_message_valid).performClick();
        assertEquals(View.VISIBLE, gadgets.getChildAt(0).findViewById(R.id.layout_disabled).getVisibility());
        AppHost.waitFor("all notices off in the cloud",
                () -> !cloud("fetch/user_key", "{\"lenovo_id\":\"" + token + "\"}").optBoolean("push_msg_flag"));
        assertFalse(Configuration.getInstance().getMessageConfiguration());
    }

    @Test
    public void globalSwitchIsUndoneWhenTheCloudRefusesIt() throws Exception {
        // signed in earlier with a key the cloud no longer knows; today's sign-in is refused
        CloudStandIn.start();
        AppHost.prepareService();
        RuntimeEnvironment.getApplication().getSharedPreferences("octopus", Context.MODE_PRIVATE).edit()
                .putString("userkey", "stale-key").putString("userId", "stale-id").commit();
        LoginActivityForLenovoID login = AppHost.startApp();
        login.attemptLogin("");
        HomePageActivity home = AppHost.openHome(AppHost.waitForNextActivity(login));
        MessageSettingsActivity notices = noticeSettings(home);
        boolean before = Configuration.getInstance().getMessageConfiguration();

        notices.findViewById(R.id.btn_message_valid).performClick();
        AppHost.waitFor("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertEquals(notices.getString(R.string.modify_fail_check_network), ShadowToast.getTextOfLatestToast());
        assertEquals(before, Configuration.getInstance().getMessageConfiguration());
    }

    @Test
    public void pushNoticeRaisesANotificationThatOpensTheHistory() throws Exception {
        HomePageActivity home = SmartHome.open("notices-push@example.com", "Plug", "14", "Lamp", "20");
        addRule("Evening glow", gadget("Plug").getGadgetID(), "0x00030000", "1",
                gadget("Lamp").getGadgetID(), "0x00020000", "1");
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);

        tile(home, "Plug").findViewById(R.id.msg_left_pic).performClick();
        AppHost.waitFor("the notification", () -> shadowOf(manager).size() == 1);
        Notification notice = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Evening glow", shadowOf(notice).getContentTitle().toString());
        assertEquals(home.getString(R.string.custom_guide_txt27), shadowOf(notice).getContentText().toString());
        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(HistoryMessageActivityRadio.class.getName(), open.getComponent().getClassName());

        Robolectric.buildActivity(HistoryMessageActivityRadio.class, open).setup();
        assertEquals(0, shadowOf(manager).size());
    }
}
