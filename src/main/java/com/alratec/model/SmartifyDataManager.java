/*
 * Holds the app's home data in static fields and moves it between disk, memory and the history and
 * push-message screens. The saved wrapper objects (configureList, iftttRules, roomlist and the
 * rest) are written as text files under Constants.datapath by saveDataToLocal and read back with
 * Gson by getDataFromLocal. factoryDataFormLocal then copies them into flat lists, so those two
 * calls must run in that order before the lists are filled. The lookup methods search
 * gadgetSupportItems to turn attribute and action values into display text, and the history
 * helpers pair that text with icons. The push-message methods rebuild, edit and save pushMsgList
 * as a separate file.
 */
package com.alratec.model;

import android.widget.ImageView;

import com.google.gson.Gson;
import com.alratec.R;
import com.alratec.communication.commproxy.OctopusLinkageManagerProxy;
import com.alratec.communication.engine.OctopusCommunicationEngine;
import com.alratec.communication.message.OctopusGadgetActionDescription;
import com.alratec.communication.message.OctopusGadgetAttributeDescription;
import com.alratec.communication.message.OctopusGadgetAttributeValueOptionDescription;
import com.alratec.communication.message.OctopusGadgetInfo;
import com.alratec.communication.message.OctopusGadgetList;
import com.alratec.communication.message.OctopusGadgetStatus;
import com.alratec.communication.message.OctopusGadgetType;
import com.alratec.communication.message.OctopusGadgetTypeList;
import com.alratec.communication.message.OctopusHistoryMessageDetail;
import com.alratec.communication.message.OctopusHistoryMessageDetailEventParameter;
import com.alratec.communication.message.OctopusHistoryMessageSummary;
import com.alratec.communication.message.OctopusHomeInfo;
import com.alratec.communication.message.OctopusHubInfo;
import com.alratec.communication.message.OctopusHubStatus;
import com.alratec.communication.message.OctopusHubStatusList;
import com.alratec.communication.message.OctopusLinkageInfo;
import com.alratec.communication.message.OctopusLinkageList;
import com.alratec.communication.message.OctopusPushMessageInfo;
import com.alratec.communication.message.OctopusPushMessageInfoList;
import com.alratec.communication.message.OctopusRoomInfo;
import com.alratec.communication.message.OctopusRoomList;
import com.alratec.communication.service.Constants;
import com.alratec.communication.service.OctopusApplication;
import com.alratec.view.utils.DebugLog;
import com.alratec.view.utils.FileUtils;
import com.alratec.view.utils.StringUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.Map;

public class SmartifyDataManager {

    public static OctopusHomeInfo homeInfo = new OctopusHomeInfo();
    /**
     * Flat per-gadget list copied from configureList.getGadgetConfigureList() by
     * factoryDataFormLocal; RefreshMessageData reads it to list gadgets and to resolve the gadget
     * behind each rule condition.
     */
    public static List<OctopusGadgetInfo> gadgetConfigureList = Collections.synchronizedList(new ArrayList<OctopusGadgetInfo>());
    /**
     * Hub entries copied from hubsStatus; gadgetStatusList beside it holds the gadgets of every
     * hub, flattened into one list.
     */
    public static List<OctopusHubStatus> hubStatus = Collections.synchronizedList(new ArrayList<OctopusHubStatus>());
    public static List<OctopusGadgetStatus> gadgetStatusList = Collections.synchronizedList(new ArrayList<OctopusGadgetStatus>());
    /**
     * Gadget type descriptions searched by GetActionValue and GetAttributeValue; filled only from
     * gadgetSupportList and not emptied by ClearData.
     */
    public static List<OctopusGadgetType> gadgetSupportItems = Collections.synchronizedList(new ArrayList<OctopusGadgetType>());
    /**
     * Linkage rules copied from iftttRules; RefreshMessageData turns each rule that has conditions
     * into a push-message entry.
     */
    public static List<OctopusLinkageInfo> iftttRuleList = Collections.synchronizedList(new ArrayList<OctopusLinkageInfo>());
    // Pages walk the rooms on the UI thread while replies refill them on network threads.
    public static List<OctopusRoomInfo> rooms = new CopyOnWriteArrayList<OctopusRoomInfo>();
    public static List<OctopusHubInfo> hubList = Collections.synchronizedList(new ArrayList<OctopusHubInfo>());
    /**
     * Push-message settings; RefreshMessageData replaces this reference outright, while
     * AddMessageData and RemoveMessageData edit it and then save it.
     */
    public static List<OctopusPushMessageInfo> pushMsgList = Collections.synchronizedList(new ArrayList<OctopusPushMessageInfo>());


