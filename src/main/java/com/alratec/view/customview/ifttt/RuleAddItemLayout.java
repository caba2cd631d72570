/*
 * One row in the rule editor, showing a gadget as either an If condition or a Then action. It
 * displays the gadget's type icon, its name and a readable value found in SmartifyDataManager.
 * Tapping the row asks AddRuleActivity to open the gadget selection. Then rows can also be removed
 * by a long press followed by a left drag. A worker thread times the press, and two Handlers
 * update the trash icon on the UI thread. The context must be an AddRuleActivity.
 */
package com.alratec.view.customview.ifttt;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alratec.R;
import com.alratec.communication.message.OctopusGadgetControlRequest;
import com.alratec.communication.message.OctopusGadgetInfo;
import com.alratec.communication.message.OctopusLinkageCondition;
import com.alratec.model.SmartifyDataManager;
import com.alratec.view.ui.AddRuleActivity;
import com.alratec.view.utils.ScreenUtils;
import com.alratec.view.utils.SmartifyImageUtil;

public class RuleAddItemLayout extends RelativeLayout {
	
	Context m_Context;
	OctopusGadgetInfo gadgetConfigure;
	OctopusLinkageCondition condition;
	OctopusGadgetControlRequest action;
	/**
	 * This is set only in the constructor, from a non-null condition. It picks the If/Then marker
	 * and decides whether swipe removal works, and the rule setters never change it.
	 */
	boolean isIf = false;
	ImageView img_addRuleIcon;
	ImageView ivRemove;//移除图标
	ImageView imgRemoveBg;//移除时背景
	TextView tv_addItemName;
	TextView tv_addItemExecute;
	ImageView img_ruleIf;
	ImageView img_ruleThen;
	RelativeLayout itemIconLayout;
	LinearLayout ruleTextLayout;
	/**
	 * The distance in pixels that the trash icon slides in and out.
	 */
	int animValue = 0;
	public RuleAddItemLayout(Context context, OctopusGadgetInfo gadget,
			boolean isUpdate, OctopusLinkageCondition rulesCondition,
			OctopusGadgetControlRequest actionRequestControl) {
		super(context);

		LayoutInflater mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.layout_rule_add_item, this, true);
		
