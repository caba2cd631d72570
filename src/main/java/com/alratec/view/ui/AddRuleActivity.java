/*
 * Screen for creating a new linkage rule or editing one passed in as JSON. The rule is built from
 * condition and action items, chosen through gadget-picker and item layouts that call back into
 * this activity. The first item picked is a condition and later ones are actions. Each item is
 * kept both in one of the two public lists and as a child view of the item container.
 * UpdateSelectIndex and the isAdd and isInit flags decide whether a returned choice appends a new
 * item or replaces an existing one. Saving turns the lists into a rule and sends it through the
 * linkage proxy, whose add, modify and delete callbacks update the shared rule list in
 * SmartifyDataManager and then close the screen or show a failure toast through finishedHandler.
 */
package com.alratec.view.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alratec.R;
import com.alratec.communication.commproxy.OctopusLinkageManagerProxy;
import com.alratec.communication.commproxy.OctopusLinkageManagerProxyListener;
import com.alratec.communication.engine.OctopusCommunicationEngine;
import com.alratec.communication.message.OctopusGadgetControlRequest;
import com.alratec.communication.message.OctopusGadgetInfo;
import com.alratec.communication.message.OctopusLinkageCondition;
import com.alratec.communication.message.OctopusLinkageInfo;
import com.alratec.communication.message.OctopusLinkageList;
import com.alratec.communication.message.OctopusPushMessageInfo;
import com.alratec.communication.service.OctopusApplication;
import com.alratec.communication.userlisteners.SmartifyPageChangedListener;
import com.alratec.model.SmartifyDataManager;
import com.alratec.model.SmartifyPageChangeListenerManager;
import com.alratec.view.customview.SaveAndDeletePromptLayout;
import com.alratec.view.customview.ifttt.IFTTTSettingMenuPopupWindow;
import com.alratec.view.customview.ifttt.RuleAddItemLayout;
import com.alratec.view.customview.ifttt.RuleSelectGadgetListLayout;
import com.alratec.view.customview.ifttt.SettingRuleNameLayout;
import com.alratec.view.utils.DebugLog;
import com.alratec.view.utils.SmartifyImageUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * create rules activity
 */
public class AddRuleActivity extends BaseActivity implements OctopusLinkageManagerProxyListener, SmartifyPageChangedListener {

    /**
     * Rule being edited, parsed from the intent. When none is passed, onCreate replaces it with an
     * empty instance, so its getters can be called in both modes.
     */
    OctopusLinkageInfo ruleInfo = null;
    /**
     * True when a rule was passed in. It makes save send a modify instead of an add, and it is
     * passed to each item layout.
     */
    boolean isUpdate = false;
    OctopusLinkageManagerProxy linkageManagerProxy;
    ImageButton btn_addIf;
    ScrollView sv_ruleItemList;
    ImageButton imgBtn_OpenMenu;
    ImageButton imgBtn_back;
    RelativeLayout selectGadgetsLayout;
    RelativeLayout bodyLayout;
    ImageView imgAddBg;
    ImageView imgAddGadget;
    Button btn_ruleSave;
    LinearLayout ruleAddItemLayout;
    TextView tv_AddItem;
    TextView tv_AddRuleTooltip;
    TextView tv_ruleTitle;
    /**
     * Rule built by the last save request; onAddLinkage reads it to store the returned ID and to
     * build the push-message entry.
     */
    OctopusLinkageInfo iftttRules;
    /**
     * Name used for saving in update mode. It starts as the passed rule's name and is replaced by
     * a rename.
     */
    String ruleName;
    LinearLayout ruleAddBtnLayout;
    SettingRuleNameLayout ruleNameLayout;
    /**
     * Display height in pixels, read once in onCreate; UpdateRuleItemLayout compares half of it
     * against fixed bands.
     */
    int height = 0;
    /**
     * Set once the scroll view has been shortened, so repeated layout refreshes don't keep
     * shrinking it.
     */
    boolean isScrollShrunk = false;
    /**
     * Conditions and actions of the rule being built, in the order they were added;
     * SetRuleNameAndSave copies them into arrays when saving.
     */
    public ArrayList<OctopusLinkageCondition> rulesConditionsArrayList = new ArrayList<OctopusLinkageCondition>();
    public ArrayList<OctopusGadgetControlRequest> actionRequestControlArrayList = new ArrayList<OctopusGadgetControlRequest>();
    IFTTTSettingMenuPopupWindow menuWindow;
    SaveAndDeletePromptLayout promptLayout;
    RelativeLayout updateGuideLayout;
    Button btnUpdateKnow;
    /**
     * Raised by the add button before the gadget picker opens, so AddRuleItem appends a new item
     * instead of replacing the one at UpdateSelectIndex. It is cleared after the item is added or
     * when settings close.
     */
    boolean isAdd = false;
    /**
     * True only while InitUpdateRuleInfo rebuilds items from the passed rule, so that AddRuleItem
     * appends each of them.
     */
    boolean isInit = false;
    /**
     * Marks that leaving was started by a delete request. It picks the prompt text and makes the
     * prompt's confirm button delete the rule instead of just closing.
     */
    boolean isDelete = false;
    /**
     * Child index, in the item container, of the item being edited. updateSelectIndex sets it and
     * leaves it unchanged when no child matches.
     */
    int UpdateSelectIndex;

