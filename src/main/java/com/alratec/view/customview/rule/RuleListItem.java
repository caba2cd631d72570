/*
 * Builds one collapsible row of a rule list. It inflates the row layout, shows the rule name,
 * embeds a RuleItemMenuLayout built from the rule's conditions and actions, and picks an icon from
 * the gadget behind the first condition. The header and the compact button toggle _isExpanded, and
 * the redraw goes through finishedHandler. The valid button flips the rule's enabled flag on the
 * row, in SmartifyDataManager.iftttRuleList and on the server. The edit label passes the rule,
 * serialized with toString, to AddRuleActivity.
 */
package com.alratec.view.customview.rule;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alratec.R;
import com.alratec.communication.commproxy.OctopusLinkageManagerProxy;
import com.alratec.communication.engine.OctopusCommunicationEngine;
import com.alratec.communication.message.OctopusGadgetInfo;
import com.alratec.communication.message.OctopusLinkageCondition;
import com.alratec.communication.message.OctopusLinkageInfo;
import com.alratec.model.SmartifyDataManager;
import com.alratec.view.customview.ifttt.RuleItemMenuLayout;
import com.alratec.view.ui.AddRuleActivity;
import com.alratec.view.ui.RuleListActivity;
import com.alratec.view.utils.SmartifyImageUtil;
import com.umeng.analytics.MobclickAgent;

public class RuleListItem extends RelativeLayout {
	/**
	 * Used for the analytics event and for the cast to RuleListActivity in the edit handler.
	 */
	Context m_Context;
	boolean _isValid = false;

	RelativeLayout _ruleItemHeaderLayout;
	RelativeLayout _ruleItemCompactHeaderLayout;
	RelativeLayout _ruleItemExpandedHeaderLayout;
	RelativeLayout _ruleItemHeaderIconLayout;
	RelativeLayout _ruleItemBodyLayout;
	ImageButton _compactRuleItemBtn;
	TextView _editRuleItemTextView;

	TextView _ruleNameTextView;
	ImageView _ivRuleIcon;

	RelativeLayout _ruleItemContent;

	RuleItemMenuLayout _ruleItemMenuLayout;

	ImageButton _ruleValidButton;

	private OctopusLinkageInfo _rule;
	private boolean _isExpanded;

	public RuleListItem(Context context, OctopusLinkageInfo rule) {
		this(context, rule, false);
		m_Context = context;
	}