    public static Map<String,String> attrIdDescMap = Collections.synchronizedMap(new HashMap<String, String>());

    /**
     * Wrappers that are saved to and loaded from disk. After getDataFromLocal each one is
     * non-null, except ruleViewControls, which is handed to IFTTTControlsManager when nothing was
     * loaded.
     */
    public static OctopusGadgetList configureList = null;
    public static OctopusGadgetTypeList gadgetSupportList = null;
    public static OctopusHubStatusList hubsStatus = null;
    public static OctopusLinkageList iftttRules = null;
    public static OctopusRoomList roomlist = null;
    public static OctopusPushMessageInfoList pushMessageInfoList = null;
    public static IFTTTControlsManager.RuleViewControls ruleViewControls = null;

    public static boolean firstUpdateRule = false;
    public static boolean firstBind = true;
    public static boolean isFindNewGadget = false;


    /**
     * File names joined to Constants.datapath with a slash; each wrapper is written and read under
     * the same name.
     */
    public static final String LOCAL_DATA_GADGETCONFIGURE = "GADGETCONFIGURE";
    public static final String LOCAL_DATA_GADGETTYPEINFO = "GADGETTYPEINFO";
    public static final String LOCAL_DATA_HUBSTATUS = "HUBSTATUS";
    public static final String LOCAL_DATA_IFTTTRULE = "IFTTTRULE";
    public static final String LOCAL_DATA_ROOM = "ROOM";
    public static final String IFTTT_VIEW_CONFIGURE = "IFTTTVIEWS";
    public static final String PUSH_MESSAGES = "PUSHMESSAGES";

    /**
     * Empties the in-memory lists and the attribute map. gadgetSupportItems, pushMsgList and the
     * wrapper fields keep their contents, so a later factoryDataFormLocal can refill the lists
     * from the wrappers.
     */
    public static void ClearData() {
        gadgetConfigureList.clear();
        hubStatus.clear();
        gadgetStatusList.clear();
        iftttRuleList.clear();
        rooms.clear();
        hubList.clear();
        attrIdDescMap.clear();
    }

    /**
     * Writes the toString output of each non-null wrapper to its own file; a null wrapper leaves
     * its old file untouched. getDataFromLocal parses these files with Gson into the same classes,
     * so each toString must produce JSON that parses back. Push messages are not written here but
     * through SavePushMessage.
     */
    public static void saveDataToLocal() {
        if (configureList != null) {
            String filepath = Constants.datapath + "/" + LOCAL_DATA_GADGETCONFIGURE;
            String context = configureList.toString();
            FileUtils.writeFile(filepath, context);
        }

        if (gadgetSupportList != null) {
            String filepath = Constants.datapath + "/" + LOCAL_DATA_GADGETTYPEINFO;
            String context = gadgetSupportList.toString();
            FileUtils.writeFile(filepath, context);
        }

        if (hubsStatus != null) {
            String filepath = Constants.datapath + "/" + LOCAL_DATA_HUBSTATUS;
            String context = hubsStatus.toString();
            FileUtils.writeFile(filepath, context);
        }

        if (iftttRules != null) {
            String filepath = Constants.datapath + "/" + LOCAL_DATA_IFTTTRULE;
            String context = iftttRules.toString();
            FileUtils.writeFile(filepath, context);
        }

        if (roomlist != null) {
            String filepath = Constants.datapath + "/" + LOCAL_DATA_ROOM;
            String context = roomlist.toString();
            FileUtils.writeFile(filepath, context);
        }

        if (ruleViewControls != null) {
            String filepath = Constants.datapath + "/" + IFTTT_VIEW_CONFIGURE;
            String context = ruleViewControls.toString();
            FileUtils.writeFile(filepath, context);
        }
    }

