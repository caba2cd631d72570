/*
 * Callback for a gadget log reply; response may be an empty object or null depending on the code.
 */
package com.alratec.communication.commproxy;

import com.alratec.communication.message.OctopusGetGadgetLogResponse;

public interface OctopusGadgetLogManagerProxyListener {
    public void onGetGadgetLog(OctopusGetGadgetLogResponse response, int code);
}
