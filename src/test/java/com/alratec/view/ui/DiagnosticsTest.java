package com.alratec.view.ui;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.alratec.AppHost;
import com.alratec.R;
import com.alratec.communication.engine.OctopusCommunicationEngine;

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
    public void pingAppendsTheRoundTripTimes() throws Exception {
        HomePageActivity home = AppHost.signIn("ping@example.com");
        AppHost.waitFor("the WebSocket", () -> OctopusCommunicationEngine.getInstance().isConnected());
        AboutActivityHidden page = Robolectric.buildActivity(AboutActivityHidden.class,
                new Intent(home, AboutActivityHidden.class)).setup().get();
        TextView shown = page.findViewById(R.id.ping_textview);

        page.findViewById(R.id.rock_button).performClick();
        AppHost.waitFor("the first echo", () -> blocks(shown) > 0);
        int first = blocks(shown);
        page.findViewById(R.id.rock_button).performClick();
        AppHost.waitFor("the second echo", () -> blocks(shown) > first);

        String text = shown.getText().toString();
        assertTrue(text, text.startsWith("=================\nHub Online:true\nclientCloudRTT(ms):"));
        Matcher rtt = Pattern.compile("clientCloudRTT\\(ms\\):(\\d+)\n").matcher(text);
        for (int i = 0; i < blocks(shown); i++) {
            assertTrue(rtt.find());
            assertTrue(Long.parseLong(rtt.group(1)) < 10000);
        }
    }

    /** How many ping reports the page shows, each between two separator lines. */
    private static int blocks(TextView shown) {
        return (shown.getText().toString().split("=================\n", -1).length - 1) / 2;
    }
}
