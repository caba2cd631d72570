/*
 * Overlay in AddRuleActivity where the user types a rule's name. It prefills either the current
 * name for a rename or the first unused default name, opens the soft keyboard, puts the cursor at
 * the end and sets the input box's top margin by screen height. Save checks for a non-empty name
 * and hands it to the activity. Cancel or a tap on the background asks the activity to remove the
 * overlay, and SetCreateValid can switch saving off.
 */
package com.alratec.view.customview.ifttt;

import android.content.Context;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.alratec.R;
import com.alratec.communication.message.OctopusLinkageInfo;
import com.alratec.model.SmartifyDataManager;
import com.alratec.view.ui.AddRuleActivity;
import com.alratec.view.utils.ScreenUtils;

public class SettingRuleNameLayout extends RelativeLayout{

	RelativeLayout nameSettingBgLayout;
	RelativeLayout ruleNameBody;
	RelativeLayout nameSettingLayout;
	Context m_Context;
	Button btn_ruleSave;
	Button btn_ruleCancel;
	EditText ed_ruleName;
	boolean isRename;
	/**
	 * While false, the save button does nothing.
	 */
	boolean isCreateSucceed = true;
	public SettingRuleNameLayout(Context context, boolean bReName,String ruleName) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.layout_rule_name_setting, this, true);
		isRename = bReName;
		ed_ruleName = (EditText)findViewById(R.id.et_ruleName);
		btn_ruleCancel = (Button)findViewById(R.id.btn_rule_save_cancel);
		btn_ruleSave = (Button)findViewById(R.id.btn_rule_save_confirm);
		btn_ruleSave.setOnClickListener(saveListener);
		ed_ruleName.setFocusable(true);
		ed_ruleName.setFocusableInTouchMode(true);
		ed_ruleName.requestFocus();
		//输入法输入默认内容或默认联动规则名字
		if (bReName){
			ed_ruleName.setText(ruleName);
		}else if (SmartifyDataManager.iftttRuleList.size() != 0){
			// With n rules there are n+1 candidate names and at most n can be taken, so a name is
			// always set. E.g. rules numbered 1 and 2 give candidate 3.
			for (int i=0; i<SmartifyDataManager.iftttRuleList.size() + 1; i++){
				boolean isHasName = false;
				String defaultName = "联动规则"+(i+1);
				for (OctopusLinkageInfo info : SmartifyDataManager.iftttRuleList){
					if (info.getRuleName().equals(defaultName)){
						isHasName = true;
						break;
					}
				}
				if (!isHasName){
					ed_ruleName.setText(defaultName);
					break;
				}
			}
		}else{
			// No rules exist yet, so the first default name cannot clash.
			ed_ruleName.setText("联动规则1");
		}
		
		m_Context = context;
		nameSettingBgLayout = (RelativeLayout)findViewById(R.id.layout_rule_name_setting_bg);
		nameSettingBgLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_UP:
					((AddRuleActivity)m_Context).RemoveSetNameLayout();
					break;
				}
				// Returning true consumes every touch, so views under the overlay never get it.
				return true;
			}
		});
		btn_ruleCancel.setOnClickListener(cancelListener);
		InputMethodManager inputManager = (InputMethodManager)((AddRuleActivity)(context)).getApplication().getSystemService(Context.INPUT_METHOD_SERVICE); 
		// Toggles keyboard visibility so it shows for the focused field.
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
		
		ruleNameBody = (RelativeLayout)findViewById(R.id.layout_rule_name_body);
		//设置文本输入框光标在文字后面
		CharSequence text = ed_ruleName.getText();  
        if (text instanceof Spannable) {  
            Spannable spanText = (Spannable) text;  
            // Puts the cursor after the prefilled name.
            Selection.setSelection(spanText, text.length());  
        }  
        //根据屏幕高度设置名字输入输入布局边距
        nameSettingLayout = (RelativeLayout)findViewById(R.id.layout_name_setting);
		int windowHeight = ScreenUtils.SystemWindowHeight;
		LayoutParams params = (LayoutParams)nameSettingLayout.getLayoutParams();
		// E.g. height 2400 at density 3: 400 dp is 1200 px, halved to 600, minus 10 gives a top
		// margin of 590. A height of exactly 2000 fails both of the first two tests and takes the
		// last branch.
		if (windowHeight > 2000){
			params.setMargins(dp2px(4), dp2px(windowHeight/6)/2 -10, dp2px(4), 0);
		}else if (windowHeight > 1300 && windowHeight <2000){
			params.setMargins(dp2px(4), dp2px(windowHeight/6)/2 + 100, dp2px(4), 0);
		}else{
			params.setMargins(dp2px(4), dp2px(windowHeight/6) - 10, dp2px(4), 0);
		}
	}
	
	//dp转px
	private int dp2px(int dp){
		// Converts with the display density; the cast truncates any fraction.
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
	}
	
	//保存事件
	View.OnClickListener saveListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {				
			// Any exception, such as a failed cast of the context, is discarded.
			try {
				if (isCreateSucceed){
					// Only a truly empty field is rejected; a name of spaces passes.
					if (ed_ruleName.getText().toString().equals("")){
						Spanned sp = Html.fromHtml("<font color='#ff5846'>请输入名称</font>"); 
						ed_ruleName.setError(sp);
						return;
					}
					((AddRuleActivity)m_Context).SetRuleNameAndSave(ed_ruleName.getText().toString(), isRename);
				}
			}catch (Exception e) {}
		}
	};
	
	View.OnClickListener cancelListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				((AddRuleActivity)m_Context).RemoveSetNameLayout();
			} catch (Exception e) {}
		}
	};
	
	public void SetCreateValid(boolean valid){
		isCreateSucceed = valid;
	}
}
