/*
 * Callbacks for gadget added, reset and binding events; added and reset pass an int status code
 * with their notification, while binding reports carry none.
 */
package com.alratec.communication.commproxy;

import com.alratec.communication.message.OctopusGadgetAddedNotification;
import com.alratec.communication.message.OctopusGadgetBindingReport;
import com.alratec.communication.message.OctopusGadgetResetNotification;

public interface OctopusGadgetAddResetListener {
    public void onGadgetAdded(int code, OctopusGadgetAddedNotification response);
    public void onGadgetReset(int code, OctopusGadgetResetNotification resetNotification);
    public void onGadgetBinding(OctopusGadgetBindingReport response);
}
