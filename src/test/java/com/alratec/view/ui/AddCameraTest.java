/*
 * Walks the whole add-camera path on a signed-in user with Robolectric's Wi-Fi shadows. The home
 * network is known but Wi-Fi is off; the test picks the IP camera type, then steps through the
 * guide's Next presses as each scan result changes. It then picks one of the cameras found, gives
 * the home Wi-Fi password, scans, and names the camera. It ends by waiting for the named tile on
 * the home page and for frames from its live view. CameraHost tracks the pages opened along the
 * way, and each test begins and cleans up through it.
 */
package com.alratec.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alratec.AppHost;
import com.alratec.R;
import com.alratec.communication.service.Constants;
import com.alratec.view.customview.AutoFoundCameraDialog;
import com.alratec.view.customview.GadgetTypeItemLayout;
import com.google.gson.JsonParser;
import com.lenovo.ipcam.VideoRendererGui;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class AddCameraTest {

    @Before
    public void setUp() throws Exception {
        CameraHost.begin();
    }

    @After
    public void tearDown() {
        CameraHost.cleanUp();
    }

    /**
     * Searches the view tree depth first for the gadget-type item labelled "IP camera". Other type
     * items return null without searching their children, and views that are not ViewGroups are
     * never entered.
     */
    private static View cameraType(View v) {
        if (v instanceof GadgetTypeItemLayout) {
            return "IP camera".equals(((TextView) v.findViewById(R.id.gadet_type_item_txt)).getText().toString()) ? v : null;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = cameraType(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Presses the page's Next button and waits for the toast it causes. Toasts are reset first, so
     * only a toast from this press is compared with the expected string.
     */
    private static void next(ActivityController<?> page, int toast) {
        ShadowToast.reset();
        page.get().findViewById(R.id.btn_add_gadget_next).performClick();
        AppHost.waitFor("a message", () -> ShadowToast.getLatestToast() != null);
        assertEquals(page.get().getString(toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guideHandsTheCameraTheHomeWifiThenItIsFoundNamedAndShown() throws Exception {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo home = ShadowWifiInfo.newInstance();
        // WifiInfo reports SSIDs in quotes; the password page shows the name without them.
        shadowOf(home).setSSID("\"HomeNet\"");
        shadowOf(wifi).setConnectionInfo(home);
        // Wi-Fi off makes the first Next press ask for Wi-Fi and turn it on.
        wifi.setWifiEnabled(false);
        HomePageActivity homePage = AppHost.signIn("cam-add@example.com");
        homePage.findViewById(R.id.imgbut_add_gadget).performClick();
        ActivityController<AddGadgetActivity> types = CameraHost.track(
                Robolectric.buildActivity(AddGadgetActivity.class, AppHost.waitForNextActivity(homePage)).setup());
        // Pausing and stopping the home page as the system would when it is covered; it is
        // restarted before the camera is opened.
        Instrumentation system = new Instrumentation();
        system.callActivityOnPause(homePage);
        system.callActivityOnStop(homePage);
        AppHost.waitFor("the camera type", () -> cameraType(types.get().getWindow().getDecorView()) != null);
        cameraType(types.get().getWindow().getDecorView()).performClick();
        ActivityController<AddCameraGuideActivity> guide = CameraHost.follow(types, AddCameraGuideActivity.class);

        next(guide, R.string.user_camera_openwifi);
        assertTrue(wifi.isWifiEnabled());
        // Only the home network is visible, so no camera is found.
        shadowOf(wifi).setScanResults(Arrays.asList(ShadowScanResult.newInstance("HomeNet", "00:11:22:33:44:55", "", -40, 2412)));
        next(guide, R.string.camera_not_found);
        // Two SHC100 networks appear beside HomeNet; the selection dialog lists only those two.
        shadowOf(wifi).setScanResults(Arrays.asList(ShadowScanResult.newInstance("HomeNet", "00:11:22:33:44:55", "", -40, 2412),
                ShadowScanResult.newInstance("SHC100-A1", "00:11:22:33:44:56", "", -50, 2437),
                ShadowScanResult.newInstance("SHC100-B2", "00:11:22:33:44:57", "", -60, 2462)));
        next(guide, R.string.notify_select_camera);
        AutoFoundCameraDialog found = (AutoFoundCameraDialog) ShadowDialog.getLatestDialog();
        ViewGroup cameras = found.findViewById(R.id.layout_add_item);
        assertEquals(2, cameras.getChildCount());
        cameras.getChildAt(1).performClick();
        // Tapping the second entry selects SHC100-B2 as the camera's network.
        assertEquals("SHC100-B2", CameraIPHandler.cameraSSID);

        ActivityController<AddCameraGuideInputPwdActivity> password = CameraHost.follow(guide, AddCameraGuideInputPwdActivity.class);
        assertEquals("HomeNet", ((EditText) password.get().findViewById(R.id.et_wifi_name)).getText().toString());
        // An empty password is refused before anything is sent to the camera.
        next(password, R.string.password_can_not_null);
        ((EditText) password.get().findViewById(R.id.et_wifi_pwd)).setText("secret");
        File log = new File(Constants.confpath, "ipcamlog.txt");
        log.getParentFile().mkdirs();
        CameraIPHandler.ipcam.setLogFile(log.getPath()); // as the Rock page's camera log switch does
        // A good password configures the camera, whose log then shows the home SSID, and the
        // password is saved under that SSID.
        next(password, R.string.config_camera_ok);
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("wifi \"HomeNet\""));
        assertEquals("secret", password.get().getSharedPreferences("save_wifi_pwd", Context.MODE_PRIVATE).getString("HomeNet", null));

        ActivityController<ScanGadgetActivity> scan = CameraHost.follow(password, ScanGadgetActivity.class);
        ActivityController<ManualAddActivity> naming = CameraHost.follow(scan, ManualAddActivity.class);
        // The gadget id comes from the naming page's "gadget" JSON extra; CameraHost uses it to
        // find the tile.
        CameraHost.cameraId = JsonParser.parseString(naming.get().getIntent().getStringExtra("gadget"))
                .getAsJsonObject().get("gadget_id").getAsString();
        ((EditText) naming.get().findViewById(R.id.et_name)).setText("Porch");
        naming.get().findViewById(R.id.btn_gadget_setting_confirm).performClick();
        // The tile must exist and carry the new name, so the wait checks both.
        AppHost.waitFor("the named camera's tile", () -> CameraHost.cameraTile(homePage) != null
                && "Porch".equals(CameraHost.cameraTile(homePage).getmGadgetConfigure().getGadgetName()));
        // The home page comes back to the foreground before the camera is opened from it.
        system.callActivityOnRestart(homePage);
        system.callActivityOnStart(homePage);
        system.callActivityOnResume(homePage);
        CameraHost.onWifi(); // the phone is back on the home Wi-Fi
        ActivityController<CameraNewActivity> live = CameraHost.openCamera(homePage);
        // Frames counted by the renderer show that the live view is receiving video.
        AppHost.waitFor("frames", () -> VideoRendererGui.getRenderer().getFrameCount() > 0);
        CameraHost.leave(live);
    }
}