		m_Context = context;
		gadgetConfigure = gadget;
		condition = rulesCondition;
		action = actionRequestControl;
		img_addRuleIcon = (ImageView) findViewById(R.id.img_add_rule_icon);
		tv_addItemName = (TextView) findViewById(R.id.tv_add_item_name);
		tv_addItemExecute = (TextView) findViewById(R.id.tv_add_item_execute);
		img_ruleIf = (ImageView) findViewById(R.id.img_rule_if);
		img_ruleThen = (ImageView) findViewById(R.id.img_rule_then);
		itemIconLayout = (RelativeLayout) findViewById(R.id.layout_rule_item_icon);
		ivRemove = (ImageView) findViewById(R.id.img_rule_item_remove);
		imgRemoveBg = (ImageView) findViewById(R.id.img_remove_rule_icon_bg);
		imgRemoveBg.setVisibility(View.GONE);
		ruleTextLayout = (LinearLayout) findViewById(R.id.layout_rule_item_text);
		ruleTextLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				OnAddSettingLayout();
			}

		});

		// The gadget must be non-null, because the icon lookup reads its type ID.
		SetIconSource();
		int screenHeight = ScreenUtils.SystemWindowHeight;
		// Integer halving: a height of 2400 gives 1200, which is over 1100, so the slide is 200; a
		// height of 1920 gives 960, so it is 100.
		if(screenHeight / 2 > 1100){
			animValue = 200;
		}else{
			animValue = 100;
		}
		// When the condition is null the row is a Then row, and actionRequestControl must be
		// non-null because SetActionsText reads it.
		if (rulesCondition != null) {
			isIf = true;
		}

		if (isIf) {
			img_ruleIf.setVisibility(View.VISIBLE);
			img_ruleThen.setVisibility(View.GONE);
			SetConditionText(rulesCondition);
		} else {
			img_ruleIf.setVisibility(View.GONE);
			img_ruleThen.setVisibility(View.VISIBLE);
			SetActionsText(actionRequestControl);
		}
		
		itemIconLayout.setOnTouchListener(removeTouch);
	}

	
	//移除
	View.OnTouchListener removeTouch = new View.OnTouchListener() {

		// Gesture state shared across events: isLongClick is set on press and cleared on release,
		// and the timer switches isRemove on only if the press is still held.
		Thread thread;
		boolean isRemove=false;
		boolean isLongClick=false;
		private float x ;
		private int mx;
		private float downx;
		private int movex;
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				if (!isIf && !isRemove) {// 长按事件程序
					// x is the touch's offset inside the icon and downx its screen position; the
					// move step uses both.
					x = event.getX();
					downx = event.getRawX();
					isLongClick = true;
					thread = new Thread(runnable);
					thread.start();
				}
				// 继续执行 ACTION_MOVE 的处理

			case MotionEvent.ACTION_MOVE:

				if (!isIf && isRemove) {//滑动事件程序

					// mx keeps the touched point under the finger; movex is the leftward drag, so
					// a press at 500 dragged to 400 gives 100, which is over 80, and the trash
					// opens.
					mx = (int) (event.getRawX()-x);
					movex = (int) (downx-event.getRawX());
					if(movex > 80){
						removeImgChangeHandler.sendEmptyMessage(1);
					}else{
						removeImgChangeHandler.sendEmptyMessage(0);
					}
					// The icon follows only leftward drags; a rightward drag leaves it in place.
					if (movex > 0) {
						v.layout(mx, v.getTop(), v.getWidth()
								+ mx, v.getBottom());
					}
				}
				break;

			case MotionEvent.ACTION_UP:
				// A release that never entered remove mode counts as a tap, for If rows too.
				if(!isRemove){
					OnAddSettingLayout();
				}
				if (!isIf) {
					isRemove = false;
					isLongClick = false;
					// This uses the same 80-pixel threshold as the open-trash image, so releasing
					// while the trash shows open removes the row.
					if(movex > 80){
						((AddRuleActivity) m_Context).RemoveRuleItem(RuleAddItemLayout.this);
					}
					// Sent on every Then release, even without a long press, to hide the
					// background and slide the trash back.
					tipVisibleHandler.sendEmptyMessage(0);										
				}
				break;

			}
			
				return true;
		}

		Runnable runnable = new Runnable() {

			/**
			 * 等待500毫秒，若仍处于长按状态则进入移除模式
			 */
			@Override
			public void run() {
				// The sleep runs on the worker thread so the UI thread is not blocked; views are
				// then touched only through the Handler.
				SystemClock.sleep(500);
				if (isLongClick) {
					isRemove=true;
					tipVisibleHandler.sendEmptyMessage(1);
				}
			}

		};
	};

	/**
	 * 设置移除背景是否可见，并启动平移动画
	 */
	Handler tipVisibleHandler =new Handler(){
		
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			// What 1 comes from the long-press timer and 0 from release; created without a Looper,
			// the Handler runs on the thread that built the view.
			if(msg.what==1){
				imgRemoveBg.setVisibility(View.VISIBLE);
				StartInAnimation();
			}else {
				imgRemoveBg.setVisibility(View.GONE);
				StartOutAnimation();
			}
		}
		  
	};
	
	Handler removeImgChangeHandler = new Handler(){
		
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			// What 1 means the drag has passed 80 pixels and 0 means it has not, so the icon flips
			// as the finger crosses the threshold.
			if(msg.what == 1){
				ivRemove.setBackground(getResources().getDrawable(R.drawable.img_trash_open));
			}else{
				ivRemove.setBackground(getResources().getDrawable(R.drawable.img_trash_close));
			}
		}
	};
	
	
	/**
	 * 启动平移动画
	 */
	public void StartInAnimation(){
		// Because of setFillAfter the icon stays drawn at animValue after the slide ends, until
		// StartOutAnimation brings it back.
		Animation ani = new TranslateAnimation(0, animValue, 0, 0);
		ani.setDuration(350);
		ani.setFillAfter(true);
		ivRemove.startAnimation(ani);  
	}
	
	/**
	 * 启动平移动画
	 */
	public void StartOutAnimation(){
		Animation ani = new TranslateAnimation(animValue, 0, 0, 0);  
		ani.setDuration(350);
		ani.setFillAfter(true);
		ivRemove.startAnimation(ani);  
	}
	 
	/**
	 * 在addView中为If设置显示内容
	 * 
	 * @param rulesCondition
	 */
	void SetConditionText(OctopusLinkageCondition rulesCondition) {
		// A linear scan where the first gadget with a matching ID wins; with no match, the texts
		// keep their previous values.
		for (OctopusGadgetInfo gadgetInfo : SmartifyDataManager.gadgetConfigureList) {
			if (rulesCondition.getGadgetID().equals(gadgetInfo.getGadgetID())) {
				tv_addItemName.setText(gadgetInfo.getGadgetName());
				tv_addItemExecute.setText(SmartifyDataManager.GetAttributeValue(
						gadgetInfo.getGadgetTypeID(),
						rulesCondition.getAttributeID(),
						rulesCondition.getGadgetConfigureAttributeValue()));
				break;
			}
		}
	}

	/**
	 * 在addView中为Then设置显示内容
	 * 
	 * @param actionRequestControl
	 */
	void SetActionsText(OctopusGadgetControlRequest actionRequestControl) {
		// The request's gadget UUID is matched against each gadget ID.
		for (OctopusGadgetInfo gadgetInfo : SmartifyDataManager.gadgetConfigureList) {
			if (actionRequestControl.getRequest().getGadgetUUID()
					.equals(gadgetInfo.getGadgetID())) {
				tv_addItemName.setText(gadgetInfo.getGadgetName());
				tv_addItemExecute.setText(SmartifyDataManager.GetActionValue(
						gadgetInfo.getGadgetTypeID(),
						actionRequestControl.getRequest().getAction()
								.getActionID(),
						actionRequestControl.getRequest().getAction()
								.getParam()));

				break;
			}
		}
	}

	/**
	 * 执行此方法表明当前点击了一个规则If/Then的事件
	 */
	public void OnAddSettingLayout() {
		// 点击触发弹出选择IFTTT的信息，并以高亮状态显示内容
		((AddRuleActivity) m_Context).updateSelectIndex(
				gadgetConfigure.getGadgetID(), condition, action);
		((AddRuleActivity) m_Context).ShowRuleSelectGadgetLayout(
				condition, action);
	}

	/**
	 * 返回If IFTTT规则
	 * 
	 * @return
	 */
	public OctopusLinkageCondition GetRuleCondition() {
		return condition;
	}

	/**
	 * 返回Then IFTTT规则
	 * 
	 * @return
	 */
	public OctopusGadgetControlRequest GetRuleAction() {
		return action;
	}

	/**
	 * 设置If IFTTT规则
	 * 
	 * @param rulesCondition
	 */
	public void SetRuleCondition(OctopusLinkageCondition rulesCondition) {
		// The setters do not refresh the row's texts; call SetRuleText afterwards.
		this.condition = rulesCondition;
	}

	/**
	 * 设置Then IFTTT规则
	 * 
	 * @param actionRequestControl
	 */
	public void SetRuleAction(OctopusGadgetControlRequest actionRequestControl) {
		this.action = actionRequestControl;
	}

	/**
	 * 设置IFTTT关联的收集器对象
	 * 
	 * @param gadgetInfo
	 */
	public void SetGadgetInfo(OctopusGadgetInfo gadgetInfo) {
		// The icon is not updated here; call SetIconSource after changing the gadget.
		gadgetConfigure = gadgetInfo;
	}

	/**
	 * 设置IFTTT的文字说明
	 * 
	 * @param rulesCondition
	 * @param actionRequestControl
	 */
	public void SetRuleText(OctopusLinkageCondition rulesCondition,
			OctopusGadgetControlRequest actionRequestControl) {
		// The text source is chosen by whether the condition is null, but the If/Then markers and
		// isIf stay as the constructor set them.
		if (rulesCondition != null)
			SetConditionText(rulesCondition);
		else
			SetActionsText(actionRequestControl);
	}

	/**
	 * 返回收集器对象
	 * 
	 * @return
	 */
	public OctopusGadgetInfo GetGadgetInfo() {
		return gadgetConfigure;
	}
	
	/**
	 * 设置Gadget类型Icon
	 */
	public void SetIconSource(){
		SmartifyImageUtil.displayGadgetTypeIcon120(
				img_addRuleIcon,
				gadgetConfigure.getGadgetTypeID());
	}

}
