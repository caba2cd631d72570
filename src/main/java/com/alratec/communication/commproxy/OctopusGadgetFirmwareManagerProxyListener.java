/*
 * Callbacks for firmware results: onGetGadgetFirmware gets the HTTP reply, or an empty or null
 * object, with its code, and the second method receives upgrade notifications from the websocket.
 */
package com.alratec.communication.commproxy;

import com.alratec.communication.message.OctopusGadgetFirmwareNotification;
import com.alratec.communication.message.OctopusGadgetFirmwareUpdateResponse;

public interface OctopusGadgetFirmwareManagerProxyListener {
    public void onGetGadgetFirmware(OctopusGadgetFirmwareUpdateResponse updateResponse, int code);

    public void onGetGadgetFirmwareUpgradeNotification(int code, OctopusGadgetFirmwareNotification fmwNotifi);



}
