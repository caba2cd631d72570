/*
 * Builds a fixed table of the rule attributes each gadget type offers and looks entries up by type
 * id. GetGadgetRuleControls has to run before GetGadgetRuleAttributeControls. It asks
 * GetGadgetRuleRuleControlsInfo for eight type ids and stores the result in the shared
 * SmartifyDataManager.ruleViewControls, which the lookup then scans. GetGadgetSupportItem searches
 * another shared list, SmartifyDataManager.gadgetSupportItems, in the same way. Both lookups
 * return a new, empty object instead of null when nothing matches. The inner classes are plain
 * holders whose fields carry Gson's @Expose mark.
 */
package com.alratec.model;

import com.google.gson.annotations.Expose;
import com.alratec.R;
import com.alratec.communication.message.BaseEntity;
import com.alratec.communication.message.OctopusGadgetType;
import com.alratec.communication.service.OctopusApplication;

public class IFTTTControlsManager
{

    /**
     * Returns the first stored entry whose type id equals type_id, found by a linear scan of the
     * array. With no match, the caller gets a new RuleControls whose fields are all null or false.
     * The method depends on GetGadgetRuleControls having set SmartifyDataManager.ruleViewControls;
     * if that field is null, the call throws a NullPointerException.
     */
    public RuleControls GetGadgetRuleAttributeControls(String type_id)
    {
        RuleControls m_RuleControls = new RuleControls();

        for (RuleControls controls : SmartifyDataManager.ruleViewControls.getViewControls())
        {
            if (controls.getGadget_type_id().equals(type_id))
            {
                m_RuleControls = controls;
                break;
            }
        }

        return m_RuleControls;
    }

    /**
     * Calls equals on type_id, so a null type_id throws; the first match ends the scan, and no
     * match yields a freshly constructed OctopusGadgetType.
     */
    public OctopusGadgetType GetGadgetSupportItem(String type_id)
    {
        OctopusGadgetType supportItem = new OctopusGadgetType();

        for (OctopusGadgetType item : SmartifyDataManager.gadgetSupportItems)
        {
            if (type_id.equals(item.getGadget_type_id()))
            {
                supportItem = item;
                break;
            }
        }
        return supportItem;
    }

