/*
 * Exercises the rule list, the rule editor and rule execution by clicking through real activities
 * under Robolectric. SmartHome.open signs an account in with named gadgets, and addRule saves
 * rules through the app's proxy. The helpers chain in a fixed order: ruleList opens the list, edit
 * expands a row and opens the editor, offered taps add and reads the picker, and choose selects a
 * widget and confirms. offered must run before each choose, because choose works inside the picker
 * that offered opened. Results are checked on screen, in SmartifyDataManager and through
 * cloudRule, which reads the cloud's stored JSON.
 */
package com.alratec.view.ui;

import static com.alratec.view.ui.SmartHome.addRule;
import static com.alratec.view.ui.SmartHome.cloudRule;
import static com.alratec.view.ui.SmartHome.find;
import static com.alratec.view.ui.SmartHome.gadget;
import static com.alratec.view.ui.SmartHome.next;
import static com.alratec.view.ui.SmartHome.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alratec.AppHost;
import com.alratec.R;
import com.alratec.model.SmartifyDataManager;
import com.alratec.view.customview.MessageItemLayout;
import com.alratec.view.customview.ifttt.RuleSelectGadgetItem;
import com.alratec.view.customview.iftttwidgets.IFTTTRadioControl;
import com.alratec.view.customview.iftttwidgets.IFTTTRadioGroupNormalItem;
import com.alratec.view.customview.iftttwidgets.IFTTTSliderControl;
import com.alratec.view.customview.rule.RuleListItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Rule list, rule editor and rules run by the cloud. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * JUnit calls this after every test, including failing ones, so each test begins with its own
     * SmartHome.open.
     */
    @After
    public void endRun() throws Exception {
        AppHost.endRun();
    }

    /**
     * Attribute ids passed to addRule and to the SmartifyDataManager lookups; POWER is used with
     * the type "14" gadget and LIGHT with the type "20" gadget throughout.
     */
    private static final String POWER = "0x00030000";
    private static final String LIGHT = "0x00020000";

    /** The rule list, opened from the home page's side menu. */
    private static ActivityController<RuleListActivity> ruleList(HomePageActivity home) {
        // The menu click only records an intent; waitForNextActivity returns it and setup()
        // creates and resumes the page. The controller is returned so tests can pause and resume
        // the list later.
        home.findViewById(R.id.slide_menu_linkage).performClick();
        return Robolectric.buildActivity(RuleListActivity.class, AppHost.waitForNextActivity(home)).setup();
    }

    private static ViewGroup rows(RuleListActivity list) {
        // Each child of this container is one rule row, so its child count is the number of rules
        // shown.
        return list.findViewById(R.id.layout_rule_list);
    }

    private static RuleListItem row(RuleListActivity list, String rule) {
        // Returns null when no row shows that exact name, which lets tests poll it inside waitFor.
        return find(rows(list), RuleListItem.class, rule);
    }

    /** Expands the rule's row and taps its "edit". */
    private static AddRuleActivity edit(ActivityController<RuleListActivity> list, String rule) {
        RuleListItem row = row(list.get(), rule);
        row.findViewById(R.id.layout_rule_item_header).performClick();
        // The edit link is shown only once the header click has expanded the row, so the click on
        // it waits for isShown.
        AppHost.waitFor("the expanded row", () -> row.findViewById(R.id.tv_rule_item_edit).isShown());
        row.findViewById(R.id.tv_rule_item_edit).performClick();
        AddRuleActivity editor = next(list.get(), AddRuleActivity.class);
        // Pausing the list after the editor opens lets a later list.resume() take it through
        // onResume again, as returning from the editor would.
        list.pause();
        return editor;
    }

    /** Taps the editor's add button and returns the names the gadget picker offers. */
    private static List<String> offered(AddRuleActivity editor) {
        editor.findViewById(R.id.imgbtn_add).performClick();
        ViewGroup picker = editor.findViewById(R.id.layout_rule_gadget_list);
        // The picker fills after the click, so reading it before children appear would return an
        // empty list.
        AppHost.waitFor("the gadget picker", () -> picker.getChildCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < picker.getChildCount(); i++) {
            // Names come back in picker order; callers sort them where that order is not part of
            // the check.
            names.add(((TextView) picker.getChildAt(i).findViewById(R.id.tv_rule_gadget_name)).getText().toString());
        }
        return names;
    }

    /** In the open picker: taps the gadget, then the widget with the title, then confirms. */
    private static void choose(AddRuleActivity editor, String gadget, Class<? extends View> widget, String title,
            Integer slide) {
        // The widgets live in layout_select_gadgets, a different container from the name list that
        // offered reads.
        ViewGroup picker = editor.findViewById(R.id.layout_select_gadgets);
        AppHost.waitFor("the gadget " + gadget, () -> find(picker, RuleSelectGadgetItem.class, gadget) != null);
        // Tapping the gadget's row is what brings its widgets, such as the "Brightness" slider,
        // into the picker so the next find can reach them.
        find(picker, RuleSelectGadgetItem.class, gadget).findViewById(R.id.layout_rule_gadget).performClick();
        View control = find(picker, widget, title);
        control.findViewById(R.id.layout_select_action).performClick();
        // A slide of 40 on the Brightness slider later reads "Lamp: Brightness 40" in the editor;
        // null leaves any seek bar untouched.
        if (slide != null) {
            ((SeekBar) control.findViewById(R.id.seekbar_volume)).setProgress(slide);
        }
        picker.findViewById(R.id.btn_rule_setting_confirm).performClick();
        // Waiting for the picker to empty keeps the next offered call from seeing stale rows.
        AppHost.waitFor("the picker to close", () -> picker.getChildCount() == 0);
    }

    private static String itemText(AddRuleActivity editor, int index) {
        // Index 0 is the condition and later indexes are actions; the result joins name and value,
        // e.g. "Door: Open".
        View item = ((ViewGroup) editor.findViewById(R.id.layout_rule_add_items)).getChildAt(index);
        return ((TextView) item.findViewById(R.id.tv_add_item_name)).getText() + ": "
                + ((TextView) item.findViewById(R.id.tv_add_item_execute)).getText();
    }

    @Test
    public void ruleListShowsSwitchesAndEditsRulesAndKeepsToOneGadget() throws Exception {
        // Three gadgets, so one rule can use two of them while another leaves the lamp out.
        HomePageActivity home = SmartHome.open("rules-list@example.com", "Plug", "14", "Lamp", "20", "Door", "9");
        String plug = gadget("Plug").getGadgetID();
        String lamp = gadget("Lamp").getGadgetID();
        // The "deviceId" extra limits the list to rules using that gadget; with no rules yet, the
        // no-rules text has to appear.
        Intent forLamp = new Intent(home, RuleListActivity.class).putExtra("deviceId", lamp);
        RuleListActivity lampRules = Robolectric.buildActivity(RuleListActivity.class, forLamp).setup().get();
        View noRules = lampRules.findViewById(R.id.tv_nogadget_rule);
        AppHost.waitFor("the no-rules text", () -> noRules.getVisibility() == View.VISIBLE);
        lampRules.findViewById(R.id.btn_back).performClick();

        // The lamp appears only as this rule's action, so the lamp-filtered list below must show
        // exactly this one row.
        String lampRule = addRule("Plug lights lamp", plug, POWER, "1", lamp, LIGHT, "1");
        // This rule uses the door and the plug but never the lamp, so the unfiltered list shows
        // two rows and the lamp list one.
        addRule("Door stops plug", gadget("Door").getGadgetID(), "0x000a0000", "1", plug, POWER, "0");
        ActivityController<RuleListActivity> list = ruleList(home);
        AppHost.waitFor("both rules", () -> rows(list.get()).getChildCount() == 2);

        list.get().findViewById(R.id.btn_back).performClick();
        RuleListActivity forOne = Robolectric.buildActivity(RuleListActivity.class, forLamp).setup().get();
        AppHost.waitFor("the lamp's rule", () -> rows(forOne).getChildCount() == 1);
        assertNotNull(row(forOne, "Plug lights lamp"));
        assertEquals(View.GONE, forOne.findViewById(R.id.tv_nogadget_rule).getVisibility());
        forOne.findViewById(R.id.btn_back).performClick();

        ActivityController<RuleListActivity> all = ruleList(home);
        AppHost.waitFor("the rules", () -> rows(all.get()).getChildCount() == 2);
        // The row's switch reaches the cloud, so the rule's stored "valid" flag is polled until it
        // reads false.
        row(all.get(), "Plug lights lamp").findViewById(R.id.btn_rule_valid).performClick();
        AppHost.waitFor("the rule switched off in the cloud", () -> !cloudRule(lampRule).optBoolean("valid"));

        AddRuleActivity editor = edit(all, "Plug lights lamp");
        assertEquals("Plug lights lamp", ((TextView) editor.findViewById(R.id.tv_rule_add_title)).getText().toString());
        // The editor lists one item for the condition and one for the single action.
        assertEquals(2, ((ViewGroup) editor.findViewById(R.id.layout_rule_add_items)).getChildCount());
    }

    @Test
    public void newRuleIsBuiltWithTheWidgetsNamedAndSaved() throws Exception {
        HomePageActivity home = SmartHome.open("rules-new@example.com", "Plug", "14", "Lamp", "20", "Fan", "4");
        ActivityController<RuleListActivity> list = ruleList(home);
        list.get().findViewById(R.id.btn_add_rule).performClick();
        AddRuleActivity editor = next(list.get(), AddRuleActivity.class);
        list.pause();

        // The return value is ignored; the call only opens the picker for choose.
        offered(editor);
        // The first gadget chosen becomes the condition (plug power equals 1); the next two become
        // actions in order.
        choose(editor, "Plug", IFTTTRadioGroupNormalItem.class, "On", null);
        offered(editor);
        choose(editor, "Lamp", IFTTTSliderControl.class, "Brightness", 40);
        offered(editor);
        choose(editor, "Fan", IFTTTRadioControl.class, "Off", null);

        // For a new rule, save opens a naming step instead of saving at once.
        editor.findViewById(R.id.btn_rule_save).performClick();
        EditText name = editor.findViewById(R.id.et_ruleName);
        name.setText("");
        editor.findViewById(R.id.btn_rule_save_confirm).performClick();
        // An empty name puts an error on the field and leaves the editor open; only a non-empty
        // name closes it.
        assertNotNull(name.getError());
        assertFalse(editor.isFinishing());
        name.setText("Evening");
        editor.findViewById(R.id.btn_rule_save_confirm).performClick();
        AppHost.waitFor("the editor to close", editor::isFinishing);

        // The id comes from the app's rule list by name, and that id is then looked up in the
        // cloud.
        JSONObject saved = cloudRule(SmartHome.rule("Evening").getRuleId());
        assertTrue(saved.getBoolean("valid"));
        assertTrue(saved.getBoolean("push_msg_flag"));
        JSONObject condition = saved.getJSONArray("conditions").getJSONObject(0);
        // Joining the four fields checks gadget, attribute, operator and first value in one
        // comparison, e.g. "<plug id> 0x00030000 = 1".
        assertEquals(gadget("Plug").getGadgetID() + " " + POWER + " = 1", condition.getString("gadget_id") + " "
                + condition.getString("attribute_id") + " " + condition.getString("option") + " "
                + condition.getJSONArray("value").getString(0));
        JSONObject brightness = saved.getJSONArray("actions").getJSONObject(0).getJSONObject("request");
        assertEquals(gadget("Lamp").getGadgetID(), brightness.getString("gadget_id"));
        // The slider's 40 is sent as the first parameter of action "0x00020001".
        assertEquals("0x00020001 40", brightness.getJSONObject("action").getString("action_id") + " "
                + brightness.getJSONObject("action").getJSONArray("param").getString(0));
        // Actions keep the order they were chosen in: index 0 is the lamp and index 1 the fan.
        JSONObject off = saved.getJSONArray("actions").getJSONObject(1).getJSONObject("request");
        assertEquals("0x00031000", off.getJSONObject("action").getString("action_id"));

        // Resuming the list is what lets the saved rule appear as a row.
        list.resume();
        AppHost.waitFor("the new rule in the list", () -> row(list.get(), "Evening") != null);
    }

    @Test
    public void editorTakesAConditionFirstThenActionsAndNamesTheirValues() throws Exception {
        HomePageActivity home = SmartHome.open("rules-editor@example.com", "Plug", "14", "Lamp", "20", "Door", "9");
        ActivityController<RuleListActivity> list = ruleList(home);
        list.get().findViewById(R.id.btn_add_rule).performClick();
        AddRuleActivity editor = next(list.get(), AddRuleActivity.class);
        View save = editor.findViewById(R.id.btn_rule_save);
        // Save stays hidden while the rule has no condition.
        assertEquals(View.GONE, save.getVisibility());

        // any gadget with rule attributes may be the condition, sensors included
        assertEquals(Arrays.asList("Door", "Lamp", "Plug"), sorted(offered(editor)));
        choose(editor, "Door", IFTTTRadioGroupNormalItem.class, "Open", null);
        assertEquals(1, editor.rulesConditionsArrayList.size());
        // A condition alone still leaves save hidden.
        assertEquals(View.GONE, save.getVisibility());
        // then only gadgets with rule actions that the rule does not use yet
        assertEquals(Arrays.asList("Lamp", "Plug"), sorted(offered(editor)));
        choose(editor, "Lamp", IFTTTSliderControl.class, "Brightness", 40);
        // Gadgets already used as actions are no longer offered, so only the plug remains and its
        // order needs no sorting.
        assertEquals(Arrays.asList("Plug"), offered(editor));
        choose(editor, "Plug", IFTTTRadioGroupNormalItem.class, "Off", null);
        assertEquals(1, editor.rulesConditionsArrayList.size());
        assertEquals(2, editor.actionRequestControlArrayList.size());
        // Save appears once the rule has a condition and actions.
        assertEquals(View.VISIBLE, save.getVisibility());

        assertEquals("Door: Open", itemText(editor, 0));
        assertEquals("Lamp: Brightness 40", itemText(editor, 1));
        assertEquals("Plug: Off", itemText(editor, 2));
        // GetActionValue maps gadget type, attribute and value to a label: "1" gives "On", while
        // an unknown value (7) or an unknown type ("99") gives an empty string.
        assertEquals("On", SmartifyDataManager.GetActionValue("20", LIGHT, new String[] {"1"}));
        assertEquals("", SmartifyDataManager.GetActionValue("20", LIGHT, new String[] {"7"}));
        assertEquals("", SmartifyDataManager.GetActionValue("99", LIGHT, new String[] {"1"}));
        // GetAttributeValue falls back to the attribute's name for an unmatched value, and for the
        // brightness attribute it appends the value, e.g. 55 gives "Brightness 55".
        assertEquals("Light", SmartifyDataManager.GetAttributeValue("20", LIGHT, new String[] {"7"}));
        assertEquals("Brightness 55", SmartifyDataManager.GetAttributeValue("20", "0x00020001", new String[] {"55"}));
    }

    private static List<String> sorted(List<String> names) {
        // A null comparator sorts by natural String order; the list is sorted in place and
        // returned.
        names.sort(null);
        return names;
    }

    @Test
    public void editedRuleIsPutAndDeletedRuleLeavesTheList() throws Exception {
        HomePageActivity home = SmartHome.open("rules-edit@example.com", "Plug", "14", "Lamp", "20");
        String id = addRule("Plug lights up", gadget("Plug").getGadgetID(), POWER, "1",
                gadget("Lamp").getGadgetID(), LIGHT, "1");
        ActivityController<RuleListActivity> list = ruleList(home);
        AppHost.waitFor("the rule", () -> row(list.get(), "Plug lights up") != null);

        AddRuleActivity editor = edit(list, "Plug lights up");
        // btn_update_know is tapped before the rule's items are touched.
        editor.findViewById(R.id.btn_update_know).performClick();
        View then = ((ViewGroup) editor.findViewById(R.id.layout_rule_add_items)).getChildAt(1);
        // Tapping the action item (index 1) reopens the picker, so choose replaces that action
        // instead of adding one.
        then.findViewById(R.id.layout_rule_item_text).performClick();
        choose(editor, "Lamp", IFTTTRadioGroupNormalItem.class, "Off", null);
        assertEquals("Lamp: Off", itemText(editor, 1));
        // For an existing rule, save closes the editor without any naming step.
        editor.findViewById(R.id.btn_rule_save).performClick();
        AppHost.waitFor("the editor to close", editor::isFinishing);
        // The same rule id now carries param "0" for the lamp's Off, so the edit changed the
        // stored rule instead of creating another.
        assertEquals("0", cloudRule(id).getJSONArray("actions").getJSONObject(0).getJSONObject("request")
                .getJSONObject("action").getJSONArray("param").getString(0));
        // Editing keeps the rule's push_msg_flag true.
        assertTrue(cloudRule(id).getBoolean("push_msg_flag"));

        list.resume();
        AppHost.waitFor("the list again", () -> row(list.get(), "Plug lights up") != null);
        AddRuleActivity deleter = edit(list, "Plug lights up");
        // The menu button opens a prompt whose title is rules_not_saved; confirming it deletes the
        // rule.
        deleter.findViewById(R.id.imgbtn_openmenu).performClick();
        assertEquals(deleter.getString(R.string.rules_not_saved),
                ((TextView) deleter.findViewById(R.id.tv_prompt_title)).getText().toString());
        deleter.findViewById(R.id.btn_rule_confirm).performClick();
        AppHost.waitFor("the editor to close", deleter::isFinishing);
        // After deletion the cloud has no rule with that id, so cloudRule returns null.
        assertNull(cloudRule(id));
        list.resume();
        AppHost.waitFor("the empty list", () -> rows(list.get()).getChildCount() == 0);
    }

    @Test
    public void switchingTheConditionGadgetRunsTheRule() throws Exception {
        HomePageActivity home = SmartHome.open("rules-run@example.com", "Plug", "14", "Lamp", "20");
        addRule("Lamp with plug", gadget("Plug").getGadgetID(), POWER, "1", gadget("Lamp").getGadgetID(), LIGHT, "1");
        // The lamp's tile checkbox starts unchecked, so a later checked state can only come from
        // the rule.
        assertFalse(((CheckBox) tile(home, "Lamp").findViewById(R.id.msg_left_pic_bg)).isChecked());

        // Tapping the plug's icon sets its power attribute to 1, which meets the rule's condition.
        tile(home, "Plug").findViewById(R.id.msg_left_pic).performClick();
        AppHost.waitFor("the lamp to light",
                () -> ((CheckBox) tile(home, "Lamp").findViewById(R.id.msg_left_pic_bg)).isChecked());

        home.findViewById(R.id.slide_menu_history).performClick();
        HistoryMessageActivityRadio history = next(home, HistoryMessageActivityRadio.class);
        // button_two switches the history page to the list in scrollview_ly12, where the rule's
        // event is looked up by the rule's name.
        history.findViewById(R.id.button_two).performClick();
        LinearLayout rules = history.findViewById(R.id.scrollview_ly12);
        AppHost.waitFor("the rule's event", () -> find(rules, MessageItemLayout.class, "Lamp with plug") != null);
        assertEquals(history.getString(R.string.custom_guide_txt22), ((TextView) find(rules, MessageItemLayout.class,
                "Lamp with plug").findViewById(R.id.item_str4)).getText().toString());
        assertTrue(rules.isShown());
    }
}
