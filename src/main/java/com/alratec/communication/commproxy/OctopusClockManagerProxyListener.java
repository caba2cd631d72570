/*
 * Callbacks the clock proxy invokes once per reply. errorCode carries the HTTP status, or -5 with
 * a null response when a 200 body could not be built into a message.
 */
package com.alratec.communication.commproxy;

import com.alratec.communication.message.OctopusClockListResponse;
import com.alratec.communication.message.OctopusClockResponse;

public interface OctopusClockManagerProxyListener {

    void onClockAddResponse(OctopusClockResponse response, int errorCode);

    void onClockDelResponse(OctopusClockResponse response, int errorCode);

    void onClockModifyResponse(OctopusClockResponse response, int errorCode);

    void onClockOpenCloseResponse(OctopusClockResponse response, int errorCode);

    void onClockListResponse(OctopusClockListResponse response, int errorCode);
}