    /**
     * Reads the rule JSON from the "ruleInfo" extra; a missing extra makes Gson return null, which
     * selects create mode. Registers with the linkage proxy and the page-change manager, and
     * onDestroy removes both registrations.
     */
    @Override
    protected void onCreate(Bundle savedInstanceStanrcestate) {
        super.onCreate(savedInstanceStanrcestate);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_rule_add);
        Intent intent = this.getIntent();
        Gson gson = new Gson();
        String ruleStr = intent.getStringExtra("ruleInfo");

        // Screen height is captured before any item is laid out, because UpdateRuleItemLayout
        // depends on it.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        height = dm.heightPixels;

        sv_ruleItemList = (ScrollView) findViewById(R.id.sv_rule_item_list);

        imgBtn_OpenMenu = (ImageButton) findViewById(R.id.imgbtn_openmenu);
        btn_addIf = (ImageButton) findViewById(R.id.imgbtn_add);
        btn_addIf.setOnClickListener(addListener);

        imgBtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        imgBtn_back.setOnClickListener(backListener);

        selectGadgetsLayout = (RelativeLayout) findViewById(R.id.layout_select_gadgets);
        imgAddBg = (ImageView) findViewById(R.id.img_rule_button_add);
        imgAddGadget = (ImageView) findViewById(R.id.img_rule_add_gadget);
        // The large gadget icon stays hidden until SetGadgetIcon shows it during a selection.
        imgAddBg.setVisibility(View.GONE);
        imgAddGadget.setVisibility(View.GONE);

        btn_ruleSave = (Button) findViewById(R.id.btn_rule_save);
        btn_ruleSave.setOnClickListener(saveListener);

        ruleAddItemLayout = (LinearLayout) findViewById(R.id.layout_rule_add_items);
        tv_AddItem = (TextView) findViewById(R.id.tv_rule_add_item_tooltip);

        bodyLayout = (RelativeLayout) findViewById(R.id.layout_rule_add_body);

        ruleAddBtnLayout = (LinearLayout) findViewById(R.id.layout_add_ruleitem_button);

        tv_AddRuleTooltip = (TextView) findViewById(R.id.tv_rule_add_tooltip);
        tv_ruleTitle = (TextView) findViewById(R.id.tv_rule_add_title);
        ruleInfo = gson.fromJson(ruleStr, OctopusLinkageInfo.class);

        linkageManagerProxy = (OctopusLinkageManagerProxy) OctopusCommunicationEngine.getInstance().getCommProxyManager().getProxy("LinkageManagerProxy");
        // Registration lets the proxy report add, modify and delete results through the callbacks
        // below.
        linkageManagerProxy.addListener(this);

