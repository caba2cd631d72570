/*
 * Exercises the About page and the home page's automatic update check on a signed-in user. About
 * shows the app version and an update badge, taps through to either a toast or the upgrade page,
 * and opens the FAQ, contact and hidden pages. The home page's check stays silent without an offer
 * and opens the upgrade page only when offered. Offers come from UpgradeTest.offer, with LeSUS
 * released before each test and the version property cleared after it.
 */
package com.alratec.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alratec.AppHost;
import com.alratec.R;
import com.alratec.upgrade.LeSUS;
import com.alratec.upgrade.SUSPkgInfo;
import com.alratec.upgrade.UpgradeActivity;
import com.alratec.upgrade.UpgradeTest;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        // A fresh LeSUS for each test, so callbacks registered by openAbout in another test do not
        // remain.
        LeSUS.releaseInstance();
    }

    @After
    public void tearDown() {
        System.clearProperty("sus.version.file");
    }

    /** Opens a page the way the current one asks for it. */
    static <T extends android.app.Activity> T open(android.app.Activity from, Class<T> page) {
        Intent next = AppHost.waitForNextActivity(from);
        assertEquals(page.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(page, next).setup().get();
    }

    /** Opens About from the home page's menu and waits for its update check to be answered. */
    private AboutActivity openAbout(HomePageActivity home) {
        boolean[] answered = new boolean[1];
        LeSUS.getInstance(home).registerCallbacks(new LeSUS.SUSPkgInfoCallback() {
            public void onQueryCompleted(Result result, SUSPkgInfo info) {
                answered[0] = true;
            }

            public void onFailed() {
            }
        });
        home.findViewById(R.id.slide_menu_about).performClick();
        AboutActivity about = open(home, AboutActivity.class);
        AppHost.waitFor("the update check", () -> answered[0]);
        return about;
    }

    @Test
    public void aboutShowsTheVersionAndTheUpdateBadge() throws Exception {
        HomePageActivity home = AppHost.signIn("about@example.com");
        AboutActivity about = openAbout(home);
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.tv_app_version)).getText().toString());
        // Without a description there is no offer, so the badge is invisible and tapping update
        // shows the no_update toast.
        assertEquals(View.INVISIBLE, about.findViewById(R.id.upgragenew).getVisibility());
        about.findViewById(R.id.layout_app_update).performClick();
        assertEquals(about.getString(R.string.no_update), ShadowToast.getTextOfLatestToast());
        about.findViewById(R.id.imgbtn_back).performClick();
        assertTrue(about.isFinishing());
        // Takes one start still queued on the home page, so the next open waits for the second
        // About page.
        shadowOf(home).getNextStartedActivity();

        UpgradeTest.offer(tmp, "No");
        about = openAbout(home);
        // With an optional offer the badge shows, and tapping update opens the upgrade page with
        // the offer's name, force flag and size.
        assertEquals(View.VISIBLE, about.findViewById(R.id.upgragenew).getVisibility());
        about.findViewById(R.id.layout_app_update).performClick();
        Intent up = shadowOf(about).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), up.getComponent().getClassName());
        assertEquals("2.0 beta", up.getStringExtra("updateName"));
        assertEquals("No", up.getStringExtra("ForceorNot"));
        assertEquals(String.valueOf(UpgradeTest.APK_SIZE), up.getStringExtra("apksize"));
    }

    @Test
    public void homeChecksSilentlyAndOpensUpgradeOnlyWhenOffered() throws Exception {
        HomePageActivity home = AppHost.signIn("quiet-check@example.com");
        // 50 rounds of idling the main looper with 20 ms sleeps give the background check about a
        // second to answer.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // No offer exists, so the home page must not have started anything.
        assertNull(shadowOf(home).getNextStartedActivity());

        UpgradeTest.offer(tmp, "Yes");
        // A fresh sign-in runs the check again, and this time the forced offer opens the upgrade
        // page with version 2.
        home = AppHost.signIn("offered-check@example.com");
        Intent up = AppHost.waitForNextActivity(home);
        assertEquals(UpgradeActivity.class.getName(), up.getComponent().getClassName());
        assertEquals("Yes", up.getStringExtra("ForceorNot"));
        assertEquals("2", up.getStringExtra("updateVersion"));
    }

    @Test
    public void questionsContactAndDiagnosticsPagesOpenFromAbout() throws Exception {
        HomePageActivity home = AppHost.signIn("help-pages@example.com");
        AboutActivity about = openAbout(home);

        about.findViewById(R.id.layout_page_to_question).performClick();
        CloudInfoActivity faq = open(about, CloudInfoActivity.class);
        WebView web = faq.findViewById(R.id.webview);
        // The FAQ web view is loaded with the normal_question string as its data.
        assertEquals(faq.getString(R.string.normal_question), shadowOf(web).getLastLoadDataWithBaseURL().data);
        faq.findViewById(R.id.imgbtn_back).performClick();
        assertTrue(faq.isFinishing());

        about.findViewById(R.id.layout_page_to_contact).performClick();
        ContactActivity contact = open(about, ContactActivity.class);
        ArrayList<View> shown = new ArrayList<>();
        contact.getWindow().getDecorView().findViewsWithText(shown,
                contact.getString(R.string.customer_supporter), View.FIND_VIEWS_WITH_TEXT);
        // The customer_supporter text appears in exactly one view on the contact page.
        assertEquals(1, shown.size());
        contact.findViewById(R.id.imgbtn_back).performClick();
        assertTrue(contact.isFinishing());

        about.findViewById(R.id.hidebut).performClick();
        // The hidden button opens AboutActivityHidden, and open checks that this page is the one
        // started.
        open(about, AboutActivityHidden.class);
    }
}
