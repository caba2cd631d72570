/*
 * Feeds the user-manager proxy's login callback a set of raw cloud answers and checks how the
 * sign-in screen reacts. Every refused answer must show the server_error_try_later toast and start
 * nothing. Only a 200 answer carrying user_key must open the home page and store the key. The main
 * looper is idled after each answer because the screen reacts through posted UI work.
 */
package com.alratec.communication.commproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alratec.R;
import com.alratec.communication.engine.OctopusCommunicationEngine;
import com.alratec.view.ui.HomePageActivity;
import com.alratec.view.ui.LoginActivityForLenovoID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** How the sign-in screen judges the cloud's answer to fetch/user_key. */
@RunWith(RobolectricTestRunner.class)
public class LoginResponseRulesTest {

    /**
     * A complete body; it is sent with wrong status codes as well, so only the status decides
     * those cases.
     */
    private static final String FULL = "{\"user_key\":\"key-1\",\"user_id\":\"id-1\",\"push_msg_flag\":true}";

    @Test
    public void onlyA200WithAUserKeySignsIn() {
        LoginActivityForLenovoID login = Robolectric.buildActivity(LoginActivityForLenovoID.class).setup().get();
        // The same proxy instance the login screen listens on, taken from the engine's proxy
        // registry by name.
        OctopusUserManagerProxy proxy = (OctopusUserManagerProxy) OctopusCommunicationEngine.getInstance()
                .getCommProxyManager().getProxy("UserManagerProxy");
        String refused = login.getString(R.string.server_error_try_later);

        // Each pair is {body, status}. Status 500 and 201 with a full body, a 200 without
        // user_key, and a 200 whose body is not JSON must all be refused.
        String[][] failures = {{FULL, "500"}, {FULL, "201"}, {"{\"user_id\":\"id-1\"}", "200"}, {"not json", "200"}};
        for (String[] answer : failures) {
            // Cleared so the toast checked below can only come from this answer.
            ShadowToast.reset();
            proxy.loginResponseCallback.onResponse(answer[0], Integer.parseInt(answer[1]), null);
            shadowOf(Looper.getMainLooper()).idle();
            // The assertion message carries status and body, so a failure names the answer that
            // got through.
            assertEquals(answer[1] + " " + answer[0], refused, ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(login).getNextStartedActivity());
        }

        // The one accepted answer opens HomePageActivity and saves user_key in the "octopus"
        // preferences under "userkey".
        proxy.loginResponseCallback.onResponse(FULL, 200, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomePageActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("key-1", login.getSharedPreferences("octopus", Context.MODE_PRIVATE).getString("userkey", null));
    }
}
