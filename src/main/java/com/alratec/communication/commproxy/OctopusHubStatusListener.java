package com.alratec.communication.commproxy;

import com.alratec.communication.message.OctopusHubStatusNotificationMessage;

/**
 * Callback interface to receive status updates for a hub device.
 *
 */
public interface OctopusHubStatusListener {
    /**
     * Called when a hub status notification is received.
     *
     * @param status
     *            The status value of the update.
     * @param message
     *            The message to notify hub status was changed.
     */
    void onHubStatusUpdate(int status, OctopusHubStatusNotificationMessage message);
}
