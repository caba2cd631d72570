/*
 * Callback that receives a gadget attribute update notification as one message object.
 */
package com.alratec.communication.commproxy;

import com.alratec.communication.message.OctopusGadgetAttributeNotificationMessage;

public interface OctopusGadgetAttributeListener {
    public void OnGadgetAttrUpdate(
            OctopusGadgetAttributeNotificationMessage attributeRptMsg);
}
