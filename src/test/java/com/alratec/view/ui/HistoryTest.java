/*
 * Drives the history pages of the app and checks what they show. One test reaches the summaries
 * from the home page's slide menu. One follows a gadget's row into its own history and pulls it
 * both ways. One feeds hand-built answers straight into the pages' listeners to pin down order,
 * day grouping and merging. The helpers flatten the shown rows or day groups into short strings so
 * that each check is one list comparison. tap and the sleeps of about a second keep the cloud's
 * event log in step with the clicks and put batches of events in different seconds.
 */
package com.alratec.view.ui;

import static com.alratec.view.ui.SmartHome.addRule;
import static com.alratec.view.ui.SmartHome.cloud;
import static com.alratec.view.ui.SmartHome.find;
import static com.alratec.view.ui.SmartHome.gadget;
import static com.alratec.view.ui.SmartHome.next;
import static com.alratec.view.ui.SmartHome.tile;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alratec.AppHost;
import com.alratec.R;
import com.alratec.communication.message.OctopusHistoryMessageDetailList;
import com.alratec.communication.message.OctopusHistoryMessageSummaryList;
import com.alratec.view.customview.MessageItemLayout;
import com.alratec.view.customview.pullablescrollview.PullToRefreshLayout;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** History summaries, one source's history, and the rules that order and group them. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * Runs after every test, passed or failed, so AppHost.endRun always closes the run the test
     * opened.
     */
    @After
    public void endRun() throws Exception {
        AppHost.endRun();
    }

    /**
     * Clicks the slide menu's history entry on the home page, then uses SmartHome.next to open the
     * page that click started, as a HistoryMessageActivityRadio.
     */
    private static HistoryMessageActivityRadio summaries(HomePageActivity home) {
        home.findViewById(R.id.slide_menu_history).performClick();
        return next(home, HistoryMessageActivityRadio.class);
    }

    /**
     * Trims the shown text, so padding in a layout's strings never changes a comparison;
     * HomeJobs.text does not trim.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString().trim();
    }

    /** "name: state" of each summary row. */
    private static List<String> rows(ViewGroup list) {
        // Each child is one summary row, joined from its item_str1 and item_str4 texts, so a lamp
        // switched off reads "Lamp: Off".
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i), R.id.item_str1) + ": " + text(list.getChildAt(i), R.id.item_str4));
        }
        return rows;
    }

    /** "day title: item count" of each day group. */
    private static List<String> groups(ViewGroup list) {
        // Each child is one day group: its title plus the number of rows in its
        // layout_group_items, for example "2020 - 01 - 02: 1".
        List<String> groups = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup items = list.getChildAt(i).findViewById(R.id.layout_group_items);
            groups.add(text(list.getChildAt(i), R.id.tv_history_details_group_name) + ": " + items.getChildCount());
        }
        return groups;
    }

    /**
     * Adds up the rows of every day group, so waits can count events across days, as in the 20 and
     * then 21 of the pull test.
     */
    private static int items(ViewGroup list) {
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            n += ((ViewGroup) list.getChildAt(i).findViewById(R.id.layout_group_items)).getChildCount();
        }
        return n;
    }

    /**
     * Asks the cloud for the gadget's event log and counts the entries of its events array; tap
     * compares this count before and after its clicks.
     */
    private static int cloudEvents(String gadgetId) {
        return cloud("event/logs", "{\"event_source_type\":\"gadget\",\"source_id\":\"" + gadgetId + "\"}")
                .optJSONArray("events").length();
    }

    /** Taps the gadget's tile icon the given number of times and waits for the cloud's events. */
    private static void tap(HomePageActivity home, String gadget, int times) {
        // Counts before clicking, then waits until the log has grown by exactly times; with 10
        // clicks and 5 events already logged, the wait ends at 15.
        int before = cloudEvents(gadget(gadget).getGadgetID());
        for (int i = 0; i < times; i++) {
            tile(home, gadget).findViewById(R.id.msg_left_pic).performClick();
        }
        AppHost.waitFor("the events", () -> cloudEvents(gadget(gadget).getGadgetID()) == before + times);
    }

    /** A finger pulling the list down (dy > 0) or up (dy < 0) and letting go. */
    private static void pull(View layout, int dy) {
        // Starts at the middle of the view and moves in ten steps of dy/10, 10 ms apart; for dy =
        // 600 that is y+60, y+120, and so on to y+600. It lets go at t+120 at the full distance.
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /**
     * The rule makes the plug's tap switch the lamp on, and a tap on the lamp switches it off
     * again. The newest summary, "Lamp: Off", must therefore come before "Plug: On".
     */
    @Test
    public void summariesShowGadgetsAndRulesNewestFirst() throws Exception {
        HomePageActivity home = SmartHome.open("history-summary@example.com", "Plug", "14", "Lamp", "20");
        addRule("Plug wakes lamp", gadget("Plug").getGadgetID(), "0x00030000", "1",
                gadget("Lamp").getGadgetID(), "0x00020000", "1");
        tap(home, "Plug", 1);
        AppHost.waitFor("the rule to light the lamp",
                () -> ((CheckBox) tile(home, "Lamp").findViewById(R.id.msg_left_pic_bg)).isChecked());
        // Waits more than a second so that the lamp's own tap is logged in a later second than the
        // plug's events, which gives the summaries a strict order.
        Thread.sleep(1100);
        tap(home, "Lamp", 1);

        HistoryMessageActivityRadio history = summaries(home);
        ViewGroup gadgets = history.findViewById(R.id.scrollview_ly11);
        ViewGroup rules = history.findViewById(R.id.scrollview_ly12);
        // The rows are read only after the loading page has gone, or the lists could still be
        // empty.
        AppHost.waitFor("the summaries", () -> history.findViewById(R.id.loading_page).getVisibility() == View.GONE);
        assertEquals(Arrays.asList("Lamp: Off", "Plug: On"), rows(gadgets));
        assertEquals(View.GONE, rules.getVisibility());
        // button_two swaps the shown list, hiding the gadget summaries and showing the rule
        // summaries.
        history.findViewById(R.id.button_two).performClick();
        assertEquals(View.GONE, gadgets.getVisibility());
        assertEquals(Arrays.asList("Plug wakes lamp: " + history.getString(R.string.custom_guide_txt22)), rows(rules));
    }

    @Test
    public void oneGadgetsHistoryPullsInNewerAndLoadsOlderEvents() throws Exception {
        HomePageActivity home = SmartHome.open("history-one@example.com", "Plug", "14");
        // events are told apart by their time (to the second), and pages end at a time
        tap(home, "Plug", 1);
        // The taps come in batches of 1, 10 and 10 in three different seconds, 21 events in all. A
        // first page of 20 then holds exactly the two newer batches.
        Thread.sleep(1100);
        tap(home, "Plug", 10);
        Thread.sleep(1100);
        tap(home, "Plug", 10);
        HistoryMessageActivityRadio history = summaries(home);
        ViewGroup gadgets = history.findViewById(R.id.scrollview_ly11);
        AppHost.waitFor("the plug's summary", () -> find(gadgets, MessageItemLayout.class, "Plug") != null);
        find(gadgets, MessageItemLayout.class, "Plug").performClick();
        GadgetHistoryDetailsActivity details = next(history, GadgetHistoryDetailsActivity.class);
        assertEquals("Plug", ((TextView) details.findViewById(R.id.tv_history_details_title)).getText().toString());
        ViewGroup list = details.findViewById(R.id.layout_gadget_history_list);
        // The first page stops at 20, leaving out the single oldest event, and all 20 fall on
        // today, so there is one day group.
        AppHost.waitFor("the newest 20 events", () -> items(list) == 20);
        assertEquals(Arrays.asList(details.getString(R.string.today_long) + ": 20"), groups(list));

        // The new tap must land in a later second than everything shown, or the refresh could not
        // tell it apart.
        Thread.sleep(1100);
        tap(home, "Plug", 1);
        View refresh = details.findViewById(R.id.refresh_view);
        // A pull down of 600 px on the refresh layout asks for newer events; the one new event
        // raises the count to 21.
        pull(refresh, 600);
        AppHost.waitFor("the new event", () -> items(list) == 21);
        // Advances the main looper 1.1 s, so anything the refresh layout posted with a delay has
        // run before the next gesture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

        // Scrolls to the bottom of the list first; a pull up of 600 px then asks for older events.
        // The wait only needs more than 21, because the oldest tap is the one event left to load.
        View scroll = (View) list.getParent();
        scroll.scrollTo(0, list.getHeight());
        pull(refresh, -600);
        AppHost.waitFor("the older events", () -> items(list) > 21);
    }

    /**
     * Feeds answers to the pages' listeners directly, with status 200 and fixed times, so order,
     * grouping and merging are checked without the cloud's own event log.
     */
    @Test
    public void historyIsOrderedNewestFirstAndGroupedByDay() throws Exception {
        AppHost.signIn("history-rules@example.com");
        HistoryMessageActivityRadio history = Robolectric.buildActivity(HistoryMessageActivityRadio.class).setup().get();
        AppHost.waitFor("the summaries", () -> history.findViewById(R.id.loading_page).getVisibility() == View.GONE);
        // Three summaries arrive out of order. Sorted newest first they are source 2 (2020-01-03
        // 09:00), source 3 (2020-01-02 12:00) and source 1 (2020-01-02 08:00), which is the order
        // checked below.
        history.onListHistoryMessageSummary(new Gson().fromJson("{event_source_type:'gadget',event_summaries:["
                + "{source_id:'1',source_name:'Old',source_type_id:'20',event_type:'0x01',time:'20200102080000'},"
                + "{source_id:'2',source_name:'',source_type_id:'20',event_type:'0x04',time:'20200103090000',"
                + "event_params:[{key:'0x00020000',value:'1'}]},"
                + "{source_id:'3',source_name:'Mid',source_type_id:'9',event_type:'0x03',time:'20200102120000'}]}",
                OctopusHistoryMessageSummaryList.class), 200);
        ViewGroup gadgets = history.findViewById(R.id.scrollview_ly11);
        AppHost.waitFor("the sorted rows", () -> gadgets.getChildCount() == 3);
        // Source 2 has an empty name and is shown under custom_guide_txt15; its parameter value
        // "1" shows as On. The other two rows show the state strings of their own event types.
        assertEquals(Arrays.asList(history.getString(R.string.custom_guide_txt15) + ": On",
                "Mid: " + history.getString(R.string.custom_guide_txt20),
                "Old: " + history.getString(R.string.custom_guide_txt18)), rows(gadgets));
        // The time "20200103090000" is shown as "2020-01-03 09:00".
        assertEquals("2020-01-03 09:00", text(gadgets.getChildAt(0), R.id.item_str3));

        // The request names the source "none" with empty start and end times. The first answer
        // therefore holds no events and shows a single no_history_record group with 0 rows.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GadgetHistoryDetailsActivity.class)
                .putExtra("HistoryMessageDetailRequest",
                        "{num:'20',start_time:'',end_time:'',source_id:'none',event_source_type:'gadget'}");
        GadgetHistoryDetailsActivity details = Robolectric.buildActivity(GadgetHistoryDetailsActivity.class, open)
                .setup().get();
        ViewGroup list = details.findViewById(R.id.layout_gadget_history_list);
        AppHost.waitFor("the first answer", () -> details.findViewById(R.id.loading_page).getVisibility() == View.GONE);
        assertEquals(Arrays.asList(details.getString(R.string.no_history_record) + ": 0"), groups(list));

        // Today's date is formatted as yyyyMMdd, for example "20240315", so two of the events land
        // in today's group under the today_long title.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        String todayTitle = details.getString(R.string.today_long);
        // Two events today at 10:00 and 09:00, one on 2020-01-02 and one on 2020-01-01 give three
        // groups with 2, 1 and 1 rows.
        details.onListHistoryMessageDetail(events(today + "100000", today + "090000", "20200102080000",
                "20200101230000"), 200);
        AppHost.waitFor("the day groups", () -> list.getChildCount() == 3);
        assertEquals(Arrays.asList(todayTitle + ": 2", "2020 - 01 - 02: 1", "2020 - 01 - 01: 1"), groups(list));

        PullToRefreshLayout refresh = details.findViewById(R.id.refresh_view);
        // Loading more brings one new day, 2019-12-31, and repeats the 2020-01-01 23:00 event.
        // That group must stay at 1 row, so the repeat is not shown twice.
        details.onLoadMore(refresh);
        details.onListHistoryMessageDetail(events("20191231100000", "20200101230000"), 200);
        AppHost.waitFor("the older day", () -> list.getChildCount() == 4);
        assertEquals(Arrays.asList(todayTitle + ": 2", "2020 - 01 - 02: 1", "2020 - 01 - 01: 1", "2019 - 12 - 31: 1"),
                groups(list));

        // The refresh repeats today's 10:00 event next to a new 11:00 one. Only the new event is
        // added, taking the rows from 5 to 6, and it goes first in today's group, which now has 3
        // rows.
        details.onRefresh(refresh);
        details.onListHistoryMessageDetail(events(today + "110000", today + "100000"), 200);
        AppHost.waitFor("the newer event", () -> items(list) == 6);
        View newest = ((ViewGroup) list.getChildAt(0).findViewById(R.id.layout_group_items)).getChildAt(0);
        assertEquals("11:00", text(newest, R.id.tv_history_item_time));
        assertEquals(todayTitle + ": 3", groups(list).get(0));
    }

    /**
     * Builds a detail answer for source "none" with one event per given time, all sharing one
     * type, event and parameter, written as JSON text with single quotes and parsed by Gson.
     */
    private static OctopusHistoryMessageDetailList events(String... times) {
        List<String> events = new ArrayList<>();
        for (String time : times) {
            events.add("{source_type_id:'20',event_type:'0x04',time:'" + time
                    + "',event_params:[{key:'0x00020000',value:'1'}]}");
        }
        return new Gson().fromJson("{source_id:'none',events:[" + String.join(",", events) + "]}",
                OctopusHistoryMessageDetailList.class);
    }
}