    /**
     * Writes the given text as the push-message file through FileUtils.writeNewFile. It is called
     * by RefreshMessageData, RemoveMessageData and AddMessageData after they change pushMsgList.
     */
    public static void SavePushMessage(String data) {
        String filepath = Constants.datapath +"/" + PUSH_MESSAGES;
        String context = data;
        FileUtils.writeNewFile(filepath, context);
    }

    /**
     * Loads each wrapper from its file inside its own try block, so a missing or unreadable file
     * is only logged and the next file is still read. A failed read leaves the field as it was. A
     * field that is still null afterwards is replaced with an empty wrapper, so
     * factoryDataFormLocal and the push methods can use it without a null check on the wrapper.
     */
    public static void getDataFromLocal() {
        Gson gson = new Gson();
        try {
            String filepath = Constants.datapath + "/" + LOCAL_DATA_GADGETCONFIGURE;
            StringBuilder s_gadget_conf = FileUtils.readFile(filepath, Charset.defaultCharset().name());
            // A null parse result is caught by the null check that follows, not by the catch.
            configureList = gson.fromJson(s_gadget_conf.toString(), OctopusGadgetList.class);
        } catch (Exception e) {
            DebugLog.i2file(e.toString());
        }

        if (configureList == null) {
            configureList = new OctopusGadgetList();
        }

        try {
            String filepath = Constants.datapath + "/" + LOCAL_DATA_IFTTTRULE;
            StringBuilder s_ifttt_rule = FileUtils.readFile(filepath, Charset.defaultCharset().name());
            iftttRules = gson.fromJson(s_ifttt_rule.toString(), OctopusLinkageList.class);
        } catch (Exception e) {
            DebugLog.i2file(e.toString());
        }

        if (iftttRules == null) {
            iftttRules = new OctopusLinkageList();
        }

        try {
            String filepath = Constants.datapath + "/" + LOCAL_DATA_HUBSTATUS;
            StringBuilder s_hub_status = FileUtils.readFile(filepath, Charset.defaultCharset().name());
            hubsStatus = gson.fromJson(s_hub_status.toString(), OctopusHubStatusList.class);
        } catch (Exception e) {
            DebugLog.i2file(e.toString());
        }

        if (hubsStatus == null) {
            hubsStatus = new OctopusHubStatusList();
        }

        try {
            String filepath = Constants.datapath + "/" + LOCAL_DATA_GADGETTYPEINFO;
            StringBuilder s_gadget_type_info = FileUtils.readFile(filepath, Charset.defaultCharset().name());
            gadgetSupportList = gson.fromJson(s_gadget_type_info.toString(), OctopusGadgetTypeList.class);
        } catch (Exception e) {
            DebugLog.i2file(e.toString());
        }

        if (gadgetSupportList == null) {
            gadgetSupportList = new OctopusGadgetTypeList();
        }

        try {
            String filepath = Constants.datapath + "/" + LOCAL_DATA_ROOM;
            StringBuilder s_room = FileUtils.readFile(filepath, Charset.defaultCharset().name());
            roomlist = gson.fromJson(s_room.toString(), OctopusRoomList.class);
        } catch (Exception e) {
            DebugLog.i2file(e.toString());
        }

        if (roomlist == null) {
            roomlist = new OctopusRoomList();
        }

        try {
            String filepath = Constants.datapath + "/" + IFTTT_VIEW_CONFIGURE;
            StringBuilder s_iftttview = FileUtils.readFile(filepath, Charset.defaultCharset().name());
            ruleViewControls = gson.fromJson(s_iftttview.toString(), IFTTTControlsManager.RuleViewControls.class);
        } catch (Exception e) {
            DebugLog.i2file(e.toString());
        }

        // When no view controls were stored, no empty object is created; instead
        // GetGadgetRuleControls is called on a new IFTTTControlsManager.
        if (ruleViewControls==null){
            IFTTTControlsManager iftttControlsManager = new IFTTTControlsManager();
            iftttControlsManager.GetGadgetRuleControls();
        }

        try {
            String filepath = Constants.datapath + "/" + PUSH_MESSAGES;
            StringBuilder s_push_message = FileUtils.readFile(filepath, Charset.defaultCharset().name());
            pushMessageInfoList = gson.fromJson(s_push_message.toString(), OctopusPushMessageInfoList.class);
        } catch (Exception e) {
            DebugLog.i2file(e.toString());
        }

        if (pushMessageInfoList == null) {
            pushMessageInfoList = new OctopusPushMessageInfoList();
        }
    }

