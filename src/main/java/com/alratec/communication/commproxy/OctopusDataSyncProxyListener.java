/*
 * Callback for data sync events; objContent may be null when no model object was built.
 */
package com.alratec.communication.commproxy;

public interface OctopusDataSyncProxyListener {
    public void onDataSync(String dataType, String method, String id, Object objContent);
}
