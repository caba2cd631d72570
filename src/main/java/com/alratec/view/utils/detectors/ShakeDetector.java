/*
 * create looks up the accelerometer and stores a single static detector. start registers it, stop
 * unregisters it but keeps it for a later start, and destroy drops it. Each sensor event is turned
 * into a total acceleration in units of gravity and compared with the threshold. A debounce on the
 * time of the last reported shake keeps one shake from firing many times.
 */
package com.alratec.view.utils.detectors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reports a shake when the acceleration exceeds SHAKE_THRESHOLD_GRAVITY times gravity, at most
 * once per SHAKE_SLOP_TIME_MS.
 */
public class ShakeDetector implements SensorEventListener {

    public interface OnShakeListener {
        void OnShake();
    }

    private static final float SHAKE_THRESHOLD_GRAVITY = 2.7f;
    private static final long SHAKE_SLOP_TIME_MS = 500;

    /**
     * Static so that start, stop and destroy can reach the detector without the caller holding a
     * reference; each create replaces the earlier detector.
     */
    private static ShakeDetector instance;

    private final SensorManager sensorManager;
    private final Sensor accelerometer;
    private final OnShakeListener listener;
    /**
     * Starts at 0, so the first reading over the threshold is always reported.
     */
    private long lastShakeTime;

    private ShakeDetector(SensorManager sensorManager, Sensor accelerometer, OnShakeListener listener) {
        this.sensorManager = sensorManager;
        this.accelerometer = accelerometer;
        this.listener = listener;
    }

    /**
     * Returns false when the device has no accelerometer.
     */
    public static boolean create(Context context, OnShakeListener listener) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer == null) {
            return false;
        }
        instance = new ShakeDetector(sensorManager, accelerometer, listener);
        return true;
    }

    /**
     * Returns false when create did not succeed or the sensor could not be registered.
     */
    public static boolean start() {
        // The && short-circuits, so with no instance registerListener is never called.
        // SENSOR_DELAY_UI asks for a rate suited to UI updates.
        return instance != null
                && instance.sensorManager.registerListener(instance, instance.accelerometer, SensorManager.SENSOR_DELAY_UI);
    }

    public static void stop() {
        if (instance != null) {
            instance.sensorManager.unregisterListener(instance);
        }
    }

    public static void destroy() {
        stop();
        instance = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
        // At rest the total is about 1 g. A reading of (20, 15, 9.81) m/s² gives about 2.04, 1.53
        // and 1.0 g, for a total of about 2.74, just over 2.7.
        double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
        if (gForce > SHAKE_THRESHOLD_GRAVITY) {
            long now = System.currentTimeMillis();
            // With shakes at 0, 400 and 600 ms, the second is dropped and the third is reported.
            // Dropped readings do not move lastShakeTime.
            if (now - lastShakeTime > SHAKE_SLOP_TIME_MS) {
                lastShakeTime = now;
                // Runs on the thread that delivers sensor events, which is the main thread when
                // the listener is registered without a handler.
                listener.OnShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
