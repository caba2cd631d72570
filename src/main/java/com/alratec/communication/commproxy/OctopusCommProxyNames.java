/*
 * These are the names each proxy reports from getProxyName. The manager keys its name map on them
 * and refuses a second proxy whose name is already registered, so each constant must stay
 * distinct.
 */
package com.alratec.communication.commproxy;

public interface OctopusCommProxyNames {

    String PING_PROXY = "PingProxy";

    String USER_MANAGER_PROXY = "UserManagerProxy";

    String HUB_MANAGER_PROXY = "HubManagerProxy";

    String GADGET_MANAGER_PROXY = "GadgetManagerProxy";

    String GADGET_DISCOVERY_PROXY = "GadgetDiscoveryProxy";

    String GADGET_TYPE_MANAGER_PROXY = "GadgetTypeManagerProxy";

    String LINKAGE_MANAGER_PROXY = "LinkageManagerProxy";

    String HISTORY_MANAGER_PROXY = "HistoryManagerProxy";

    String HOME_MANAGER_PROXY = "HomeManagerProxy";

    String ROOM_MANAGER_PROXY = "RoomManagerProxy";

    /**
     * Returned by the clock proxy's getProxyName.
     */
    String CLOCK_MANAGER_PROXY = "ClockManagerProxy";

    String GADGET_LOG_MANAGER_PROXY = "GadgetLogManagerProxy";

    String DATA_SYNC_PROXY = "DataSyncProxy";

    String NOTIFICATION_MANAGER_PROXY = "NotificationManagerProxy";

    String GADGET_FIRMWARE_PROXY = "GadgetFirmwareManagerProxy";

}
