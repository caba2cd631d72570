/*
 * Waits for a newly added gadget of one type after asking the discovery proxy to scan for it.
 * onCreate reads gadgetTypeId from the intent, starts the scan and a CountDownTimer, and
 * subscribes to gadget-list replies from the manager proxy. When a list holds an unnamed gadget of
 * that type, the gadget is stored and ManualAddActivity opens with it. If the timer runs out
 * first, ScanFailedActivity opens instead. Navigation goes through Handlers created with the
 * activity on the main thread. onDestroy cancels the timer and the scan and drops both
 * subscriptions.
 */
package com.alratec.view.ui;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.alratec.R;
import com.alratec.communication.commproxy.OctopusGadgetDiscoveryProxy;
import com.alratec.communication.commproxy.OctopusGadgetManagerProxy;
import com.alratec.communication.commproxy.OctopusGadgetManagerProxyListener;
import com.alratec.communication.engine.OctopusCommunicationEngine;
import com.alratec.communication.message.OctopusGadgetInfo;
import com.alratec.communication.message.OctopusGadgetList;
import com.alratec.communication.message.OctopusHubStatusList;
import com.alratec.communication.userlisteners.SmartifyPageChangedListener;
import com.alratec.model.SmartifyPageChangeListenerManager;
import com.alratec.view.utils.TimerUtil;
import com.umeng.analytics.MobclickAgent;

public class AddGadgetGuideScanActivity extends BaseActivity implements SmartifyPageChangedListener
{
    ImageButton imgBtn_back;
    ImageView imgsAnimView;
    CountDownTimer countDownTimer = null;
    OctopusGadgetDiscoveryProxy gadgetDiscoveryProxy;
    /**
     * Stays null until the first matching gadget arrives. The null test in onListGadget depends on
     * this starting value, so only one gadget is ever taken.
     */
    OctopusGadgetInfo mGadgetConfigure;
    String gadgetTypeId;
    OctopusGadgetManagerProxy gadgetManagerProxy;

    /**
     * Posted only by the timer's onFinish. It passes this class's simple name to the failure page
     * along with the type id.
     */
    Handler failedHandler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            super.handleMessage(msg);
            Bundle bundle = new Bundle();
            bundle.putString("gadgetTypeId", AddGadgetGuideScanActivity.this.gadgetTypeId);
            bundle.putString("className", AddGadgetGuideScanActivity.class.getSimpleName());
            gotoViewFinishMe(ScanFailedActivity.class, bundle, false);
        };
    };
    View.OnClickListener backListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            try
            {
                AddGadgetGuideScanActivity.this.pageChangerHandler.sendEmptyMessage(0);
            }
            catch (Exception e)
            {

            }
        }
    };
    /**
     * Shared by the on-screen back button and the hardware back key, so both leave for
     * AddGadgetActivity the same way.
     */
    Handler pageChangerHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            gotoViewFinishMe(AddGadgetActivity.class, null, true);
        }
    };

    OctopusGadgetManagerProxyListener gadgetInfoListener = new OctopusGadgetManagerProxyListener()
    {

        @Override
        public void onDeleteGadget(String gadgetId, int tcpAckCode)
        {

        }

        @Override
        public void onResetGadget(String gadgetId, int tcpAckCode)
        {

        }

        @Override
        public void onModifyGadget(OctopusGadgetInfo gadgetInfo, int tcpAckCode)
        {

        }

        @Override
        public void onListGadget(OctopusGadgetList gadgetList, int tcpAckCode)
        {
            // A reply without a configure list is ignored, and the timer keeps running.
            if (gadgetList.getGadgetConfigureList() != null)
            {
                for (OctopusGadgetInfo gadgetConfigure : gadgetList.getGadgetConfigureList())
                {
                    // 新添加设备，name为空
                    if (gadgetConfigure.getGadgetName().equals("") && gadgetConfigure.getGadgetTypeID().equals(gadgetTypeId)
                            && mGadgetConfigure == null)
                    {
                        // Only the first matching gadget of the first list is kept, so the naming
                        // page opens once. It must be set before the message, because
                        // addPageHandler reads it.
                        mGadgetConfigure = gadgetConfigure;
                        addPageHandler.sendEmptyMessage(0);
                        break;
                    }
                }
            }
        }

        @Override
        public void onListGadgetStatus(OctopusHubStatusList hubStatusList, int tcpAckCode)
        {

        }
    };

    /**
     * Reads mGadgetConfigure, which onListGadget sets before posting, and passes its toString form
     * to ManualAddActivity under the key "gadget".
     */
    Handler addPageHandler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            super.handleMessage(msg);
            Bundle bundle = new Bundle();
            bundle.putString("gadget", mGadgetConfigure.toString());
            gotoViewFinishMe(ManualAddActivity.class, bundle, false);
        };
    };

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_guide_scan_gadget);

        imgsAnimView = (ImageView) findViewById(R.id.img_light_scan_anim);
        // The view's background must be an AnimationDrawable for this cast. The same drawable is
        // stopped in onDestroy.
        AnimationDrawable anim = (AnimationDrawable) imgsAnimView.getBackground();
        anim.start();
        // Both proxies are looked up in the engine's registry by name and cast, so each name must
        // map to the type it is cast to.
        gadgetManagerProxy = (OctopusGadgetManagerProxy) OctopusCommunicationEngine.getInstance().getCommProxyManager()
                .getProxy("GadgetManagerProxy");

        gadgetManagerProxy.addListener(gadgetInfoListener);

        SmartifyPageChangeListenerManager.GetInstance().addListener(this);

        Intent intent = getIntent();

        imgBtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        imgBtn_back.setOnClickListener(backListener);

        // Read before the scan starts, since it is both the type scanned for and the id matched in
        // onListGadget.
        gadgetTypeId = intent.getStringExtra("gadgetTypeId");
        gadgetDiscoveryProxy = (OctopusGadgetDiscoveryProxy) OctopusCommunicationEngine.getInstance().getCommProxyManager()
                .getProxy("GadgetDiscoveryProxy");
        gadgetDiscoveryProxy.scanGadget(gadgetTypeId, "", "");

        // TimerUtil sets the duration and tick interval. Ticks do nothing; only the finish
        // matters.
        countDownTimer = new CountDownTimer(TimerUtil.TIMEOUT, TimerUtil.TIMEOUT_INTERVAL)
        {

            @Override
            public void onTick(long millisUntilFinished)
            {
            }

            @Override
            public void onFinish()
            {
                failedHandler.sendEmptyMessage(0);
            }
        }.start();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cancelling stops a late onFinish from opening the failure page after this activity is
        // gone.
        if (countDownTimer != null)
        {
            countDownTimer.cancel();
        }
        AnimationDrawable anim = (AnimationDrawable) imgsAnimView.getBackground();
        anim.stop();
        // Ends the discovery scan and drops both subscriptions, so no further callbacks reach this
        // page.
        gadgetDiscoveryProxy.cancelScanGadget();
        gadgetManagerProxy.removeListener(gadgetInfoListener);
        SmartifyPageChangeListenerManager.GetInstance().removeListener(this);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the first key-down event of a press navigates. Auto-repeat events from a held key
        // have a nonzero repeat count and are skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK
        && event.getRepeatCount() == 0)
        {
            pageChangerHandler.sendEmptyMessage(0);
        }

        return false;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        MobclickAgent.onPause(this);
    }

    @Override
    public void OnPageFinished()
    {

        // Runs when the manager this activity registered with in onCreate reports a page finish.
        finish();

    }

}
