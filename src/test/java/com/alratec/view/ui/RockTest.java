package com.alratec.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.alratec.AppHost;
import com.alratec.R;
import com.alratec.communication.commproxy.OctopusGadgetAttributeListener;
import com.alratec.communication.commproxy.OctopusGadgetDiscoveryProxy;
import com.alratec.communication.commproxy.OctopusGadgetManagerProxy;
import com.alratec.communication.commproxy.OctopusHubManagerProxy;
import com.alratec.communication.engine.OctopusCommunicationEngine;
import com.alratec.communication.engine.OctopusCommunicationEngineDelegate;
import com.alratec.communication.message.OctopusGadgetAttribute;
import com.alratec.communication.message.OctopusGadgetAttributeNotificationMessage;
import com.alratec.communication.message.OctopusGadgetInfo;
import com.alratec.communication.message.OctopusHubInfo;
import com.alratec.model.Configuration;
import com.alratec.model.SmartifyDataManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class RockTest {

    /** The light values the cloud reports once a light is in the signed-in home. */
    public static final class Lights {
        public final List<String> values = Collections.synchronizedList(new ArrayList<>());
        public String lightId;
        final Set<String> seen = Collections.synchronizedSet(new HashSet<>());

        /** Waits until the cloud has reported these values (the app hands pushes on in any order). */
        public void expect(String... want) {
            List<String> w = new ArrayList<>(List.of(want));
            AppHost.waitFor("lights " + w, () -> values.size() >= w.size());
            List<String> got = new ArrayList<>(values);
            Collections.sort(w);
            Collections.sort(got);
            assertEquals(w, got);
            values.clear();
        }
    }

    /**
     * With the home page in the background, as when another page or app is in front, binds a hub
     * and lets its scan add a wall switch (type "12") and a light (type "20").
     */
    public static Lights addLights(HomePageActivity home) throws Exception {
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(home);
        OctopusCommunicationEngine engine = OctopusCommunicationEngine.getInstance();
        AppHost.waitFor("the WebSocket", engine::isConnected);
        AppHost.waitFor("the new home's empty gadget list", () -> count("12") + count("20") == 0);
        String mac = String.format("%012X", new Random().nextLong() & 0xffffffffffffL);
        ((OctopusHubManagerProxy) engine.getCommProxyManager().getProxy("HubManagerProxy"))
                .bindHub("Home Hub", mac, "home-net");
        AppHost.waitFor("the hub", () -> {
            for (OctopusHubInfo hub : new ArrayList<>(SmartifyDataManager.hubList)) {
                if (mac.equals(hub.getHub_mac())) {
                    return true;
                }
            }
            return false;
        });
        OctopusGadgetDiscoveryProxy scan = (OctopusGadgetDiscoveryProxy) engine.getCommProxyManager()
                .getProxy("GadgetDiscoveryProxy");
        for (String type : new String[] {"12", "20"}) {
            scan.scanGadget(type, "", "");
            AppHost.waitFor("a gadget of type " + type, () -> count(type) == 1);
        }
        // let the home page's reloads of the gadget list finish before anything switches
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Lights lights = new Lights();
        for (OctopusGadgetInfo g : new ArrayList<>(SmartifyDataManager.gadgetConfigureList)) {
            if (g.getGadgetTypeID().equals("20")) {
                lights.lightId = g.getGadgetID();
            }
        }
        ((OctopusGadgetManagerProxy) engine.getCommProxyManager().getProxy("GadgetManagerProxy"))
                .addListener(new OctopusGadgetAttributeListener() {
                    public void OnGadgetAttrUpdate(OctopusGadgetAttributeNotificationMessage m) {
                        // a test host that ran earlier apps may hand one push on more than once
                        if (!lights.seen.add(m.toString())) {
                            return;
                        }
                        for (OctopusGadgetAttribute a : m.getRequest().getGadgetAttributeList()) {
                            lights.values.add(m.getRequest().getGadgetID().equals(lights.lightId)
                                    ? a.getGadgetConfigureAttributeValue()[0].getValue()
                                    : "other " + m.getRequest().getGadgetTypeID());
                        }
                    }
                });
        return lights;
    }

    private static int count(String type) {
        int n = 0;
        for (OctopusGadgetInfo g : new ArrayList<>(SmartifyDataManager.gadgetConfigureList)) {
            n += g.getGadgetTypeID().equals(type) ? 1 : 0;
        }
        return n;
    }

    private Sensor accelerometer;
    private Lights lights;

    /**
     * Ends what earlier tests left running, as the end of their process would: their home pages
     * (still resumed, and listening to the shared engine), their connection and the gadgets they
     * found.
     */
    @Before
    public void endEarlierRuns() throws Exception {
        Field live = OctopusCommunicationEngine.class.getDeclaredField("_listeners");
        live.setAccessible(true);
        for (Object listener : ((List<?>) live.get(OctopusCommunicationEngine.getInstance())).toArray()) {
            for (Field outer : listener.getClass().getDeclaredFields()) {
                if (outer.getType() == HomePageActivity.class) {
                    outer.setAccessible(true);
                    ShadowInstrumentation.getInstrumentation().callActivityOnPause((Activity) outer.get(listener));
                }
            }
        }
        OctopusCommunicationEngineDelegate.getInstance().disconnectServer();
        HomePageActivity.autoFoundGadgetConfigureList.clear();
    }

    private ActivityController<RockActivity> openRock(String account) throws Exception {
        HomePageActivity home = AppHost.signIn(account);
        lights = addLights(home);
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).addSensor(accelerometer);
        return Robolectric.buildActivity(RockActivity.class, new Intent(home, RockActivity.class)).setup();
    }

    private void sense(Sensor sensor, float x, float y, float z) {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {x, y, z}).build());
    }

    @Test
    public void shakeKeysScreenAndTheTimedButtonSwitchTheLights() throws Exception {
        RockActivity rock = openRock("shake@example.com").get();
        assertEquals("Server:service.octohub.example",
                ((TextView) rock.findViewById(R.id.server_addr)).getText().toString());

        for (int i = 0; i < 3; i++) {
            sense(accelerometer, 20, 0, 9.8f);
        }
        lights.expect("1");
        rock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        lights.expect("0");
        rock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        lights.expect("1");
        rock.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        lights.expect("0");
        rock.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        lights.expect("1");

        // the shake left the next state at off; the button sends ten toggles, 3 s apart
        rock.findViewById(R.id.rock_button).performClick();
        lights.expect("0", "1", "0", "1", "0", "1", "0", "1", "0", "1");

        // the camera-log switch, left on by an earlier session, turns off and says so
        Configuration.getInstance().setValue("ipcamLogState", "1");
        rock = Robolectric.buildActivity(RockActivity.class).setup().get();
        Button log = rock.findViewById(R.id.ipcam_log);
        assertEquals("关闭Ipcam Log", log.getText().toString());
        log.performClick();
        assertEquals("启动Ipcam Log", log.getText().toString());
        assertEquals("0", Configuration.getInstance().getValue("ipcamLogState"));
    }

    @Test
    public void shakeAndKeyRules() throws Exception {
        ActivityController<RockActivity> page = openRock("shake-rules@example.com");
        RockActivity rock = page.get();
        Sensor gyro = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);

        // a phone lying flat or moved gently, and other sensors, count for nothing
        sense(accelerometer, 0, 0, 9.8f);
        sense(accelerometer, 11.9f, -11.9f, 13.9f);
        sense(gyro, 30, 30, 30);
        sense(gyro, 30, 30, 30);
        sense(gyro, 30, 30, 30);
        // strong readings need not follow each other: the third one toggles, whichever axis
        sense(accelerometer, -12.5f, 0, 9.8f);
        sense(accelerometer, 0, 0, 9.8f);
        sense(accelerometer, 0, 12.5f, 0);
        sense(accelerometer, 0, 0, 14.5f);
        lights.expect("1");
        for (int i = 0; i < 3; i++) {
            sense(accelerometer, 0, 0, -20);
        }
        lights.expect("0");

        // volume keys are used up; other keys go on to the page and switch nothing
        assertFalse(rock.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertTrue(rock.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        lights.expect("1");

        // once paused, shaking switches nothing
        page.pause();
        for (int i = 0; i < 3; i++) {
            sense(accelerometer, 20, 20, 20);
        }
        page.resume();
        for (int i = 0; i < 3; i++) {
            sense(accelerometer, 20, 20, 20);
        }
        lights.expect("1");
    }
}
