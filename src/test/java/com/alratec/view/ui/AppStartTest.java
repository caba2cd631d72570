/*
 * Checks a cold start. The application class is the app's own, and the launcher page starts the
 * sign-in page at once. That page, built from the very intent it was started with, comes up
 * showing its signing-in status text.
 */
package com.alratec.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alratec.AppHost;
import com.alratec.R;
import com.alratec.communication.service.OctopusApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Runs after every test, a failed one too, so whatever AppHost.endRun ends does not reach the
     * next test.
     */
    @After
    public void endRun() throws Exception {
        AppHost.endRun();
    }

    @Test
    public void launcherOpensSignInScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof OctopusApplication);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // getNextStartedActivity takes the intent MainActivity started during setup; if it started
        // none, next is null and the line below throws instead of failing an assertion.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivityForLenovoID.class.getName(), next.getComponent().getClassName());

        LoginActivityForLenovoID login = Robolectric.buildActivity(LoginActivityForLenovoID.class, next).setup().get();
        ViewGroup content = login.findViewById(android.R.id.content);
        TextView status = login.findViewById(R.id.tv_login_up_title1);
        assertEquals(1, content.getChildCount());
        assertEquals(login.getString(R.string.login_progress_signing_in), status.getText().toString());
    }
}
