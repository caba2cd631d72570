/*
 * Receives every parsed ping message and, right after it, the hub online flag plus the round-trip
 * times and intervals computed from the message timestamps and the local clock.
 */
package com.alratec.communication.commproxy;

import com.alratec.communication.message.OctopusPingMessage;

public interface OctopusPingProxyListener {
     void onReceivedPingMessage(OctopusPingMessage pingMessage);
     void onUpdateNetworkPerformanceParameters(boolean isHubOnline,
                                               long clientCloudRTT,
                                               long cloudHubRTT,
                                               long clientHubRTT,
                                               long cloudProcessInterval,
                                               long hubProcessInterval);
}
