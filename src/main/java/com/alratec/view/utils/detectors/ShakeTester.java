package com.alratec.view.utils.detectors;

import android.content.Context;

public class ShakeTester implements ShakeDetector.OnShakeListener {    
    public void onCreate(Context context) {
        // Registers this object as the listener. Neither outcome is handled, so an unsupported
        // device only leaves shakes unreported.
        if (ShakeDetector.create(context, this)) {
            // if detector was created successfully
        } else {
            // if shake detection is unsupported
        }
    }
    /**
     * Call after onCreate; start is repeated on every resume, so detection comes back after
     * onStop.
     */
    public void onResume() {
        if (ShakeDetector.start()) {
            // if detector was started successfully
        } else {
            // if shake detection is unsupported
        }
    }
    public void onStop() {        
        ShakeDetector.stop();        
    }    
    public void onDestroy() {        
        ShakeDetector.destroy();        
    }
    @Override
    public void OnShake() {
    }
}
