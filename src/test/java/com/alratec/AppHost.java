/*
 * Under Robolectric, the app's bindService, startService and stopService calls are only recorded
 * by the shadow application. AppHost turns them into real calls on one OctopusCommunicationService
 * built by Robolectric. Tests call signIn to bring the app up to a loaded home page, and waitFor
 * drives the main looper while the app works. endRun must close every test, so the next test
 * starts with no pages, no connection and empty statics.
 */
package com.alratec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alratec.communication.engine.OctopusCommunicationEngineDelegate;
import com.alratec.communication.service.OctopusApplication;
import com.alratec.communication.service.OctopusCommunicationService;
import com.alratec.model.SmartifyDataManager;
import com.alratec.view.ui.ExitActivity;
import com.alratec.view.ui.HomePageActivity;
import com.alratec.view.ui.LoginActivityForLenovoID;
import com.alratec.view.ui.MainActivity;
import com.alratec.view.utils.DownloadUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

/**
 * Plays the part of the Android system for the app under Robolectric: it creates the
 * communication service the app binds to, delivers the start and stop calls the app makes on it,
 * and runs the main looper while the app waits on the network.
 */
public final class AppHost {

    private static ServiceController<OctopusCommunicationService> service;
    /**
     * Records which Application the service was bound for. Robolectric gives each test a new
     * Application, so signIn prepares the service again when this differs.
     */
    private static Application serviceApp;

    private AppHost() {
    }

    /** Creates the communication service so that the app's bindService reaches it. */
    public static void prepareService() {
        Application app = RuntimeEnvironment.getApplication();
        serviceApp = app;
        service = Robolectric.buildService(OctopusCommunicationService.class).create();
        // From now on every bindService for this component receives this binder, the one the
        // service's onBind returns.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, OctopusCommunicationService.class), service.get().onBind(null));
    }

    /** Ends the service as the system does when the app's process ends, closing its connection. */
    public static void endService() {
        if (service != null) {
            service.destroy();
            service = null;
            serviceApp = null;
        }
    }

    /** Delivers what the app asked of its service: a stop ends it, a start command reaches it. */
    private static void deliverServiceCalls() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // After a stop, every queued start is discarded, so the recreated service receives none of
        // them in this pass.
        if (app.getNextStoppedService() != null) {
            service.destroy();
            while (app.getNextStartedService() != null) {
                // starts that the stop made void
            }
            // A fresh service is built and its binder registered again, so later binds still reach
            // a live service.
            prepareService();
        }
        Intent started = app.getNextStartedService();
        if (started != null) {
            // Only one start is delivered per pass, each with flags 0 and start id 1; any others
            // wait for the next waitFor step.
            service.withIntent(started).startCommand(0, 1);
        }
    }

    /** Start → MainActivity → the sign-in screen; returns that screen once it is up. */
    public static LoginActivityForLenovoID startApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup runs create, start and resume, and MainActivity's onCreate has already asked for
        // the next page. That intent is consumed here, so a second read would return null.
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(LoginActivityForLenovoID.class, next).setup().get();
    }

    /** Waits until the page starts another one and returns that intent. */
    public static Intent waitForNextActivity(Activity from) {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda pass the consumed intent out, because
        // getNextStartedActivity removes it once read.
        waitFor("the next page", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Opens the home page the way the app asked for it and waits until it has loaded. */
    public static HomePageActivity openHome(Intent intent) {
        // A different page fails here with a clear message, rather than failing later on a view
        // lookup.
        if (!HomePageActivity.class.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected the home page, got " + intent.getComponent());
        }
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, intent).setup().get();
        View loading = home.findViewById(R.id.loading_page);
        // The loading view is looked up once, and the wait ends when it is no longer VISIBLE.
        waitFor("the home page to load", () -> loading.getVisibility() != View.VISIBLE);
        return home;
    }

    /**
     * Signs in the account through the app's start, with the cloud stand-in running, and returns
     * the loaded home page.
     */
    public static HomePageActivity signIn(String account) throws Exception {
        // Order matters: CloudStandIn must be listening before the app starts. The service is
        // prepared only if this test's Application has none yet.
        CloudStandIn.start();
        if (serviceApp != RuntimeEnvironment.getApplication()) {
            prepareService();
        }
        // The property is set only for this start and cleared in finally, even on failure, so a
        // later test does not inherit the account.
        System.setProperty("lenovoid.account", account);
        try {
            return openHome(waitForNextActivity(startApp()));
        } finally {
            System.clearProperty("lenovoid.account");
        }
    }

    /** Runs the main looper, delivering started services, until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // Thirty-second limit. Each step runs the main looper's due tasks, delivers recorded
        // service calls, and then sleeps 20 ms so background threads can progress. A condition
        // that is already true returns without running the looper.
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            deliverServiceCalls();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Ends the test's run as the end of the app's process would (call it from @After): the pages
     * still alive are destroyed, the engine is released and its connection closed, and the data
     * the app keeps in statics is dropped. Without it the next test inherits them.
     */
    @SuppressWarnings("unchecked")
    public static void endRun() throws Exception {
        // Reflection reads the private static list of live pages.
        Field live = ExitActivity.class.getDeclaredField("activityList");
        live.setAccessible(true);
        // Loops over a copy because destroying a page removes it from the list.
        for (Activity page : new ArrayList<>((List<Activity>) live.get(null))) {
            if (page instanceof HomePageActivity) {
                DownloadUtil.init(page); // each home page takes DownloadUtil's one shared receiver off
            }
            // Only onDestroy is invoked; the pages are not paused or stopped first.
            new Instrumentation().callActivityOnDestroy(page);
        }
        ((OctopusApplication) RuntimeEnvironment.getApplication()).onTerminate();
        OctopusCommunicationEngineDelegate.getInstance().disconnectServer(); // as the service's onDestroy
        // Waiting here keeps the next test from finding the previous connection only half closed.
        waitFor("the connection to close", () -> !OctopusCommunicationEngineDelegate.getInstance().isConnected());
        SmartifyDataManager.ClearData();
        // Both collections are emptied in place, not replaced.
        HomePageActivity.autoFoundGadgetConfigureList.clear();
        HomePageActivity.newGadgetMap.clear();
        OctopusApplication.network_state = -1; // unknown until the next home page hears the server
    }
}