    /**
     * Builds a new RuleControls for one type id from a hard-coded table, looking up each attribute
     * label through OctopusApplication.getResStr on every call. Each entry carries an attribute
     * id, a one-element value array, the operator "=", a view name and trigger_view/action_view
     * flags, and the container gets addIf/addThen flags. A type id outside the handled set, for
     * example "7", comes back with only gadget_type_id = "7" set, a null control list and both
     * flags false.
     */
    public RuleControls GetGadgetRuleRuleControlsInfo(String type_id)
    {
        RuleControls ruleControls = new RuleControls();
        ruleControls.setGadget_type_id(type_id);

        // Type 9 has two entries on the same attribute id that differ only in value ("1" and "0");
        // both have trigger_view true and action_view false.
        if (type_id.equals("9"))
        {

            RuleControl[] controls = new RuleControl[2];
            RuleControl ruleControl = new RuleControl();

            //trigger val
            ruleControl.setAttribute_id("0x000a0000");
            ruleControl.setAttribute_name(OctopusApplication.getResStr(R.string.custom_guide_txt30));
            String[] valString1 = {"1"};
            ruleControl.setAttribute_value(valString1);
            ruleControl.setAction_view(false);
            ruleControl.setTrigger_view(true);

            ruleControl.setAttribute_option("=");
            ruleControl.setView_name("IFTTTGadgetStateWidget");
            controls[0] = ruleControl;


            RuleControl ruleControl1 = new RuleControl();
            ruleControl1.setAttribute_id("0x000a0000");
            ruleControl1.setAttribute_name(OctopusApplication.getResStr(R.string.custom_guide_txt31));
            String[] valString2 = {"0"};
            ruleControl1.setAttribute_value(valString2);
            ruleControl1.setAction_view(false);
            ruleControl1.setTrigger_view(true);

            ruleControl1.setAttribute_option("=");
            ruleControl1.setView_name("IFTTTGadgetStateWidget");
            controls[1] = ruleControl1;

            // addThen stays false here, in line with no entry of this type having action_view set.
            ruleControls.setAddIf(true);
            ruleControls.setAddThen(false);

            ruleControls.setRuleControlList(controls);
        }
        else if (type_id.equals("12"))
        {

            RuleControl[] controls = new RuleControl[1];
            RuleControl ruleControl = new RuleControl();

            //trigger val
            ruleControl.setAttribute_id("0x00010000");
            ruleControl.setAttribute_name(OctopusApplication.getResStr(R.string.custom_guide_txt32));
            String[] valString1 = {"1"};
            ruleControl.setAttribute_value(valString1);
            ruleControl.setAction_view(false);
            ruleControl.setTrigger_view(true);

            ruleControl.setAttribute_option("=");
            ruleControl.setView_name("IFTTTGadgetStateWidget");
            controls[0] = ruleControl;

            ruleControls.setAddIf(true);
            ruleControls.setAddThen(false);

            ruleControls.setRuleControlList(controls);
        }
        else if (type_id.equals("14") || type_id.equals("4") || type_id.equals("6"))
        {
            // Three entries. The first two use one attribute id, with values "1" and "0", and are
            // flagged for both trigger and action. The third uses a different attribute id and is
            // flagged for action only. addIf and addThen are both true.
            RuleControl[] controls = new RuleControl[3];
            RuleControl ruleControl = new RuleControl();

            //trigger val
            ruleControl.setAttribute_id("0x00030000");
            ruleControl.setAttribute_name(OctopusApplication.getResStr(R.string.custom_guide_txt33));
            String[] valString1 = {"1"};
            ruleControl.setAttribute_value(valString1);
            ruleControl.setAction_view(true);
            ruleControl.setTrigger_view(true);

            ruleControl.setAttribute_option("=");
            ruleControl.setView_name("IFTTTGadgetStateWidget");
            controls[0] = ruleControl;


            RuleControl ruleControl1 = new RuleControl();
            ruleControl1.setAttribute_id("0x00030000");
            ruleControl1.setAttribute_name(OctopusApplication.getResStr(R.string.custom_guide_txt34));
            String[] valString2 = {"0"};
            ruleControl1.setAttribute_value(valString2);
            ruleControl1.setAction_view(true);
            ruleControl1.setTrigger_view(true);

            ruleControl1.setAttribute_option("=");
            ruleControl1.setView_name("IFTTTGadgetStateWidget");
            controls[1] = ruleControl1;


            //action val
            RuleControl ruleControl2 = new RuleControl();
            ruleControl2.setAttribute_id("0x00031000");
            ruleControl2.setAttribute_name(OctopusApplication.getResStr(R.string.custom_guide_txt35));
            String[] valString3 = {"0"};
            ruleControl2.setAttribute_value(valString3);
            ruleControl2.setAction_view(true);
            ruleControl2.setTrigger_view(false);

            ruleControl2.setAttribute_option("=");
            ruleControl2.setView_name("IFTTTGadgetStateWidget");
            controls[2] = ruleControl2;


            ruleControls.setAddIf(true);
            ruleControls.setAddThen(true);

            ruleControls.setRuleControlList(controls);
        }
        else if (type_id.equals("20"))
        {
            // Type 20 has four entries: two on one attribute id flagged for both trigger and
            // action, then two action-only entries on two further attribute ids.
            RuleControl[] controls = new RuleControl[4];
            RuleControl ruleControl = new RuleControl();

            //trigger val
            ruleControl.setAttribute_id("0x00020000");
            ruleControl.setAttribute_name(OctopusApplication.getResStr(R.string.custom_guide_txt36));
            String[] valString1 = {"1"};
            ruleControl.setAttribute_value(valString1);
            ruleControl.setAction_view(true);
            ruleControl.setTrigger_view(true);

            ruleControl.setAttribute_option("=");
            ruleControl.setView_name("IFTTTGadgetStateWidget");
            controls[0] = ruleControl;

            RuleControl ruleControl1 = new RuleControl();
            ruleControl1.setAttribute_id("0x00020000");
            ruleControl1.setAttribute_name(OctopusApplication.getResStr(R.string.custom_guide_txt37));
            String[] valString2 = {"0"};
            ruleControl1.setAttribute_value(valString2);
            ruleControl1.setAction_view(true);
            ruleControl1.setTrigger_view(true);

            ruleControl1.setAttribute_option("=");
            ruleControl1.setView_name("IFTTTGadgetStateWidget");
            controls[1] = ruleControl1;


            //action val
            RuleControl ruleControl2 = new RuleControl();
            ruleControl2.setAttribute_id("0x00020001");
            ruleControl2.setAttribute_name(OctopusApplication.getResStr(R.string.custom_guide_txt38));
            String[] valString3 = {"0"};
            ruleControl2.setAttribute_value(valString3);
            ruleControl2.setAction_view(true);
            ruleControl2.setTrigger_view(false);

            ruleControl2.setAttribute_option("=");
            // This is the only entry in the whole table whose view name is GadgetSliderControl;
            // every other entry uses IFTTTGadgetStateWidget.
            ruleControl2.setView_name("GadgetSliderControl");
            controls[2] = ruleControl2;

            RuleControl ruleControl3 = new RuleControl();
            ruleControl3.setAttribute_id("0x00021000");
            ruleControl3.setAttribute_name(OctopusApplication.getResStr(R.string.custom_guide_txt39));
            String[] valString4 = {"0"};
            ruleControl3.setAttribute_value(valString4);
            ruleControl3.setAction_view(true);
            ruleControl3.setTrigger_view(false);

            ruleControl3.setAttribute_option("=");
            ruleControl3.setView_name("IFTTTGadgetStateWidget");
            controls[3] = ruleControl3;

            ruleControls.setAddIf(true);
            ruleControls.setAddThen(true);

            ruleControls.setRuleControlList(controls);
        }
        else if (type_id.equals("21"))
        {
            RuleControl[] controls = new RuleControl[2];
            RuleControl ruleControl = new RuleControl();

            //trigger val
            ruleControl.setAttribute_id("0x00070000");
            ruleControl.setAttribute_name(OctopusApplication.getResStr(R.string.custom_guide_txt40));
            String[] valString1 = {"1"};
            ruleControl.setAttribute_value(valString1);
            ruleControl.setAction_view(false);
            ruleControl.setTrigger_view(true);

            ruleControl.setAttribute_option("=");
            ruleControl.setView_name("IFTTTGadgetStateWidget");
            controls[0] = ruleControl;

            RuleControl ruleControl1 = new RuleControl();
            ruleControl1.setAttribute_id("0x00070000");
            ruleControl1.setAttribute_name(OctopusApplication.getResStr(R.string.custom_guide_txt41));
            String[] valString2 = {"0"};
            ruleControl1.setAttribute_value(valString2);
            ruleControl1.setAction_view(false);
            ruleControl1.setTrigger_view(true);

            ruleControl1.setAttribute_option("=");
            ruleControl1.setView_name("IFTTTGadgetStateWidget");
            controls[1] = ruleControl1;


            ruleControls.setAddIf(true);
            ruleControls.setAddThen(false);

            ruleControls.setRuleControlList(controls);
        }
        else if (type_id.equals("2"))
        {
            RuleControl[] controls = new RuleControl[2];
            RuleControl ruleControl = new RuleControl();

            //trigger val
            ruleControl.setAttribute_id("0x00040000");
            ruleControl.setAttribute_name(OctopusApplication.getResStr(R.string.custom_guide_txt42));
            String[] valString1 = {"1"};
            ruleControl.setAttribute_value(valString1);
            ruleControl.setAction_view(true);
            ruleControl.setTrigger_view(true);

            ruleControl.setAttribute_option("=");
            ruleControl.setView_name("IFTTTGadgetStateWidget");
            controls[0] = ruleControl;

            RuleControl ruleControl1 = new RuleControl();
            ruleControl1.setAttribute_id("0x00040000");
            ruleControl1.setAttribute_name(OctopusApplication.getResStr(R.string.custom_guide_txt43));
            String[] valString2 = {"2"};
            ruleControl1.setAttribute_value(valString2);
            ruleControl1.setAction_view(true);
            ruleControl1.setTrigger_view(true);

            ruleControl1.setAttribute_option("=");
            ruleControl1.setView_name("IFTTTGadgetStateWidget");
            controls[1] = ruleControl1;


            ruleControls.setAddIf(true);
            ruleControls.setAddThen(true);

            ruleControls.setRuleControlList(controls);
        }

        return ruleControls;
    }