	public RuleListItem(Context context, OctopusLinkageInfo rule,
			boolean isExpanded) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.layout_rule_list_item,
				this, true);

		m_Context = context;

		_rule = rule;
		_isExpanded = isExpanded;

		_ruleItemHeaderLayout = (RelativeLayout) findViewById(R.id.layout_rule_item_header);
		_ruleItemCompactHeaderLayout = (RelativeLayout) findViewById(R.id.layout_rule_item_header_compact);
		_ruleItemExpandedHeaderLayout = (RelativeLayout) findViewById(R.id.layout_rule_item_header_expanded);
		_ruleItemHeaderIconLayout = (RelativeLayout) findViewById(R.id.layout_rule_item_header_icon);
		_ruleItemBodyLayout = (RelativeLayout) findViewById(R.id.layout_rule_item_body);
		_compactRuleItemBtn = (ImageButton) findViewById(R.id.btn_compact_rule_item_content);
		_editRuleItemTextView = (TextView) findViewById(R.id.tv_rule_item_edit);
		_ruleNameTextView = (TextView) findViewById(R.id.tv_rule_name);

		_ivRuleIcon = (ImageView) findViewById(R.id.img_icon_if);

		_ruleItemContent = (RelativeLayout) findViewById(R.id.layout_rule_item_content);
		_ruleItemMenuLayout = new RuleItemMenuLayout(context,
				rule.getConditions(), rule.getActions());
		_ruleItemContent.addView(_ruleItemMenuLayout);

		_ruleNameTextView.setText(rule.getRuleName());

		_isValid = rule.getValid();
		_ruleValidButton = (ImageButton) findViewById(R.id.btn_rule_valid);
		// _isValid must already hold the rule's flag so the button starts with the matching start
		// or stop image.
		ValidButtonBackgroundChanged();
		_ruleValidButton.setOnClickListener(onValidChangedListener);

		_ruleItemHeaderLayout
				.setOnClickListener(onSwitchCompactAndExpandableListener);
		_compactRuleItemBtn
				.setOnClickListener(onSwitchCompactAndExpandableListener);

		_editRuleItemTextView.setOnClickListener(onEditRuleClickListener);

		updateView();

		// Only the first condition chooses the icon, so the rule needs at least one condition or
		// this index throws ArrayIndexOutOfBoundsException.
		InitConditionView(rule.getConditions()[0]);
	}

	/**
	 * Searches gadgetConfigureList in order for the gadget whose ID equals the condition's. The
	 * first match sets the icon from its type ID and ends the loop. With no match the icon is left
	 * unchanged.
	 */
	void InitConditionView(OctopusLinkageCondition rulesCondition) {
		OctopusGadgetInfo gadgetInfo;
		for (int i = 0; i < SmartifyDataManager.gadgetConfigureList.size(); i++) {
			gadgetInfo = SmartifyDataManager.gadgetConfigureList.get(i);
			if (rulesCondition.getGadgetID().equals(gadgetInfo.getGadgetID())) {
				SmartifyImageUtil.displayGadgetTypeIcon(_ivRuleIcon,
						gadgetInfo.getGadgetTypeID());
				break;
			}
		}
	}

	/**
	 * Keeps the button image, this row's rule, the iftttRuleList entry with the same rule ID and
	 * the server copy in step. The list entry is matched by ID rather than by reference, and
	 * modifyLinkage sends the whole rule.
	 */
	View.OnClickListener onValidChangedListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			_isValid = !_isValid;
			ValidButtonBackgroundChanged();
			_rule.setValid(_isValid);
			//Update the rule value in iftttRuleList
			for (OctopusLinkageInfo iftttRules : SmartifyDataManager.iftttRuleList) {
				if (iftttRules.getRuleId().equals(_rule.getRuleId())) {
					iftttRules.setValid(_isValid);
					break;
				}
			}
			OctopusLinkageManagerProxy linkageManagerProxy = (OctopusLinkageManagerProxy) OctopusCommunicationEngine
					.getInstance().getCommProxyManager()
					.getProxy("LinkageManagerProxy");
			linkageManagerProxy.modifyLinkage(_rule.getRuleId(), _rule);
		}
	};
	
	void ValidButtonBackgroundChanged() {
		if (_isValid) {
			_ruleValidButton.setImageDrawable(getResources().getDrawable(
					R.drawable.btn_bg_rule_valid_start));
		} else {
			_ruleValidButton.setImageDrawable(getResources().getDrawable(
					R.drawable.btn_bg_rule_valid_stop));
		}
	}

	/**
	 * Shared by the header and the compact button. The redraw is posted through finishedHandler,
	 * so updateView runs after the click returns.
	 */
	View.OnClickListener onSwitchCompactAndExpandableListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			_isExpanded = !_isExpanded;
			finishedHandler.sendEmptyMessage(0);
		}
	};

	/**
	 * The no-argument Handler posts to the looper of the thread that builds the row. Any message,
	 * whatever its what, triggers updateView.
	 */
	public Handler finishedHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			updateView();
		}
	};

	/**
	 * The row must be built with a RuleListActivity context; any other context makes this cast
	 * throw ClassCastException.
	 */
	View.OnClickListener onEditRuleClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {

			MobclickAgent.onEvent(m_Context, "RuleListActivity Update Rule");
			Bundle bundle = new Bundle();
			bundle.putString("ruleInfo", _rule.toString());
			((RuleListActivity) m_Context).gotoView(AddRuleActivity.class,
					bundle);
		}
	};

	private void updateView() {
		if (_isExpanded) {
			_ruleItemExpandedHeaderLayout.setVisibility(View.VISIBLE);
			_ruleItemHeaderIconLayout.setVisibility(View.GONE);
			_ruleItemBodyLayout.setVisibility(View.VISIBLE);
			_ruleValidButton.setVisibility(View.GONE);
		} else {
			_ruleItemExpandedHeaderLayout.setVisibility(View.GONE);
			_ruleItemHeaderIconLayout.setVisibility(View.VISIBLE);
			_ruleItemBodyLayout.setVisibility(View.GONE);
			_ruleValidButton.setVisibility(View.VISIBLE);
		}
	}

	public OctopusLinkageInfo getRule() {
		return _rule;
	}

	/**
	 * Replaces only the reference. The name, icon, menu and valid state keep showing the rule
	 * given to the constructor.
	 */
	public void setRule(OctopusLinkageInfo rule) {
		this._rule = rule;
	}

	public boolean isExpanded() {
		return _isExpanded;
	}

	/**
	 * Both expand and compact skip updateView when the row is already in the requested state.
	 */
	public void expand() {
		if (!_isExpanded) {
			_isExpanded = true;
			updateView();
		}
	}

	public void compact() {
		if (_isExpanded) {
			_isExpanded = false;
			updateView();
		}
	}
}
