/*
 * Guides adding a camera by finding nearby Wi-Fi access points whose SSID starts with AP_PREFIX.
 * The Next button scans, collects matching SSIDs into the shared cameras list, and then acts on
 * the count. One match is stored in CameraIPHandler.cameraSSID and the password page opens.
 * Several matches open a picker dialog, which sets the same static field when an item is tapped
 * and can rescan into the same list. No match shows a toast. Wi-Fi must be enabled first;
 * otherwise the button only asks WifiAdmin to turn it on, and the user has to tap again.
 */
package com.alratec.view.ui;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alratec.R;
import com.alratec.view.customview.AutoFoundCameraDialog;
import com.alratec.view.customview.AutoFoundCameraDialogItemLayout;
import com.alratec.view.utils.WifiAdmin;
import com.alratec.view.utils.toastMgr;

import java.util.ArrayList;
import java.util.List;

public class AddCameraGuideActivity extends BaseActivity {
    TextView tvGuideDescription;
    ImageView imgGadgetGuide;
    Button btnNext;
    ImageButton imgBtn_back;
    String gadgetTypeId = "";
    public static final String AP_PREFIX = "SHC100";
    WifiAdmin wifiAdmin;
    /**
     * Cleared and refilled on every scan and shared with the picker dialog, which renders it.
     * Entries keep the SSID as reported, without trimming.
     */
    List<String> cameras = new ArrayList<String>();

    View.OnClickListener backListener = new View.OnClickListener() {
        public void onClick(View v) {
            gotoViewFinishMe(AddGadgetActivity.class, null, true);
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_add_guide);
        wifiAdmin = new WifiAdmin(this);
        wifiAdmin.startScan();
        // 绑定事件
        imgBtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        imgBtn_back.setOnClickListener(backListener);

        btnNext = (Button) findViewById(R.id.btn_add_gadget_next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Scanning needs Wi-Fi on. When it is off, this branch only shows a toast and
                // requests it, without scanning.
                if (wifiAdmin.checkState() == WifiManager.WIFI_STATE_ENABLED) {
                    wifiAdmin.startScan();
                    List<ScanResult> srs = wifiAdmin.getWifiList();
                    cameras.clear();
                    for (ScanResult sr : srs) {
                        // The prefix test uses the trimmed SSID, so surrounding spaces do not hide
                        // a match, but the untrimmed SSID is what gets stored.
                        String ssid = sr.SSID.trim();
                        if (ssid.startsWith(AP_PREFIX))
                            cameras.add(sr.SSID);
                    }
                    // Exactly one match skips the picker. For example, SSIDs SHC100A and SHC100B
                    // give size 2, which shows a toast and opens the dialog instead.
                    if (cameras.size() == 1) {
                        CameraIPHandler.cameraSSID = cameras.get(0);
                        gotoViewFinishMe(AddCameraGuideInputPwdActivity.class, null, false);
                    } else {
                        if (cameras.size() > 1) {
                            toastMgr.builder.display(getString(R.string.notify_select_camera), 1);
                            showMyDialogFoundGadget();
                        }
                        if (cameras.size() < 1) {
                            toastMgr.builder.display(getString(R.string.camera_not_found), 1);
                        }

                    }

                } else {
                    toastMgr.builder.display(getString(R.string.user_camera_openwifi), 1);
                    wifiAdmin.openWifi();
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        gotoViewFinishMe(AddGadgetActivity.class, null, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling a dialog that is still showing keeps its window from outliving this activity.
        if (autoFoundGadgetDialog != null && autoFoundGadgetDialog.isShowing())
            autoFoundGadgetDialog.cancel();
    }

    AutoFoundCameraDialog autoFoundGadgetDialog = null;

    void showMyDialogFoundGadget() {
        // A new dialog is built only when none is on screen, so repeated taps on Next while the
        // picker is open do not stack dialogs. A dismissed one is replaced by a fresh instance.
        if (autoFoundGadgetDialog == null || !autoFoundGadgetDialog.isShowing()) {
            autoFoundGadgetDialog = new AutoFoundCameraDialog(AddCameraGuideActivity.this);
            autoFoundGadgetDialog.setClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Each tapped item is an AutoFoundCameraDialogItemLayout, and its name is
                    // taken as the chosen SSID.
                    CameraIPHandler.cameraSSID = ((AutoFoundCameraDialogItemLayout) v).getName();
                    autoFoundGadgetDialog.dismiss();
                    gotoViewFinishMe(AddCameraGuideInputPwdActivity.class, null, false);
                }
            });
            autoFoundGadgetDialog.setCanceledOnTouchOutside(true);
            autoFoundGadgetDialog.setCancelable(true);
            autoFoundGadgetDialog.getButton().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                        // The dialog's button repeats the Next button's filtering and redraws the
                        // open dialog from the refilled list.
                        wifiAdmin.startScan();
                        List<ScanResult> srs = wifiAdmin.getWifiList();
                        cameras.clear();
                        for (ScanResult sr : srs) {
                            String ssid = sr.SSID.trim();
                            if (ssid.startsWith(AP_PREFIX))
                                cameras.add(sr.SSID);
                        }
                        autoFoundGadgetDialog.updateFoundView(cameras);
                    }
                });

            autoFoundGadgetDialog.updateFoundView(cameras);
            autoFoundGadgetDialog.show();
        }
    }
}