    /**
     * Copies the loaded wrappers into the flat lists that the rest of the app reads. Each block
     * clears and refills its list only when both the wrapper and its array are non-null; otherwise
     * that list keeps its current contents. getDataFromLocal must run first, since it creates the
     * wrappers.
     */
    public static void factoryDataFormLocal() {
        if (configureList != null && configureList.getGadgetConfigureList() != null) {
            gadgetConfigureList.clear();
            for (OctopusGadgetInfo gadgetConfigure : configureList.getGadgetConfigureList()) {
                gadgetConfigureList.add(gadgetConfigure);
            }
        }
        if (gadgetSupportList != null && gadgetSupportList.getGadget_type_list() != null) {
            gadgetSupportItems.clear();
            for (OctopusGadgetType gadgetSupportItem : gadgetSupportList.getGadget_type_list()) {
                gadgetSupportItems.add(gadgetSupportItem);
            }
        }
        if (hubsStatus != null && hubsStatus.getHubs() != null) {
            hubStatus.clear();
            gadgetStatusList.clear();
            // Hubs and their gadgets are flattened together. With hub A holding gadgets a1 and a2
            // and hub B holding b1, hubStatus becomes [A, B] and gadgetStatusList becomes [a1, a2,
            // b1].
            for (OctopusHubStatus h : hubsStatus.getHubs()) {
                hubStatus.add(h);
                for (OctopusGadgetStatus gs : h.getGadgets()) {
                    gadgetStatusList.add(gs);
                }
            }
        }

        if (iftttRules != null && iftttRules.getRules() != null) {
            iftttRuleList.clear();
            for (OctopusLinkageInfo rules : iftttRules.getRules()) {
                iftttRuleList.add(rules);
            }
        }

        if (roomlist != null && roomlist.getRooms() != null) {
            rooms.clear();
            for (OctopusRoomInfo room : roomlist.getRooms()) {
                rooms.add(room);
            }
        }

        if (pushMessageInfoList != null && pushMessageInfoList.getPushMessageInfos() != null){
            pushMsgList.clear();
            for (OctopusPushMessageInfo pushMessageInfo : pushMessageInfoList.getPushMessageInfos()){
                pushMsgList.add(pushMessageInfo);
            }
        }

    }



    /**
     * Turns an action value into display text for a gadget type. It searches the first type whose
     * id equals gadgetType, and within that type the first action whose id equals actionId. For a
     * range parameter the text is the action's view title, a space and param[0]; for example,
     * title "Level" with {"40"} gives "Level 40". Otherwise the text is the description of the
     * option whose value equals param[0]. An unknown type or action, or no matching option,
     * returns an empty string. Once an action matches, param needs at least one element.
     */
    public static String GetActionValue(String gadgetType, String actionId, String[] param) {
        String AttrValue = "";
        for (OctopusGadgetType supportItem : gadgetSupportItems) {
            if (supportItem.getGadget_type_id().equals(gadgetType)) {
                for (OctopusGadgetActionDescription attributeDescription : supportItem.getDescription().getActions()) {
                    if (attributeDescription.getAction_id().equals(actionId)) {
                        if (attributeDescription.getParam().isRange()) {
                            AttrValue = attributeDescription.getAction_view_title()+" "+param[0];
                        } else {
                            for (OctopusGadgetAttributeValueOptionDescription valueDescriptions : attributeDescription.getParam().getValues()) {
                                if (valueDescriptions.getValue().equals(param[0])) {
                                    AttrValue = valueDescriptions.getValue_description();
                                    break;
                                }
                            }
                        }
                        // Stops at the first matching action here and at the first matching type
                        // below, so later duplicates in either list are never read.
                        break;
                    }
                }
                break;
            }
        }
        return AttrValue;
    }

