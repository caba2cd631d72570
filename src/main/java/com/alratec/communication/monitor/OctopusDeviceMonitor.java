/*
 * Holds one lazily created monitor that fetches the shared communication engine when constructed;
 * getInstance builds it under a class lock on the first call and returns that same object on every
 * later call.
 */
package com.alratec.communication.monitor;

import com.alratec.communication.engine.OctopusCommunicationEngine;

public class OctopusDeviceMonitor {

    private static OctopusDeviceMonitor _instance = null;

    private OctopusCommunicationEngine _communicationEngine = null;

    public OctopusDeviceMonitor() {
        _communicationEngine = OctopusCommunicationEngine.getInstance();
    }

    public static OctopusDeviceMonitor getInstance() {
        synchronized (OctopusDeviceMonitor.class) {
            if (_instance == null) {
                _instance = new OctopusDeviceMonitor();
            }
        }

        return _instance;
    }
}