    /**
     * Replaces SmartifyDataManager.ruleViewControls with a new table on each call, discarding the
     * previous one, so repeated calls also re-read the resource labels. The array holds the eight
     * handled ids in the order 9, 12, 14, 4, 6, 20, 21, 2. Because the ids are distinct, that
     * order does not change which entry GetGadgetRuleAttributeControls finds.
     */
    public void GetGadgetRuleControls()
    {
        SmartifyDataManager.ruleViewControls = new RuleViewControls();
        RuleControls[] ruleControlses = new RuleControls[8];
        ruleControlses[0] = GetGadgetRuleRuleControlsInfo("9");
        ruleControlses[1] = GetGadgetRuleRuleControlsInfo("12");
        ruleControlses[2] = GetGadgetRuleRuleControlsInfo("14");
        ruleControlses[3] = GetGadgetRuleRuleControlsInfo("4");
        ruleControlses[4] = GetGadgetRuleRuleControlsInfo("6");
        ruleControlses[5] = GetGadgetRuleRuleControlsInfo("20");
        ruleControlses[6] = GetGadgetRuleRuleControlsInfo("21");
        ruleControlses[7] = GetGadgetRuleRuleControlsInfo("2");

        SmartifyDataManager.ruleViewControls.setViewControls(ruleControlses);
    }

