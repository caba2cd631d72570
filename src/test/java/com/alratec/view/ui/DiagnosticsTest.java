/*
 * Checks the ping report of AboutActivityHidden after signing in and waiting for the WebSocket
 * connection. Each press of rock_button appends reports to ping_textview, which blocks counts.
 * Without a hub one report says Hub Online:false; after a hub is bound, a second press adds two
 * online reports, and every round-trip time must stay under 10000 ms. RockTest's endEarlierRuns
 * runs before each test.
 */
package com.alratec.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.alratec.AppHost;
import com.alratec.R;
import com.alratec.communication.commproxy.OctopusHubManagerProxy;
import com.alratec.communication.engine.OctopusCommunicationEngine;
import com.alratec.model.SmartifyDataManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiagnosticsTest {

    @Before
    public void endEarlierRuns() throws Exception {
        new RockTest().endEarlierRuns();
    }

    @Test
    public void pingTellsWhetherTheHubIsOnlineWithTheRoundTripTimes() throws Exception {
        HomePageActivity home = AppHost.signIn("ping@example.com");
        AppHost.waitFor("the WebSocket", () -> OctopusCommunicationEngine.getInstance().isConnected());
        AboutActivityHidden page = Robolectric.buildActivity(AboutActivityHidden.class,
                new Intent(home, AboutActivityHidden.class)).setup().get();
        TextView shown = page.findViewById(R.id.ping_textview);

        page.findViewById(R.id.rock_button).performClick();
        // Without a hub, one press gives exactly one report.
        AppHost.waitFor("the echo without a hub", () -> blocks(shown) == 1);
        assertTrue(shown.getText().toString().startsWith("=================\nHub Online:false\nclientCloudRTT(ms):"));

        ((OctopusHubManagerProxy) OctopusCommunicationEngine.getInstance().getCommProxyManager()
                .getProxy("HubManagerProxy")).bindHub("Generic", "02A0B0C0D0E0", "Hub");
        AppHost.waitFor("the hub", () -> !SmartifyDataManager.hubList.isEmpty());
        page.findViewById(R.id.rock_button).performClick();
        AppHost.waitFor("the cloud's echo and the hub's", () -> blocks(shown) == 3);

        String text = shown.getText().toString();
        // Splitting with limit -1 counts occurrences: the two new reports say Hub Online:true
        // while the first stays false, giving 3 pieces, counted as 2.
        assertEquals(2, text.split("Hub Online:true\n", -1).length - 1);
        Matcher rtt = Pattern.compile("clientCloudRTT\\(ms\\):(\\d+)\n").matcher(text);
        // One clientCloudRTT value is read per report, each below 10000 ms.
        for (int i = 0; i < blocks(shown); i++) {
            assertTrue(rtt.find());
            assertTrue(Long.parseLong(rtt.group(1)) < 10000);
        }
    }

    /** How many ping reports the page shows, each between two separator lines. */
    private static int blocks(TextView shown) {
        // Two separators per report: one report splits into 3 pieces, (3 - 1) / 2 = 1.
        return (shown.getText().toString().split("=================\n", -1).length - 1) / 2;
    }
}