    /**
     * Runs the same search as GetActionValue, but over the type's attributes instead of its
     * actions. One difference: when no option value equals param[0], it returns the attribute's
     * view title rather than an empty string. A range attribute still gives the title, a space and
     * param[0]. An unknown type or attribute id returns an empty string.
     */
    public static String GetAttributeValue(String gadgetType,String attrId,String[] param){
        String AttrValue = "";
        for (OctopusGadgetType supportItem : gadgetSupportItems) {
            if (supportItem.getGadget_type_id().equals(gadgetType)) {
                for (OctopusGadgetAttributeDescription attributeDescription : supportItem.getDescription().getAttributes()) {
                    if (attributeDescription.getAttribute_id().equals(attrId)) {
                        if (attributeDescription.getAttribute_value().isRange()) {
                            AttrValue = attributeDescription.getAttribute_view_title()+" "+param[0];
                        } else {
                            for (OctopusGadgetAttributeValueOptionDescription valueDescriptions : attributeDescription.getAttribute_value().getValues()) {
                                if (valueDescriptions.getValue().equals(param[0])) {
                                    AttrValue = valueDescriptions.getValue_description();
                                    break;
                                }
                            }
                            // A matching option whose description StringUtils.isBlank reports as
                            // blank also falls back to the title.
                            if (StringUtils.isBlank(AttrValue))
                                AttrValue = attributeDescription.getAttribute_view_title();
                        }
                        break;
                    }
                }
                break;
            }
        }
        return AttrValue;
    }

    /**
     * Builds the history text for a gadget message. Because the literal is the string tested with
     * endsWith, each check is true when msgStatusId is "0x0N" itself or a tail of it such as "01"
     * or "1". Statuses 0x01 to 0x03 map to fixed resource strings. Status 0x04 looks up the first
     * event parameter through GetAttributeValue, using the message's source type id as the gadget
     * type. Any other id, or 0x04 without parameters, returns an empty string.
     */
    public static String getGadgetMsgAttributeName(String msgStatusId,OctopusHistoryMessageSummary m_hsi){
        String result = "";
        String tempAattrName = "";
        String tempAattrValue = "";
        if ("0x01".endsWith(msgStatusId)){
            result = OctopusApplication.getResStr(R.string.custom_guide_txt18);
        }
        if ("0x02".endsWith(msgStatusId)){
            result = OctopusApplication.getResStr(R.string.custom_guide_txt19);
        }
        if ("0x03".endsWith(msgStatusId)){
            result = OctopusApplication.getResStr(R.string.custom_guide_txt20);
        }
        if ("0x04".endsWith(msgStatusId) && m_hsi.getEvent_params()!=null && m_hsi.getEvent_params().length>0){
            tempAattrValue = SmartifyDataManager.GetAttributeValue(m_hsi.getSource_type_id(), m_hsi.getEvent_params()[0].getKey(),new String[]{m_hsi.getEvent_params()[0].getValue()});
            // tempAattrName stays empty, so the result is a single space followed by the looked-up
            // attribute text.
            result = tempAattrName+" "+tempAattrValue;
        }
        return result;
    }

    /**
     * Maps rule message statuses 0x01 to 0x05 to their resource strings, using the same suffix
     * matching as getGadgetMsgAttributeName; any other id gives an empty string.
     */
    public static String getRuleMsgAttributeName(String msgStatusId){
        String result = "";
        if ("0x01".endsWith(msgStatusId)){
            result = OctopusApplication.getResStr(R.string.custom_guide_txt21);
        }
        if ("0x02".endsWith(msgStatusId)){
            result = OctopusApplication.getResStr(R.string.custom_guide_txt22);
        }
        if ("0x03".endsWith(msgStatusId)){
            result = OctopusApplication.getResStr(R.string.custom_guide_txt23);
        }
        if ("0x04".endsWith(msgStatusId)){
            result = OctopusApplication.getResStr(R.string.custom_guide_txt24);
        }
        if ("0x05".endsWith(msgStatusId)){
            result = OctopusApplication.getResStr(R.string.custom_guide_txt25);
        }
        return result;
    }

