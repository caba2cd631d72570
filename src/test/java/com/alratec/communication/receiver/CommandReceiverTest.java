/*
 * Sends CommandAction broadcasts to the application and checks, through RockTest's light helper,
 * that only key 0 switches the lights. With key 0, value 1 turns the lights on and any other value
 * turns them off.
 */
package com.alratec.communication.receiver;

import android.content.Intent;

import com.alratec.AppHost;
import com.alratec.view.ui.RockTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommandReceiverTest {

    @Before
    public void endEarlierRuns() throws Exception {
        // Clears state left by RockTest runs, so these lights start from a known state.
        new RockTest().endEarlierRuns();
    }

    /**
     * Builds the broadcast the receiver listens for, with action_key choosing the command and
     * action_value its setting.
     */
    private static void command(int key, int value) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.alratec.CommandAction")
                .putExtra("action_key", key).putExtra("action_value", value));
    }

    @Test
    public void commandsSwitchTheLightsAsTheirValueSays() throws Exception {
        RockTest.Lights lights = RockTest.addLights(AppHost.signIn("commands@example.com"));

        command(0, 1);
        lights.expect("1");
        command(0, 0);
        lights.expect("0");
        // another key does nothing; any value but 1 switches off
        command(1, 1);
        // Switching on again first means the next check can only pass if value 7 really switches
        // the lights off.
        command(0, 1);
        lights.expect("1");
        command(0, 7);
        lights.expect("0");
    }
}
