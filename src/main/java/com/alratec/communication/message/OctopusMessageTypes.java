/*
 * Names the message type strings used by websocket messages, grouped by feature, usually as a
 * request type and its _ACK partner. Interface fields are implicitly public static final
 * compile-time constants, so their values are copied into the classes that use them; after
 * changing a value, those classes must be recompiled. Several pairs share one string, so code that
 * branches on a received type string cannot tell those two apart by the string alone. Two
 * constants with the same value also cannot both appear as case labels in one switch, because that
 * does not compile.
 */
package com.alratec.communication.message;

public interface OctopusMessageTypes {
	// heart beat
	public static final String MESSAGE_TYPE_HEART_BEAT = "keepalive";
	/**
	 * Partner of MESSAGE_TYPE_HEART_BEAT, the type OctopusMessageFactory.createHeartBeatMessage
	 * sets.
	 */
	public static final String MESSAGE_TYPE_HEAT_BEAT_ACK = "keepalive_ack";

	// ping
	public static final String MESSAGE_TYPE_PING = "ping";
	/**
	 * Same string as MESSAGE_TYPE_PING, so a ping and its ack carry the identical type.
	 */
	public static final String MESSAGE_TYPE_PING_ACK = "ping";

	// sync data, defaults update
	public static final String MESSAGE_TYPE_DATA_SYNC = "sync_data";
	/**
	 * Same string as MESSAGE_TYPE_DATA_SYNC, so the two cannot be told apart by type.
	 */
	public static final String MESSAGE_TYPE_DATA_SYNC_ACK = "sync_data";

	// discovery
	public static final String MESSAGE_TYPE_DISCOVERY_ACK = "execute_discovery_ack";
	public static final String MESSAGE_TYPE_DISCOVERY = "execute_discovery";
	
	// delete&add gadgets
	public static final String MESSAGE_TYPE_GADGET_ADDED = "create_gadget";
	/**
	 * Gadget creation and reset use separate strings and have no _ACK partner here.
	 */
	public static final String MESSAGE_TYPE_GADGET_RESET = "report_gadget_reset";
	
	// bind gadget
	public static final String MESSAGE_TYPE_GADGET_BINDING = "report_gadget_binding";

	// get all gadget status
	public static final String MESSAGE_TYPE_UPDATE_GADGET_LIST = "gadget_status";

	// sync gadget status, notice
	public static final String MESSAGE_TYPE_UPDATE_GADGET_ATTRIBUTE = "update_gadget_attr";

	// trigger rule, linkage
	public static final String MESSAGE_TYPE_TRIGGER_RULE = "trigger_rule";
	
	//upgrade gadget firmware
	public static final String MESSAGE_TYPE_GADGET_UPGRADE = "reply_upgrade_gadget_firmware";
	
	//update hub status
    public static final String MESSAGE_TYPE_HUB_MANAGEMENT = "hub_status";
    /**
     * Shares its string with the default msg_type of OctopusHubStatusNotificationMessage, while
     * the request side uses the different string hub_status.
     */
    public static final String MESSAGE_TYPE_HUB_MANAGEMENT_ACK = "update_hub_status";
	
	//notification
	public static final String MESSAGE_TYPE_NOTIFICATION = "push_notice_message";
	/**
	 * Same string as MESSAGE_TYPE_NOTIFICATION.
	 */
	public static final String MESSAGE_TYPE_NOTIFICATION_ACK = "push_notice_message";
	
	//user management
	public static final String MESSAGE_TYPE_USER_MANAGEMENT = "user_management";
	/**
	 * From here down, each management area pairs a name with that name plus _ack.
	 */
	public static final String MESSAGE_TYPE_USER_MANAGEMENT_ACK = "user_management_ack";
	
	//room management
	public static final String MESSAGE_TYPE_ROOM_MANAGEMENT = "room_management";
	public static final String MESSAGE_TYPE_ROOM_MANAGEMENT_ACK = "room_management_ack";
	
	//gadget management
	public static final String MESSAGE_TYPE_GADGET_MANAGEMENT = "gadget_management";
	public static final String MESSAGE_TYPE_GADGET_MANAGEMENT_ACK = "gadget_management_ack";
	
	//home management
	public static final String MESSAGE_TYPE_HOME_MANAGEMENT = "home_management";
	public static final String MESSAGE_TYPE_HOME_MANAGEMENT_ACK = "home_management_ack";
		
	//account management
	public static final String MESSAGE_TYPE_ACCOUNT_MANAGEMENT = "account_management";
	public static final String MESSAGE_TYPE_ACCOUNT_MANAGEMENT_ACK = "account_management_ack";
	
	//linkage management
	public static final String MESSAGE_TYPE_LINKAGE_MANAGEMENT = "linkage_management";
	public static final String MESSAGE_TYPE_LINKAGE_MANAGEMENT_ACK = "linkage_management_ack";

	//firmware management
	public static final String MESSAGE_TYPE_GADGET_FIRMWARE = "gadget_version_management";
    public static final String MESSAGE_TYPE_GADGET_FIRMWARE_ACK = "gadget_version_management_ack";
 
    //gadget type management
    public static final String MESSAGE_TYPE_GADGET_TYPE_MANAGEMENT = "gadget_type_management";
    public static final String MESSAGE_TYPE_GADGET_TYPE_MANAGEMENT_ACK = "gadget_type_management_ack";
    
    //history management
    public static final String MESSAGE_TYPE_HISTORY_MANAGEMENT= "history";
    /**
     * The history pair is shorter than the other management names, and the gadget log pair below
     * repeats the same strings.
     */
    public static final String MESSAGE_TYPE_HISTORY_MANAGEMENT_ACK = "history_ack";
    
    //clock management
    public static final String MESSAGE_TYPE_CLOCK_MANAGEMENT= "clock_management";
    public static final String MESSAGE_TYPE_CLOCK_MANAGEMENT_ACK = "clock_management_ack";
    
    //gadget log management
    public static final String MESSAGE_TYPE_GADGET_LOG_MANAGEMENT= "history";
    /**
     * Equal to the history pair, so gadget log and history messages carry the same type strings,
     * and the type string alone cannot separate them.
     */
    public static final String MESSAGE_TYPE_GADGET_LOG_MANAGEMENT_ACK = "history_ack";
}