    /**
     * Returns the same strings as getRuleMsgAttributeName and also sets the row icon: added for
     * 0x01, lost for 0x03, and connect for 0x02, 0x04 and 0x05. An unmatched id leaves the
     * ImageView unchanged.
     */
    public static String getRuleMsgAttributeNameAndSetIcon(ImageView iv,String msgStatusId){
        String result = "";
        if ("0x01".endsWith(msgStatusId)){
            result = OctopusApplication.getResStr(R.string.custom_guide_txt21);
            iv.setImageResource(R.drawable.img_history_item_added);
        }
        if ("0x02".endsWith(msgStatusId)){
            result = OctopusApplication.getResStr(R.string.custom_guide_txt22);
            iv.setImageResource(R.drawable.img_history_item_connect);
        }
        if ("0x03".endsWith(msgStatusId)){
            result = OctopusApplication.getResStr(R.string.custom_guide_txt23);
            iv.setImageResource(R.drawable.img_history_item_lost);
        }
        if ("0x04".endsWith(msgStatusId)){
            result = OctopusApplication.getResStr(R.string.custom_guide_txt24);
            iv.setImageResource(R.drawable.img_history_item_connect);
        }
        if ("0x05".endsWith(msgStatusId)){
            result = OctopusApplication.getResStr(R.string.custom_guide_txt25);
            iv.setImageResource(R.drawable.img_history_item_connect);
        }
        return result;
    }

    /**
     * Fills a history detail row. Event types 0x01 to 0x03 give fixed text and icons, matched by
     * the same suffix test as above. For 0x04, each event parameter is run through
     * GetAttributeValue and SetAttributeIcon in turn, and each pass overwrites the text and the
     * icon, so the last parameter decides both. With parameters (A,"1") then (B,"0"), the row
     * shows B's text and icon.
     */
    public static String GetAttributeNameAndSetIcon(String gadgetTypeId, ImageView iv, OctopusHistoryMessageDetail detailItem) {
        String AttrValue = "";
        String tempAattrName = "";
        String tempAattrValue = "";
        if ("0x01".endsWith(detailItem.getEvent_type())){
            AttrValue = OctopusApplication.getResStr(R.string.custom_guide_txt18);
            iv.setImageResource(R.drawable.img_history_item_added);
        }
        if ("0x02".endsWith(detailItem.getEvent_type())){
            AttrValue = OctopusApplication.getResStr(R.string.custom_guide_txt19);
            iv.setImageResource(R.drawable.img_history_item_connect);
        }
        if ("0x03".endsWith(detailItem.getEvent_type())){
            AttrValue = OctopusApplication.getResStr(R.string.custom_guide_txt20);
            iv.setImageResource(R.drawable.img_history_item_lost);
        }
        if ("0x04".endsWith(detailItem.getEvent_type())){
            // In this branch getEvent_params must not return null, since no guard is made before
            // the loop.
            for (OctopusHistoryMessageDetailEventParameter attrName : detailItem.getEvent_params()){
                tempAattrName = attrName.getKey();
                tempAattrValue = attrName.getValue();
                AttrValue = SmartifyDataManager.GetAttributeValue(gadgetTypeId, tempAattrName, new String[]{tempAattrValue});
                SetAttributeIcon(iv,tempAattrName,new String[]{tempAattrValue});
            }
        }
        return AttrValue;
    }

