package com.alratec.view.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;

import com.alratec.R;
import com.alratec.view.utils.toastMgr;

/**
 * Guide step after the camera access point (CameraIPHandler.cameraSSID) is chosen. It asks for the
 * home Wi-Fi name and password and hands them to the camera. Passwords are remembered per network
 * in the "save_wifi_pwd" preferences.
 */
public class AddCameraGuideInputPwdActivity extends BaseActivity {
    EditText etWifiName;
    EditText etWifiPwd;
    CheckBox cbRememberPwd;
    Button btnNext;
    ImageButton imgBtn_back;
    SharedPreferences wifiPwdPreferences;

    View.OnClickListener backListener = new View.OnClickListener() {
        public void onClick(View v) {
            gotoViewFinishMe(AddCameraGuideActivity.class, null, true);
        }
    };

    /**
     * what 0: the camera took the credentials and goes on to be found, as every other type's add
     * route ends in the scan for its type; 1: it did not.
     */
    Handler resultHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                toastMgr.builder.display(getString(R.string.config_camera_ok), 1);
                Bundle bundle = new Bundle();
                bundle.putString("gadgetTypeId", "10000");
                gotoViewFinishMe(ScanGadgetActivity.class, bundle, false);
            } else {
                toastMgr.builder.display(getString(R.string.config_camera_fail_retry), 1);
                btnNext.setEnabled(true);
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_add_guide_input_pwd);
        wifiPwdPreferences = getSharedPreferences("save_wifi_pwd", Context.MODE_PRIVATE);

        imgBtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        imgBtn_back.setOnClickListener(backListener);

        etWifiName = (EditText) findViewById(R.id.et_wifi_name);
        etWifiPwd = (EditText) findViewById(R.id.et_wifi_pwd);
        cbRememberPwd = (CheckBox) findViewById(R.id.cb_remember_pwd);

        // The phone is still on the home network, so its SSID is the one the camera should join.
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ssid = wifiManager.getConnectionInfo().getSSID();
        if (ssid == null) {
            ssid = "";
        }
        ssid = ssid.replace("\"", "");
        etWifiName.setText(ssid);
        etWifiPwd.setText(wifiPwdPreferences.getString(ssid, ""));

        btnNext = (Button) findViewById(R.id.btn_add_gadget_next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                final String name = etWifiName.getText().toString().trim();
                final String pwd = etWifiPwd.getText().toString();
                if (pwd.length() == 0) {
                    toastMgr.builder.display(getString(R.string.password_can_not_null), 1);
                    return;
                }
                SharedPreferences.Editor editor = wifiPwdPreferences.edit();
                if (cbRememberPwd.isChecked()) {
                    editor.putString(name, pwd);
                } else {
                    editor.remove(name);
                }
                editor.commit();

                btnNext.setEnabled(false);
                CameraIPHandler.singleThreadExecutor.execute(new Runnable() {
                    public void run() {
                        int ret = CameraIPHandler.ipcam.setWifiSSID(name, pwd, 0, 0);
                        resultHandler.sendEmptyMessage(ret >= 0 ? 0 : 1);
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        gotoViewFinishMe(AddCameraGuideActivity.class, null, true);
    }
}