        // first update rules guide
        updateGuideLayout = (RelativeLayout) findViewById(R.id.layout_rule_update_guide);
        SmartifyPageChangeListenerManager.GetInstance().addListener(this);
        btnUpdateKnow = (Button) findViewById(R.id.btn_update_know);
        btnUpdateKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateGuideLayout.setVisibility(View.GONE);
            }
        });

        // Edit mode builds items from the passed rule and shows save at once. The menu button
        // starts the delete prompt and tapping the title opens renaming.
        if (ruleInfo != null)  // update rule
        {
            tv_AddItem.setVisibility(View.GONE);
            isUpdate = true;
            // isUpdate is set first, so each rebuilt item layout is created in edit mode.
            InitUpdateRuleInfo();
            btn_ruleSave.setVisibility(View.VISIBLE);
            imgBtn_OpenMenu.setVisibility(View.VISIBLE);
            imgBtn_OpenMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isDelete = true;
                    pageBack();
                }
            });
            tv_ruleTitle.setText(ruleInfo.getRuleName());
            tv_ruleTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OpenRenameWindow(true);
                }
            });

            //check update rules guide
            if (!SmartifyDataManager.firstUpdateRule) {
                // The guide is shown only once: the flag is set in memory and saved to shared
                // preferences so that later visits skip it.
                updateGuideLayout.setVisibility(View.VISIBLE);
                SmartifyDataManager.firstUpdateRule = true;
                ((OctopusApplication) getApplication()).setSharedPre("first_update_rule", "true");
            }
        } else {
            // Create mode hides save until items exist; changeSaveButtonBg shows it once the
            // container holds more than one child.
            btn_ruleSave.setVisibility(View.GONE);
            ruleInfo = new OctopusLinkageInfo();
        }
        changeSaveButtonBg();
    }

    /**
     * Adds a name-entry layout on top of the body, given the current rule name and the isRename
     * flag; RemoveSetNameLayout removes it again.
     */
    void OpenRenameWindow(boolean isRename) {
        ruleNameLayout = new SettingRuleNameLayout(AddRuleActivity.this, isRename, ruleInfo.getRuleName());
        bodyLayout.addView(ruleNameLayout);
    }

    /**
     * Raises isInit so AddRuleItem appends every rebuilt item, then clears it so that later
     * selections replace items instead.
     */
    public void InitUpdateRuleInfo() {
        isInit = true;
        ruleName = ruleInfo.getRuleName();
        RefreshRuleItem();
        isInit = false;
    }

    /**
     * Conditions are added before actions, so condition items come first in the container. Each
     * entry is matched to the configured gadget with the same ID; an entry whose gadget isn't in
     * gadgetConfigureList gets no item and is not copied into the working lists.
     */
    void RefreshRuleItem() {
        for (OctopusLinkageCondition rulesCondition : ruleInfo.getConditions()) {
            for (int i = 0; i < SmartifyDataManager.gadgetConfigureList.size(); i++) {
                OctopusGadgetInfo info = SmartifyDataManager.gadgetConfigureList.get(i);
                if (info.getGadgetID().equals(rulesCondition.getGadgetID())) {
                    AddRuleItem(info, rulesCondition, null);
                    break;
                }

            }
        }
        for (OctopusGadgetControlRequest actionRequestControl : ruleInfo.getActions()) {
            for (int i = 0; i < SmartifyDataManager.gadgetConfigureList.size(); i++) {
                OctopusGadgetInfo info = SmartifyDataManager.gadgetConfigureList.get(i);
                if (info.getGadgetID().equals(actionRequestControl.getRequest().getGadgetUUID())) {
                    AddRuleItem(info, null, actionRequestControl);
                    break;
                }
            }
        }
    }

    /**
     * Copies an edited value into the matching entry of a working list: a condition is matched by
     * gadget ID, an action by its request's gadget UUID, and only the first match changes. A null
     * condition selects the action branch, which then reads requestControl.
     */
    public void UpdateRuleItem(OctopusLinkageCondition rulesCondition, OctopusGadgetControlRequest requestControl) {
        if (rulesCondition != null) {
            for (OctopusLinkageCondition condition : rulesConditionsArrayList) {
                if (condition.getGadgetID().equals(rulesCondition.getGadgetID())) {
                    condition.setGadgetConfigureAttributeValue(rulesCondition.getGadgetConfigureAttributeValue());
                    condition.setAttributeID(rulesCondition.getAttributeID());
                    condition.setGadgetID(rulesCondition.getGadgetID());
                    condition.setOption(rulesCondition.getOption());
                    break;
                }
            }
        } else {
            for (OctopusGadgetControlRequest action : actionRequestControlArrayList) {
                if (action.getRequest().getGadgetUUID().equals(requestControl.getRequest().getGadgetUUID())) {
                    action.setRequest(requestControl.getRequest());
                    break;
                }
            }
        }
    }

    /**
     * With isRename true, only the stored name and the title change. Otherwise a fresh rule is
     * built from array copies of the two lists and sent, as a modify in update mode or as an add
     * in create mode.
     */
    public void SetRuleNameAndSave(String setRuleName, boolean isRename) {
        if (isRename) {
            ruleName = setRuleName;
            RemoveSetNameLayout();
            tv_ruleTitle.setText(ruleName);
            MobclickAgent.onEvent(AddRuleActivity.this, "AddRuleActivity Update Rule Name");
        } else {
            //发请求，加规则
            iftttRules = new OctopusLinkageInfo();
            iftttRules.setValid(true);
            iftttRules.setRuleName(setRuleName);
            OctopusLinkageCondition rulesConditionses[] = new OctopusLinkageCondition[rulesConditionsArrayList.size()];
            for (int i = 0; i < rulesConditionsArrayList.size(); i++) rulesConditionses[i] = rulesConditionsArrayList.get(i);
            iftttRules.setConditions(rulesConditionses);

            OctopusGadgetControlRequest actionRequestControls[] = new OctopusGadgetControlRequest[actionRequestControlArrayList.size()];
            for (int i = 0; i < actionRequestControlArrayList.size(); i++) {
                actionRequestControls[i] = actionRequestControlArrayList.get(i);
            }
            iftttRules.setActions(actionRequestControls);

            // In update mode the name passed in is replaced by the field ruleName, which renaming
            // has already set. The original rule id, valid flag and notification flag are kept.
            if (isUpdate) {
                iftttRules.setRuleID(ruleInfo.getRuleId());
                iftttRules.setRuleName(ruleName);
                iftttRules.setValid(ruleInfo.getValid());
                iftttRules.setPush_msg_flag(ruleInfo.isPush_msg_flag());
                MobclickAgent.onEvent(AddRuleActivity.this, "AddRuleActivity Save Update Rule");
                // The shared rule list is changed right after sending, without waiting for
                // onModifyLinkage. The old entry is removed by rule ID and the new rule is
                // appended at the end, so its position in the list can change.
                linkageManagerProxy.modifyLinkage(ruleInfo.getRuleId(), iftttRules);

                //update iftttRuleList
                for (int i = 0; i < SmartifyDataManager.iftttRuleList.size(); i++) {
                    OctopusLinkageInfo ifttt = SmartifyDataManager.iftttRuleList.get(i);
                    if (ifttt.getRuleId().equals(ruleInfo.getRuleId())) {
                        SmartifyDataManager.iftttRuleList.remove(i);
                        break;
                    }
                }
                SmartifyDataManager.iftttRuleList.add(iftttRules);
            } else {
                // new rules push messages by default
                iftttRules.setPush_msg_flag(true);

                // The name layout is told that creation isn't valid; onAddLinkage sets it back to
                // true on success.
                ruleNameLayout.SetCreateValid(false);
                MobclickAgent.onEvent(AddRuleActivity.this, "AddRuleActivity Create Rule");
                linkageManagerProxy.addLinkage(iftttRules);
            }
        }
    }

    /**
     * Hides the soft keyboard from whichever view has focus, then removes the name layout and
     * hides the settings menu if it was created.
     */
    public void RemoveSetNameLayout() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        bodyLayout.removeView(ruleNameLayout);
        if (menuWindow != null) menuWindow.setVisibility(View.GONE);
    }

    /**
     * Removes both listeners added in onCreate, so the proxy and the page manager stop calling
     * back into this activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        linkageManagerProxy.removeListener(this);
        SmartifyPageChangeListenerManager.GetInstance().removeListener(this);
    }

    /**
     * Adds a gadget picker to its container. The add button passes exactly one non-null argument,
     * which tells the picker whether a condition or an action is being chosen.
     */
    public void ShowRuleSelectGadgetLayout(OctopusLinkageCondition rulesCondition, OctopusGadgetControlRequest actionRequestControl) {
        RuleSelectGadgetListLayout ruleSelectGadgetListLayout = new RuleSelectGadgetListLayout(AddRuleActivity.this, rulesCondition, actionRequestControl);
        selectGadgetsLayout.addView(ruleSelectGadgetListLayout);
    }

    /**
     * Only the first key event of a back press opens the leave prompt; repeated events are
     * ignored.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            pageBack();
        }
        return false;
    }

    /**
     * Chooses the prompt text in order of priority: delete first, then unsaved edits, then an
     * unsaved new rule. The null check stops a second prompt stacking on one already shown;
     * cancelling clears promptLayout so the next request can show it again.
     */
    void pageBack() {
        String str;
        if (isDelete) {
            str = getString(R.string.rules_not_saved);
        } else if (isUpdate) {
            str = getString(R.string.modified_not_save);
        } else {
            str = getString(R.string.setting_not_save);
        }

        if (promptLayout == null) {
            promptLayout = new SaveAndDeletePromptLayout(AddRuleActivity.this, str, backClickListener);
            bodyLayout.addView(promptLayout);
        }
    }

    /**
     * Success is code 200. The returned ID is stored only when it is longer than one character,
     * but any 200 closes the screen. A push-message record for the new rule is then added, typed
     * by the gadget of the first condition. The add flow makes the first item a condition, which
     * getConditions()[0] here relies on.
     */
    @Override
    public void onAddLinkage(String ruleID, int retCode) {
        DebugLog.i2file("ruleId:" + ruleID);
        if (retCode == 200) {
            if (ruleID.length() > 1) {
                iftttRules.setRuleID(ruleID);
                SmartifyDataManager.iftttRuleList.add(iftttRules);
            }
            ruleNameLayout.SetCreateValid(true);
            finishedHandler.sendEmptyMessage(0);

            // new rules push messages by default
            OctopusPushMessageInfo pushMessageInfo = new OctopusPushMessageInfo();
            pushMessageInfo.setData_id(iftttRules.getRuleId());
            for (OctopusGadgetInfo gadgetInfo : SmartifyDataManager.gadgetConfigureList) {
                if (gadgetInfo.getGadgetID().equals(iftttRules.getConditions()[0].getGadgetID())) {
                    pushMessageInfo.setData_type_id(gadgetInfo.getGadgetTypeID());
                    break;
                }
            }
            pushMessageInfo.setData_type("rule");
            pushMessageInfo.setData_name(iftttRules.getRuleName());
            pushMessageInfo.setPush_msg_flag(true);
            pushMessageInfo.setData_description("");
            SmartifyDataManager.AddMessageData(pushMessageInfo);
        } else {
            finishedHandler.sendEmptyMessage(2);
        }
    }

    /**
     * On 200, removes the edited rule from the shared list by ruleInfo's ID, drops its
     * push-message record by the returned ID and finishes. Any other code queues message 3, the
     * delete-failure toast.
     */
    @Override
    public void onDeleteLinkage(String ruleID, int retCode) {
        if (retCode == 200) {
            //update iftttRuleList
            for (int i = 0; i < SmartifyDataManager.iftttRuleList.size(); i++) {
                OctopusLinkageInfo ifttt = SmartifyDataManager.iftttRuleList.get(i);
                if (ifttt.getRuleId().equals(ruleInfo.getRuleId())) {
                    SmartifyDataManager.iftttRuleList.remove(i);
                    break;
                }
            }

            isDelete = false;

            SmartifyDataManager.RemoveMessageData(ruleID);

            finish();
        } else {
            finishedHandler.sendEmptyMessage(3);
        }
    }

    /**
     * Only closes the screen or shows a toast, because the shared list was already updated when
     * the request was sent.
     */
    @Override
    public void onModifyLinkage(String ruleID, int retCode) {
        if (retCode == 200) {
            finishedHandler.sendEmptyMessage(0);
        } else {
            finishedHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Listing and trigger events are not used by this screen.
     */
    @Override
    public void onListLinkage(OctopusLinkageList ruleList, int retCode) {
    }

    @Override
    public void onRuleTriggered(String ruleId, int retCode) {
    }

    /**
     * A Handler with no looper argument uses the looper of the thread that creates it, here the UI
     * thread that builds the activity. Message 0 closes the name layout and finishes; 1, 2 and 3
     * show the edit, add and delete failure toasts.
     */
    public Handler finishedHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    RemoveSetNameLayout();
                    AddRuleActivity.this.finish();
                    break;
                case 1:
                    Toast.makeText(AddRuleActivity.this, R.string.rules_edit_failed, Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(AddRuleActivity.this, R.string.rules_add_fail, Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(AddRuleActivity.this, R.string.rules_delete_fail, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Any message refreshes the add-button position, hides the large gadget icon and clears the
     * picker container. OnCloseSetting posts to it, so the work runs after the current event.
     */
    Handler updateLayoutParamHandler = new Handler() {
        public void handleMessage(Message msg) {

            UpdateRuleItemLayout();

            OnGadgetIconBack();
            selectGadgetsLayout.removeAllViews();
        }
    };

    View.OnClickListener openMenuListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            OpenSettingMenu();
        }
    };

    /**
     * The first item must be a condition: while there are no conditions the picker opens for a
     * condition, and after that every add opens it for an action. isAdd is raised first so the
     * returned choice is appended.
     */
    View.OnClickListener addListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                isAdd = true;
                if (rulesConditionsArrayList.size() > 0) {
                    OctopusGadgetControlRequest actionRequestControl = new OctopusGadgetControlRequest();
                    ShowRuleSelectGadgetLayout(null, actionRequestControl);
                } else {
                    OctopusLinkageCondition rulesCondition = new OctopusLinkageCondition();
                    ShowRuleSelectGadgetLayout(rulesCondition, null);
                }
            } catch (Exception e) {

            }
        }
    };

    /**
     * Needs more than one item in the container, for example a condition and an action. An
     * existing rule is saved at once under its current name; a new rule first asks for a name.
     */
    View.OnClickListener saveListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                if (ruleAddItemLayout.getChildCount() > 1) {
                    if (isUpdate) {
                        SetRuleNameAndSave(ruleName, false);
                    } else {
                        OpenRenameWindow(false);
                    }
                }
            } catch (Exception e) {

            }
        }
    };

    View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                pageBack();
            } catch (Exception e) {

            }
        }
    };

    /**
     * On confirm, either sends the delete request and leaves closing to onDeleteLinkage, or
     * finishes and discards changes. Cancel clears the delete flag and removes the prompt so it
     * can be shown again.
     */
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_rule_confirm:
                    if (isDelete) {
                        linkageManagerProxy.deleteLinkage(ruleInfo.getRuleId());
                        MobclickAgent.onEvent(AddRuleActivity.this, "AddRuleActivity Delete Rule");
                    } else {
                        finish();
                    }
                    break;

                case R.id.btn_rule_cancel:
                    isDelete = false;
                    bodyLayout.removeView(promptLayout);
                    promptLayout = null;
                    break;
            }
        }
    };

    /**
     * Hides the add background and the gadget icon shown by SetGadgetIcon.
     */
    public void OnGadgetIconBack() {
        imgAddBg.setVisibility(View.GONE);
        imgAddGadget.setVisibility(View.GONE);
    }

    /**
     * Called when an item setting closes. It clears isAdd and queues the layout refresh, then at
     * once clears the picker and updates the save button.
     */
    public void OnCloseSetting() {
        isAdd = false;
        updateLayoutParamHandler.sendEmptyMessage(0);
        OnVisibleSaveButton();
    }

    public void OnVisibleSaveButton() {
        selectGadgetsLayout.removeAllViews();
        changeSaveButtonBg();
        OnGadgetIconBack();
    }

    /**
     * With more than one child, shows save and colours it blue. Otherwise save keeps its current
     * visibility and gets the plain colour.
     */
    void changeSaveButtonBg() {
        if (ruleAddItemLayout.getChildCount() > 1) {
            btn_ruleSave.setVisibility(View.VISIBLE);
            btn_ruleSave.setBackground(getResources().getDrawable(R.drawable.btn_bg_rule_blue));
        } else {
            btn_ruleSave.setBackground(getResources().getDrawable(R.color.b_1));
        }
    }

    /**
     * Shows the add background and the chosen gadget type's icon while a selection is in progress.
     */
    public void SetGadgetIcon(String typeId) {
        imgAddBg.setVisibility(View.VISIBLE);
        imgAddGadget.setVisibility(View.VISIBLE);
        imgAddBg.setImageDrawable(getResources().getDrawable(R.drawable.button_rule_add_200));
        SmartifyImageUtil.displayGadgetTypeIcon200(imgAddGadget, typeId);
    }

    /**
     * Outside add and init mode, the choice edits the view of the item at UpdateSelectIndex and
     * leaves the working lists untouched. In add or init mode, the condition, or else the action,
     * is appended to its list and a new item view is added. In both cases the button position is
     * refreshed and isAdd is cleared.
     */
    public void AddRuleItem(OctopusGadgetInfo gadgetInfo, OctopusLinkageCondition rulesCondition, OctopusGadgetControlRequest actionRequestControl) {
        if (!isAdd && !isInit) {
            RuleAddItemLayout addItemLayout = (RuleAddItemLayout) ruleAddItemLayout.getChildAt(UpdateSelectIndex);
            addItemLayout.SetGadgetInfo(gadgetInfo);
            addItemLayout.SetRuleAction(actionRequestControl);
            addItemLayout.SetRuleCondition(rulesCondition);
            addItemLayout.SetIconSource();
            addItemLayout.SetRuleText(rulesCondition, actionRequestControl);
        } else {
            if (rulesCondition != null) rulesConditionsArrayList.add(rulesCondition);
            else actionRequestControlArrayList.add(actionRequestControl);
            tv_AddRuleTooltip.setText(R.string.label_rule_trigger_action);
            tv_AddItem.setVisibility(View.GONE);
            RuleAddItemLayout addItemLayout = new RuleAddItemLayout(AddRuleActivity.this, gadgetInfo, isUpdate, rulesCondition, actionRequestControl);
            ruleAddItemLayout.addView(addItemLayout);
        }
        UpdateRuleItemLayout();
        isAdd = false;
    }

    /**
     * Records the index of the first item that shows the same gadget and either the same condition
     * attribute ID or the same action ID. The null checks skip items of the other kind, and if
     * nothing matches the previous index is kept.
     */
    public void updateSelectIndex(String gadgetId, OctopusLinkageCondition rulesCondition, OctopusGadgetControlRequest actionRequestControl) {
        RuleAddItemLayout addItemLayout;
        for (int i = 0; i < ruleAddItemLayout.getChildCount(); i++) {
            addItemLayout = (RuleAddItemLayout) ruleAddItemLayout.getChildAt(i);
            if (addItemLayout != null) {
                if (rulesCondition != null) {
                    if (addItemLayout.GetRuleCondition() != null
                            && addItemLayout.GetGadgetInfo().getGadgetID().equals(gadgetId)
                            && addItemLayout.GetRuleCondition().getAttributeID().equals(rulesCondition.getAttributeID())) {
                        UpdateSelectIndex = i;
                        break;
                    }
                } else {
                    if (addItemLayout.GetRuleAction() != null &&
                            addItemLayout.GetGadgetInfo().getGadgetID().equals(gadgetId) &&
                            addItemLayout.GetRuleAction().getRequest().getAction().getActionID()
                                    .equals(actionRequestControl.getRequest().getAction().getActionID())) {
                        UpdateSelectIndex = i;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Removes the first action whose action ID and gadget UUID match the item's action, then
     * removes the view. Breaking right after the removal keeps the for-each loop from advancing
     * over a list that has changed. The empty hint returns when no item is left, and save turns
     * grey when no action is left.
     */
    public void RemoveRuleItem(RuleAddItemLayout addItemLayout) {
        for (OctopusGadgetControlRequest object : actionRequestControlArrayList) {
            if (object.getRequest().getAction().getActionID()
                    .equals(addItemLayout.GetRuleAction().getRequest().getAction().getActionID())
            && object.getRequest().getGadgetUUID()
                    .equals(addItemLayout.GetRuleAction().getRequest().getGadgetUUID())) {
                actionRequestControlArrayList.remove(object);
                break;
            }
        }
        ruleAddItemLayout.removeView(addItemLayout);
        if (ruleAddItemLayout.getChildCount() == 0)
            tv_AddItem.setVisibility(View.VISIBLE);
        if (actionRequestControlArrayList.size() == 0)
            btn_ruleSave.setBackground(getResources().getDrawable(R.color.b_1));
        UpdateRuleItemLayout();
    }

    /**
     * Positions the add-button row below the items. With up to three items the top margin grows
     * with the count. For 2 items on a 2400-pixel screen, half is 1200, which is over 1000, so the
     * margin is (176*2+28)*2 = 760. On an 1800-pixel screen, half is 900, so (176*3+28)*3/2 = 834
     * for three items. With more than three items the margin is fixed for each height band.
     */
    void UpdateRuleItemLayout() {
        // resize the rule item area according to the screen height
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ruleAddBtnLayout.getLayoutParams();

        if (ruleAddItemLayout.getChildCount() > 3) {
            if (height / 2 > 1100) {
                layoutParams.setMargins(0, 1464, 0, 0);
            } else if (height / 2 > 800 && height / 2 < 1100) {
                layoutParams.setMargins(0, 1098, 0, 0);
            } else if (height / 2 > 600 && height / 2 < 800) {
                layoutParams.setMargins(0, 732, 0, 0);
            } else {
                // Smallest band. The first call that lands here shrinks the scroll view by 88,
                // and later refreshes keep that height.
                layoutParams.setMargins(0, 556, 0, 0);

                if (!isScrollShrunk) {
                    RelativeLayout.LayoutParams layoutParamsscroll = (RelativeLayout.LayoutParams) sv_ruleItemList.getLayoutParams();
                    layoutParamsscroll.height = layoutParamsscroll.height - 88;
                    sv_ruleItemList.setLayoutParams(layoutParamsscroll);
                    isScrollShrunk = true;
                }
            }
        } else {
            if (height / 2 > 1000) {
                layoutParams.setMargins(0, (176 * ruleAddItemLayout.getChildCount() + 28) * 2, 0, 0);
            } else if (height / 2 > 800 && height / 2 < 1100) {
                layoutParams.setMargins(0, (176 * ruleAddItemLayout.getChildCount() + 28) * 3 / 2, 0, 0);
            } else {
                layoutParams.setMargins(0, 176 * ruleAddItemLayout.getChildCount() + 28, 0, 0);
            }

        }
    }

    /**
     * The first call creates the menu and adds it to the body; later calls just make it visible
     * again.
     */
    public void OpenSettingMenu() {
        if (menuWindow != null)
            menuWindow.setVisibility(View.VISIBLE);
        else {
            menuWindow = new IFTTTSettingMenuPopupWindow(this, itemsOnClick);
            bodyLayout.addView(menuWindow);
        }
    }

    /**
     * Menu choices hide the menu, open renaming, or start the delete prompt through pageBack.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_rule_setting_gone:
                    menuWindow.setVisibility(View.GONE);
                    break;
                case R.id.button_rename:
                    OpenRenameWindow(true);
                    break;
                case R.id.button_deleterule:
                    isDelete = true;
                    pageBack();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Starts the analytics session for this screen; onPause ends it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Closes this screen when the page-change manager reports that pages should finish.
     */
    @Override
    public void OnPageFinished() {
        finish();
    }
}