    /**
     * Picks the history icon from an attribute id and its value. For the two-state ids, the value
     * "1" selects the first image and any other value selects the second. The wireless id and the
     * two camera ids set a fixed image without reading param, so param may be empty for them. Any
     * other id leaves the ImageView unchanged, and all id comparisons are exact and
     * case-sensitive.
     */
    public static void SetAttributeIcon(ImageView iv, String attrId,String[] param){
        if (attrId.equals("0x00020000")) {//light
            if (param[0].equals("1"))
            {
                iv.setImageResource(R.drawable.img_history_item_light_on);
            } else {
                iv.setImageResource(R.drawable.img_history_item_light_off);
            }

        } else if (attrId.equals("0x00030000")) {//plug
            if (param[0].equals("1"))
            {
                iv.setImageResource(R.drawable.img_history_item_plug_on);
            } else {
                iv.setImageResource(R.drawable.img_history_item_plug_off);
            }

        } else if (attrId.equals("0x00040000")) {//music
            if (param[0].equals("1"))
            {
                iv.setImageResource(R.drawable.img_history_item_play);
            } else {
                iv.setImageResource(R.drawable.img_history_item_pause);
            }

        }  else if (attrId.equals("0x00070000")) {
            if (param[0].equals("1"))
            {
                iv.setImageResource(R.drawable.img_history_item_sb);
            } else {
                iv.setImageResource(R.drawable.img_history_item_nosb);
            }

        } else if (attrId.equals("0x000a0000")) {//door
            if (param[0].equals("1"))
            {
                iv.setImageResource(R.drawable.img_history_item_door_on);
            } else {
                iv.setImageResource(R.drawable.img_history_item_door_off);
            }
        } else if (attrId.equals("0x00010000")) {//wireless
            iv.setImageResource(R.drawable.img_history_item_wireless_on);
        } else if (attrId.equals("0x0011000a") || attrId.equals("0x0011000e")) {//camera
            iv.setImageResource(R.drawable.img_history_item_camera);
        } else if (attrId.equals("0x0011000g")) {//camera power
            if (param[0].equals("1")) {
                iv.setImageResource(R.drawable.img_history_item_camera_poweron);
            } else {
                iv.setImageResource(R.drawable.img_history_item_camera_poweroff);
            }
        }
    }

