/*
 * Shows a confirmation prompt with a title and confirm and cancel buttons. Both buttons share the
 * caller's listener, which must tell them apart by view id.
 */
package com.alratec.view.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alratec.R;

public class SaveAndDeletePromptLayout extends RelativeLayout {
    TextView tvTitle;
    Button btnConfirm;
    Button btnCancel;
    public SaveAndDeletePromptLayout(Context context, String title, View.OnClickListener itemOnclick) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_save_delete_prompt, this, true);

        tvTitle = (TextView)findViewById(R.id.tv_prompt_title);
        tvTitle.setText(title);
        btnConfirm = (Button)findViewById(R.id.btn_rule_confirm);
        btnCancel = (Button)findViewById(R.id.btn_rule_cancel);
        btnConfirm.setOnClickListener(itemOnclick);
        btnCancel.setOnClickListener(itemOnclick);
    }

    /**
     * Consumes every touch that reaches the prompt, so views underneath it receive none while it
     * is shown.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
