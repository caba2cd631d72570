package com.alratec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.alratec.communication.service.OctopusCommunicationService;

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

    private AppHost() {
    }

    /** Creates the communication service so that the app's bindService reaches it. */
    public static void prepareService() {
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(OctopusCommunicationService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, OctopusCommunicationService.class), service.get().onBind(null));
    }

    /** Delivers what the app asked of its service: a stop ends it, a start command reaches it. */
    private static void deliverServiceCalls() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        if (app.getNextStoppedService() != null) {
            service.destroy();
            while (app.getNextStartedService() != null) {
                // starts that the stop made void
            }
            prepareService();
        }
        Intent started = app.getNextStartedService();
        if (started != null) {
            service.withIntent(started).startCommand(0, 1);
        }
    }

    /** Runs the main looper, delivering started services, until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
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
}
