package com.alratec.view.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alratec.R;
import com.alratec.communication.userlisteners.SmartifyPageChangedListener;
import com.alratec.model.SmartifyPageChangeListenerManager;
import com.alratec.view.utils.SmartifyImageUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Pairing guide for gadget types 9, 12, 14, 20 and 21. Next starts the guided scan for the
 * "gadgetTypeId" extra.
 */
public class AddGadgetGuideActivity extends BaseActivity implements SmartifyPageChangedListener {
    ImageView imgGadgetGuide;
    Button btnNext;
    ImageButton imgBtn_back;
    String gadgetTypeId;

    View.OnClickListener backListener = new View.OnClickListener() {
        public void onClick(View v) {
            gotoViewFinishMe(AddGadgetActivity.class, null, true);
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_gadget_add_guide);

        gadgetTypeId = getIntent().getStringExtra("gadgetTypeId");

        imgGadgetGuide = (ImageView) findViewById(R.id.img_gadget_guide);
        SmartifyImageUtil.GetGadgetGuideImage(imgGadgetGuide, gadgetTypeId);
        // the bulb (type 20) pairs by power cycling, the other guided types by their button
        ((TextView) findViewById(R.id.tv_gadget_add_guide_description)).setText(
                "20".equals(gadgetTypeId) ? R.string.custom_guide_txt1 : R.string.custom_guide_txt2);

        imgBtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        imgBtn_back.setOnClickListener(backListener);

        btnNext = (Button) findViewById(R.id.btn_add_gadget_next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("gadgetTypeId", gadgetTypeId);
                gotoViewFinishMe(AddGadgetGuideScanActivity.class, bundle, false);
            }
        });

        SmartifyPageChangeListenerManager.GetInstance().addListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            gotoViewFinishMe(AddGadgetActivity.class, null, true);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SmartifyPageChangeListenerManager.GetInstance().removeListener(this);
    }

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

    @Override
    public void OnPageFinished() {
        finish();
    }
}