    /**
     * A non-static inner class, so constructing one needs an IFTTTControlsManager instance; it
     * holds the array that GetGadgetRuleAttributeControls scans.
     */
    public class RuleViewControls extends BaseEntity
    {
        @Expose
        private RuleControls[] viewControls;

        public RuleControls[] getViewControls()
        {
            return viewControls;
        }

        public void setViewControls(RuleControls[] viewControls)
        {
            this.viewControls = viewControls;
        }
    }


    /**
     * Groups one gadget type's entries with the addIf/addThen flags; GetGadgetRuleRuleControlsInfo
     * fills it, and GetGadgetRuleAttributeControls returns an empty one when nothing matches.
     */
    public class RuleControls extends BaseEntity
    {
        @Expose
        private String gadget_type_id;
        @Expose
        private RuleControl[] ruleControlList;
        /**
         * Read through isAddIf() and written through setAddIf(); a new instance starts false,
         * which is what unknown type ids return.
         */
        @Expose
        private boolean isAddIf;
        @Expose
        private boolean isAddThen;

        /**
         * Returns the stored array itself rather than a copy, so a caller's changes to it show in
         * the shared table.
         */
        public RuleControl[] getRuleControlList()
        {
            return ruleControlList;
        }

        public void setRuleControlList(RuleControl[] ruleControlList)
        {
            this.ruleControlList = ruleControlList;
        }

        public String getGadget_type_id()
        {
            return gadget_type_id;
        }

        public void setGadget_type_id(String gadget_type_id)
        {
            this.gadget_type_id = gadget_type_id;
        }

        public boolean isAddIf()
        {
            return isAddIf;
        }

        public void setAddIf(boolean isAddIf)
        {
            this.isAddIf = isAddIf;
        }

        public boolean isAddThen()
        {
            return isAddThen;
        }

        public void setAddThen(boolean isAddThen)
        {
            this.isAddThen = isAddThen;
        }

    }

    /**
     * One selectable attribute entry. In this file attribute_value always holds a single string
     * and attribute_option is always "=", though the field types allow more.
     */
    public class RuleControl extends BaseEntity
    {
        @Expose
        private String attribute_id;
        /**
         * The setter and getter pass this array by reference, so the array given to
         * setAttribute_value is the same one later returned.
         */
        @Expose
        private String[] attribute_value;
        @Expose
        private String attribute_name;
        /**
         * trigger_view and action_view are independent flags; every entry built in this file sets
         * at least one of them.
         */
        @Expose
        private boolean trigger_view;
        @Expose
        private boolean action_view;
        @Expose
        private String attribute_option;
        @Expose
        private String view_name;

        public String getAttribute_id()
        {
            return attribute_id;
        }

        public void setAttribute_id(String attribute_id)
        {
            this.attribute_id = attribute_id;
        }

        public String[] getAttribute_value()
        {
            return attribute_value;
        }

        public void setAttribute_value(String[] attribute_value)
        {
            this.attribute_value = attribute_value;
        }

        public String getAttribute_name()
        {
            return attribute_name;
        }

        public void setAttribute_name(String attribute_name)
        {
            this.attribute_name = attribute_name;
        }

        public boolean isTrigger_view()
        {
            return trigger_view;
        }

        public void setTrigger_view(boolean trigger_view)
        {
            this.trigger_view = trigger_view;
        }

        public boolean isAction_view()
        {
            return action_view;
        }

        public void setAction_view(boolean action_view)
        {
            this.action_view = action_view;
        }

        public String getAttribute_option()
        {
            return attribute_option;
        }

        public void setAttribute_option(String attribute_option)
        {
            this.attribute_option = attribute_option;
        }

        public String getView_name()
        {
            return view_name;
        }

        public void setView_name(String view_name)
        {
            this.view_name = view_name;
        }


    }
}