    /**
     * Rebuilds the push-message settings from the current gadgets and rules, then saves them.
     * Gadgets of type "9", "21" or "10000" each get a "gadget" entry, and each rule with
     * conditions gets a "rule" entry. Every new entry starts with its flag on and then takes the
     * flag of an old entry with the same data id. Old entries with no counterpart are dropped.
     */
    public static void RefreshMessageData(){
        List<OctopusPushMessageInfo> octopusPushMessageInfos = new ArrayList<OctopusPushMessageInfo>();
        for (OctopusGadgetInfo gadgetInfo : gadgetConfigureList){
            if (gadgetInfo.getGadgetTypeID().equals("9") || gadgetInfo.getGadgetTypeID().equals("21") || gadgetInfo.getGadgetTypeID().equals("10000")){
                OctopusPushMessageInfo octopusPushMessageInfo = new OctopusPushMessageInfo();
                octopusPushMessageInfo.setData_id(gadgetInfo.getGadgetID());
                octopusPushMessageInfo.setData_type_id(gadgetInfo.getGadgetTypeID());
                octopusPushMessageInfo.setData_type("gadget");
                octopusPushMessageInfo.setData_name(gadgetInfo.getGadgetName());
                octopusPushMessageInfo.setPush_msg_flag(true);
                // For gadget entries the description carries the gadget's room id; rule entries
                // get an empty description below.
                octopusPushMessageInfo.setData_description(gadgetInfo.getRoom_id());
                octopusPushMessageInfos.add(octopusPushMessageInfo);
            }
        }
        for (OctopusLinkageInfo rules : iftttRuleList){
            // getConditions must return an array here. A condition-less rule with a null rule id
            // is neither deleted nor listed.
            if (rules.getConditions().length==0){
                // rules without conditions are deleted instead of listed
                if (rules.getRuleId()!=null){
                    OctopusLinkageManagerProxy linkageManagerProxy = (OctopusLinkageManagerProxy) OctopusCommunicationEngine.getInstance().getCommProxyManager().getProxy("LinkageManagerProxy");
                    linkageManagerProxy.deleteLinkage(rules.getRuleId());
                }
            } else{
                OctopusPushMessageInfo octopusPushMessageInfo = new OctopusPushMessageInfo();
                octopusPushMessageInfo.setData_id(rules.getRuleId());
                // The rule's type id comes from the gadget of its first condition; if no
                // configured gadget has that id, the entry gets no type id.
                for (OctopusGadgetInfo gadgetInfo1 : gadgetConfigureList)
                {
                    if (gadgetInfo1.getGadgetID().equals(rules.getConditions()[0].getGadgetID()))
                    {
                        octopusPushMessageInfo.setData_type_id(gadgetInfo1.getGadgetTypeID());
                        break;
                    }
                }
                octopusPushMessageInfo.setData_type("rule");
                octopusPushMessageInfo.setData_name(rules.getRuleName());
                octopusPushMessageInfo.setPush_msg_flag(true);
                octopusPushMessageInfo.setData_description("");
                octopusPushMessageInfos.add(octopusPushMessageInfo);
            }
        }


        // keep the push flag the user already chose for known entries
        for (OctopusPushMessageInfo octopusPushMessageInfo1 : octopusPushMessageInfos){
            // For example, if rule R was switched off earlier, the rebuilt entry for R is set back
            // to off, while a new gadget that is absent from pushMsgList keeps true.
            for (OctopusPushMessageInfo octopusPushMessageInfo : pushMsgList)
            {
                if (octopusPushMessageInfo1.getData_id().equals(octopusPushMessageInfo.getData_id()))
                {
                    octopusPushMessageInfo1.setPush_msg_flag(octopusPushMessageInfo.isPush_msg_flag());
                    break;
                }
            }
        }
        // Replaces the shared list with the rebuilt one rather than editing it in place.
        pushMsgList = octopusPushMessageInfos;
        // The array is sized exactly, so toArray fills it in place and the wrapper's array ends up
        // holding the entries. pushMessageInfoList must be non-null here, which getDataFromLocal
        // ensures.
        pushMessageInfoList.setPushMessageInfos(new OctopusPushMessageInfo[octopusPushMessageInfos.size()]);
        pushMsgList.toArray(pushMessageInfoList.getPushMessageInfos());
        SavePushMessage(pushMessageInfoList.toString());
    }

    /**
     * Removes the first entry with the given data id and saves the rest; an unknown id only
     * rewrites the file with the list unchanged. The file is written from a new wrapper, so the
     * static pushMessageInfoList keeps its earlier array.
     */
    public static void RemoveMessageData(String dataId){
        for (OctopusPushMessageInfo octopusPushMessageInfo : pushMsgList){
            if (octopusPushMessageInfo.getData_id().equals(dataId)){
                pushMsgList.remove(octopusPushMessageInfo);
                // The break ends the for-each right after the removal; letting the iterator
                // continue over the changed list could throw ConcurrentModificationException.
                break;
            }
        }
        OctopusPushMessageInfoList octopusPushMessageInfoList = new OctopusPushMessageInfoList();
        octopusPushMessageInfoList.setPushMessageInfos(new OctopusPushMessageInfo[pushMsgList.size()]);
        pushMsgList.toArray(octopusPushMessageInfoList.getPushMessageInfos());
        SavePushMessage(octopusPushMessageInfoList.toString());
    }

    /**
     * Appends the entry without checking for an existing one with the same data id, then saves the
     * whole list. As in RemoveMessageData, pushMessageInfoList itself is not updated.
     */
    public static void AddMessageData(OctopusPushMessageInfo octopusPushMessageInfo){
        pushMsgList.add(octopusPushMessageInfo);
        OctopusPushMessageInfoList octopusPushMessageInfoList = new OctopusPushMessageInfoList();
        octopusPushMessageInfoList.setPushMessageInfos(new OctopusPushMessageInfo[pushMsgList.size()]);
        pushMsgList.toArray(octopusPushMessageInfoList.getPushMessageInfos());
        SavePushMessage(octopusPushMessageInfoList.toString());
    }

}
