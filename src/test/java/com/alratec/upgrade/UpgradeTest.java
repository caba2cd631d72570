/*
 * Tests the app-update flow built on LeSUS. A version description is written to a temporary file
 * and named by the sus.version.file system property; sign-in then meets the resulting offer. The
 * tests check forced and optional upgrade pages, the size warning off Wi-Fi, the download into
 * SUSdownload and the installer intent. They also check how each kind of description is parsed
 * into a Result and SUSPkgInfo. Every test starts with a fresh LeSUS instance and ends by clearing
 * the property.
 */
package com.alratec.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alratec.AppHost;
import com.alratec.R;
import com.alratec.view.ui.HomePageActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    /**
     * Holds version.json and the package file and is removed after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * 3 MiB plus 4321 bytes, or 3 150 049 bytes; the size warning off Wi-Fi shows it as "3M".
     */
    public static final int APK_SIZE = 3 * 1024 * 1024 + 4321;
    private byte[] apk;

    @Before
    public void setUp() {
        // LeSUS is a shared instance, so releasing it keeps one test's callbacks and answers out
        // of the next.
        LeSUS.releaseInstance();
        // external storage as a phone reports it: mounted, 400 MB free
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 250000, 100000, 100000);
    }

    @After
    public void tearDown() {
        // Without this, a later test would still see this test's offer.
        System.clearProperty("sus.version.file");
    }

    /** Puts a version description in place for the app-update stand-in, with the package it names. */
    static void describe(TemporaryFolder tmp, String fields) throws Exception {
        // The fields are wrapped in braces, so a caller can pass deliberately broken JSON such as
        // "\"VerCode\":".
        File desc = new File(tmp.getRoot(), "version.json");
        Files.write(desc.toPath(), ("{" + fields + "}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("sus.version.file", desc.getPath());
    }

    /**
     * Seed 7 makes the package bytes the same on every run. The bytes are returned so the
     * downloaded file can be compared byte for byte. force is placed into ForceUpdate unchanged,
     * and the tests use "Yes" and "No".
     */
    public static byte[] offer(TemporaryFolder tmp, String force) throws Exception {
        byte[] bytes = new byte[APK_SIZE];
        new Random(7).nextBytes(bytes);
        File pkg = new File(tmp.getRoot(), "octopus-2.apk");
        Files.write(pkg.toPath(), bytes);
        // DownloadURL is the package's file: URI, so the download reads from the temporary folder.
        describe(tmp, "\"VerCode\":\"2\",\"VerName\":\"2.0 beta\",\"DownloadURL\":\"" + pkg.toURI()
                + "\",\"Size\":\"" + APK_SIZE + "\",\"UpdateDesc\":\"Faster & safer: 100% new\","
                + "\"FileName\":\"octopus-2.apk\",\"PackageId\":\"77\",\"ChannelKey\":\"ch/1\","
                + "\"ForceUpdate\":\"" + force + "\"");
        return bytes;
    }

    /**
     * Makes the active network a connected Wi-Fi network, which skips the size warning.
     */
    static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Takes the next activity start requested by the home page, checks that it is the upgrade
     * page, and builds that page from the same intent.
     */
    private UpgradeActivity openUpgrade(HomePageActivity home) {
        Intent up = AppHost.waitForNextActivity(home);
        assertEquals(UpgradeActivity.class.getName(), up.getComponent().getClassName());
        return Robolectric.buildActivity(UpgradeActivity.class, up).setup().get();
    }

    private Intent waitForInstaller() {
        Intent[] next = new Intent[1];
        // Each poll takes one queued start from the application and drops it if it is not the
        // ACTION_VIEW installer start.
        AppHost.waitFor("the installer", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null && Intent.ACTION_VIEW.equals(next[0].getAction()));
        assertEquals("application/vnd.android.package-archive", next[0].getType());
        return next[0];
    }

    @Test
    public void forcedUpdateDownloadsWithProgressThenOpensTheInstaller() throws Exception {
        apk = offer(tmp, "Yes");
        onWifi();
        UpgradeActivity page = openUpgrade(AppHost.signIn("update-forced@example.com"));
        // A forced update hides both side buttons and leaves only the centre button.
        assertEquals(View.GONE, page.findViewById(R.id.left_button).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.right_button).getVisibility());
        assertEquals("Faster & safer: 100% new",
                ((TextView) page.findViewById(R.id.update_content)).getText().toString());

        page.findViewById(R.id.center_button).performClick();
        Intent installer = waitForInstaller();

        // The latest dialog is the download progress dialog, which must show 100 % once the
        // installer is opened.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("100%", ((TextView) progress.findViewById(R.id.downloadnumber)).getText().toString());
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.progressbar)).getProgress());
        // The package is saved under SUSdownload on external storage, using the FileName from the
        // description.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "SUSdownload/octopus-2.apk"),
                new File(installer.getData().getPath()));
        assertArrayEquals(apk, Files.readAllBytes(new File(installer.getData().getPath()).toPath()));
        // The upgrade page finishes itself once it hands over to the installer.
        assertTrue(page.isFinishing());
    }

    @Test
    public void optionalOffWifiAndForcedLeavingFollowTheirModes() throws Exception {
        apk = offer(tmp, "No");
        HomePageActivity home = AppHost.signIn("update-modes@example.com");
        Intent up = AppHost.waitForNextActivity(home);

        // optional: update or close; closing just closes
        UpgradeActivity closing = Robolectric.buildActivity(UpgradeActivity.class, up).setup().get();
        // An optional offer hides the centre button; the right button closes and the left button
        // updates.
        assertEquals(View.GONE, closing.findViewById(R.id.center_button).getVisibility());
        closing.findViewById(R.id.right_button).performClick();
        assertTrue(closing.isFinishing());

        // off Wi-Fi the size warning comes first; going on downloads in the background
        UpgradeActivity page = Robolectric.buildActivity(UpgradeActivity.class, up).setup().get();
        page.findViewById(R.id.left_button).performClick();
        // The page hides its content while the warning dialog is shown.
        assertEquals(View.GONE, page.findViewById(R.id.update_activity).getVisibility());
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertTrue(((TextView) warning.findViewById(R.id.tips)).getText().toString().contains("3M"));
        // Going on starts the download and closes the page; the installer still opens with the
        // full package.
        warning.findViewById(R.id.wifi_goon).performClick();
        assertTrue(page.isFinishing());
        assertArrayEquals(apk, Files.readAllBytes(new File(waitForInstaller().getData().getPath()).toPath()));

        // forced: leaving sends the finish broadcast and the home page exits the app
        offer(tmp, "Yes");
        // The forced offer replaces the optional one in the same temporary folder, and a new check
        // makes home open the upgrade page again.
        LeSUS.getInstance(home).manualCheck(false);
        UpgradeActivity forced = openUpgrade(home);
        assertFalse(home.isFinishing());
        // Back on a forced page finishes it; the home page then finishes as well, after a
        // broadcast, so the check waits.
        forced.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(forced.isFinishing());
        AppHost.waitFor("the app to exit", home::isFinishing);
    }

    @Test
    public void updateAnswersAreParsedIntoThePackageInfo() throws Exception {
        Object[] got = new Object[2];
        LeSUS lesus = LeSUS.getInstance(RuntimeEnvironment.getApplication());
        lesus.registerCallbacks(new LeSUS.SUSPkgInfoCallback() {
            public void onQueryCompleted(Result result, SUSPkgInfo info) {
                got[0] = result;
                got[1] = info;
            }

            public void onFailed() {
            }
        });
        // a[0] is either a force value ("No" or "Yes") for a full offer, raw JSON fields, or null
        // for no description; a[1] is the Result name expected.
        String[][] answers = {
            {"No", "SUCCESS"}, {"Yes", "SUCCESS"},
            {"\"VerCode\":\"1\",\"DownloadURL\":\"x.apk\"", "LATESTVERSION"},
            {"\"VerCode\":\"5\",\"DownloadURL\":\"x.apk\",\"PackageName\":\"com.other\"", "NOTFOUND"},
            {"\"VerCode\":", "EXCEPTION"},
            {null, "LATESTVERSION"},
        };
        for (String[] a : answers) {
            if (a[0] == null) {
                System.clearProperty("sus.version.file");
            } else if (a[0].startsWith("\"")) {
                describe(tmp, a[0]);
            } else {
                offer(tmp, a[0]);
            }
            // Reset before each check, so the wait sees this round's answer rather than the
            // previous one.
            got[0] = null;
            lesus.manualCheck(true);
            AppHost.waitFor("the answer", () -> got[0] != null);
            assertEquals(a[0], a[1], got[0].toString());
            if ("SUCCESS".equals(a[1])) {
                SUSPkgInfo info = (SUSPkgInfo) got[1];
                // For a full offer the force string comes back exactly as written, and the other
                // fields match what offer wrote.
                assertEquals(a[0], info.getForceString());
                assertEquals("2", info.getVerCode());
                assertEquals("2.0 beta", info.getVerName());
                assertEquals("Faster & safer: 100% new", info.getUpdateDesc());
                assertEquals(String.valueOf(APK_SIZE), info.getSize());
                assertEquals("octopus-2.apk", info.getPkgName());
                assertEquals("77", info.getPkgId());
                assertEquals("ch/1", info.getChannelKey());
                assertTrue(info.getDownloadURL().startsWith("file:/"));
            }
        }
    }
}
