/*
 * Signs in under Robolectric and checks what lands in the "octopus" preferences and the
 * communication engine. setUp starts CloudStandIn and prepares the service before every test, and
 * endRun closes the run afterwards. Tests cover a fresh account, a repeat sign-in, offline start
 * from a stored login, refused logins with and without a stored login, the email form's checks,
 * and service start at boot.
 */
package com.alratec.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alratec.AppHost;
import com.alratec.CloudStandIn;
import com.alratec.R;
import com.alratec.broadcast.BootFinishReceiver;
import com.alratec.communication.engine.OctopusCommunicationEngine;
import com.alratec.communication.service.Constants;
import com.alratec.communication.service.OctopusApplication;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * The "octopus" preferences hold userkey, userId and userName; tests read them after sign-in
     * and seed them to simulate a stored login.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // CloudStandIn.start runs before AppHost.prepareService, and prefs is read from each
        // test's own Robolectric application.
        CloudStandIn.start();
        AppHost.prepareService();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("octopus", Context.MODE_PRIVATE);
    }

    @After
    public void endRun() throws Exception {
        AppHost.endRun();
    }

    private String signInAs(String account) throws Exception {
        AppHost.signIn(account);
        // Returns the key the sign-in stored, or null if none was stored.
        return prefs.getString("userkey", null);
    }

    @Test
    public void signInStoresTheKeyConnectsAndLoadsHome() throws Exception {
        String key = signInAs("alice@example.com");

        assertTrue(key.length() > 0);
        assertTrue(prefs.getString("userId", "").length() > 0);
        assertEquals("alice@example.com", prefs.getString("userName", null));
        AppHost.waitFor("the WebSocket", () -> OctopusCommunicationEngine.getInstance().isConnected());
        // The engine connects with the same key the preferences hold.
        assertEquals(key, OctopusCommunicationEngine.getInstance().getUserKey());
    }

    @Test
    public void signingInAgainReusesTheStoredKeyAndKeepsTheData() throws Exception {
        String key = signInAs("bob@example.com");
        // A file in Constants.datapath is created after the first sign-in; it must survive a
        // second sign-in with the same account, which must also return the same key.
        File marker = new File(Constants.datapath, "marker");
        marker.getParentFile().mkdirs();
        assertTrue(marker.createNewFile());

        assertEquals(key, signInAs("bob@example.com"));
        assertTrue(marker.exists());
    }

    @Test
    public void offlineWithAStoredLoginOpensHomeFromTheCache() {
        // commit() writes synchronously, so the seeded login is in place before startApp reads it;
        // a null active network then makes the start offline.
        prefs.edit().putString("userkey", "stored-key").putString("userId", "stored-id").commit();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        LoginActivityForLenovoID login = AppHost.startApp();
        AppHost.openHome(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void refusedLoginShowsTheErrorAndStays() {
        LoginActivityForLenovoID login = AppHost.startApp();
        // The start already attempts a sign-in that ends in a toast; resetting afterwards ensures
        // the next wait sees only the refusal from attemptLogin.
        AppHost.waitFor("the sign-in failure", () -> ShadowToast.getLatestToast() != null);
        ShadowToast.reset();

        login.attemptLogin("");
        AppHost.waitFor("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertEquals(login.getString(R.string.server_error_try_later), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // A refusal with no stored login starts no other activity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void refusedLoginWithAStoredLoginGoesHome() {
        prefs.edit().putString("userkey", "stored-key").putString("userId", "stored-id").commit();
        LoginActivityForLenovoID login = AppHost.startApp();

        // The same refusal, with a key and id stored, leads to HomePageActivity instead.
        login.attemptLogin("");
        assertEquals(HomePageActivity.class.getName(),
                AppHost.waitForNextActivity(login).getComponent().getClassName());
    }

    @Test
    public void emailLoginChecksItsFieldsThenSignsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText email = login.findViewById(R.id.email);
        EditText password = login.findViewById(R.id.password);
        Button signIn = login.findViewById(R.id.sign_in_button);
        TextView error = login.findViewById(R.id.error_msg);

        // The fields are checked in order: an empty email shows error_invalid_email first, then an
        // empty password shows error_invalid_password.
        signIn.performClick();
        assertEquals(login.getString(R.string.error_invalid_email), error.getText().toString());
        email.setText("carol@example.com");
        signIn.performClick();
        assertEquals(login.getString(R.string.error_invalid_password), error.getText().toString());

        password.setText("secret");
        signIn.performClick();
        Intent next = AppHost.waitForNextActivity(login);
        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(prefs.getString("userkey", "").length() > 0);
    }

    private static LoginActivity emailLogin(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        // Clicks sign-in and returns at once; callers decide what to wait for.
        login.findViewById(R.id.sign_in_button).performClick();
        return login;
    }

    @Test
    public void emailLoginWithAnotherPasswordIsRefused() {
        // The first login completes, which creates the account with "secret"; a second login with
        // another password must then be refused.
        AppHost.waitForNextActivity(emailLogin("erin@example.com", "secret"));
        LoginActivity login = emailLogin("erin@example.com", "wrong");
        TextView error = login.findViewById(R.id.error_msg);
        String refused = login.getString(R.string.error_incorrect_password);
        AppHost.waitFor("the refusal", () -> refused.equals(error.getText().toString()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void bootStartsTheServiceWithTheStoredLogin() throws Exception {
        String key = signInAs("dave@example.com");
        String userId = prefs.getString("userId", null);
        OctopusApplication app = (OctopusApplication) RuntimeEnvironment.getApplication();
        // onTerminate and the wait for disconnection come before onCreate, so the boot receiver
        // starts from a closed connection.
        app.onTerminate();
        AppHost.waitFor("the connection to close", () -> !OctopusCommunicationEngine.getInstance().isConnected());
        app.onCreate();

        new BootFinishReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // peekNextStartedService leaves the intent queued; its UserId and UserKey extras must
        // match the stored login.
        Intent started = shadowOf(app).peekNextStartedService();
        assertEquals(userId, started.getStringExtra("UserId"));
        assertEquals(key, started.getStringExtra("UserKey"));
        AppHost.waitFor("the WebSocket", () -> OctopusCommunicationEngine.getInstance().isConnected());
    }
}
