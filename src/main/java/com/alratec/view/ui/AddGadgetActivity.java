/*
 * Shows the catalogue of supported gadget types and lets the user either pick one or scan a
 * barcode to choose one. onCreate groups SmartifyDataManager.gadgetSupportItems by tag. It then
 * adds to the layout a header for each tag with its item count, followed by one row per type. The
 * scan button starts CaptureActivity, and onActivityResult cuts a type id out of the returned text
 * and opens the matching setup page, forwarding the result bundle. The activity registers with
 * SmartifyPageChangeListenerManager on create and unregisters on destroy, so a page-finished
 * notice closes it while it exists.
 */
package com.alratec.view.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alratec.R;
import com.alratec.communication.message.OctopusGadgetType;
import com.alratec.communication.userlisteners.SmartifyPageChangedListener;
import com.alratec.model.SmartifyDataManager;
import com.alratec.model.SmartifyPageChangeListenerManager;
import com.alratec.view.customview.GadgetClassTypeItemLayout;
import com.alratec.view.customview.GadgetTypeItemLayout;
import com.alratec.view.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddGadgetActivity extends BaseActivity implements SmartifyPageChangedListener {

    ImageButton barcode_scan;
    TextView titleText;
    ImageButton titleCloseImg;
    LinearLayout ly;

    /**
     * Holds one type's id and display name while items are grouped by tag.
     */
    class GadgetTypeInfoSample {
        String gadgetTypeId;
        String gadgetTypeName;

        public String getGadgetTypeId() {
            return gadgetTypeId;
        }

        public void setGadgetTypeId(String gadgetTypeId) {
            this.gadgetTypeId = gadgetTypeId;
        }

        public String getGadgetTypeName() {
            return gadgetTypeName;
        }

        public void setGadgetTypeName(String gadgetTypeName) {
            this.gadgetTypeName = gadgetTypeName;
        }

        /**
         * The outer activity takes part in the hash, matching equals, so samples from different
         * activity instances never compare equal even with the same id and name.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + getOuterType().hashCode();
            result = prime * result + ((gadgetTypeId == null) ? 0 : gadgetTypeId.hashCode());
            result = prime * result + ((gadgetTypeName == null) ? 0 : gadgetTypeName.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            GadgetTypeInfoSample other = (GadgetTypeInfoSample) obj;
            if (!getOuterType().equals(other.getOuterType()))
                return false;
            // A null field matches only null; otherwise String.equals decides, so id and name must
            // both match.
            if (gadgetTypeId == null) {
                if (other.gadgetTypeId != null)
                    return false;
            } else if (!gadgetTypeId.equals(other.gadgetTypeId))
                return false;
            if (gadgetTypeName == null) {
                if (other.gadgetTypeName != null)
                    return false;
            } else if (!gadgetTypeName.equals(other.gadgetTypeName))
                return false;
            return true;
        }

        private AddGadgetActivity getOuterType() {
            return AddGadgetActivity.this;
        }

    }

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

            default:
                break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_gadget_add_layout);
        titleText = (TextView) findViewById(R.id.title_text);
        titleCloseImg = (ImageButton) findViewById(R.id.title_close);
        titleCloseImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddGadgetActivity.this.finish();
            }
        });
        barcode_scan = (ImageButton) findViewById(R.id.barcode_scan);
        barcode_scan.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent openCameraIntent = new Intent(AddGadgetActivity.this, CaptureActivity.class);
                // Request code 0. onActivityResult does not check the code, so any result returned
                // with RESULT_OK is parsed as a scan.
                startActivityForResult(openCameraIntent, 0);
            }
        });

        // Paired with removeListener in onDestroy, so the manager does not keep calling a
        // destroyed activity.
        SmartifyPageChangeListenerManager.GetInstance().addListener(this);

        ly = (LinearLayout) findViewById(R.id.layout_add_item);

        // begin to create the scrollview items

        // get class names
        Map<String, List<GadgetTypeInfoSample>> map = new LinkedHashMap<String, List<GadgetTypeInfoSample>>();
        // LinkedHashMap keeps tags in the order they are first seen, and each list keeps source
        // order. For example, items tagged A, B, A yield A with two entries, then B with one.
        for (OctopusGadgetType gsi : SmartifyDataManager.gadgetSupportItems) {
            // Entries whose tag equals this value, ignoring case, are left out of the catalogue
            // entirely.
            if ("0xffffffff".equalsIgnoreCase(gsi.getTag())) {
                continue;
            }
            String className = gsi.getTag();
            GadgetTypeInfoSample gadgetTypeInfoSample = new GadgetTypeInfoSample();
            gadgetTypeInfoSample.setGadgetTypeId(gsi.getGadget_type_id());
            gadgetTypeInfoSample.setGadgetTypeName(gsi.getName());

            // The first item of a tag creates its list; later items with that tag append to it.
            if (map.get(className) == null) {
                List<GadgetTypeInfoSample> templist = new ArrayList<GadgetTypeInfoSample>();
                templist.add(gadgetTypeInfoSample);
                map.put(className, templist);
            } else {
                map.get(className).add(gadgetTypeInfoSample);
            }
        }

        // The map was just created, so only the empty case matters here. With no supported types,
        // the layout gets no rows.
        if (map == null || map.isEmpty()) {

        } else {
            // there are items
            // add click class to layout
            Map<String, List<GadgetTypeInfoSample>> sortedMap = sortMapByKey(map);
            Iterator<String> keyIter = sortedMap.keySet().iterator();
            while (keyIter.hasNext()) {
                String className = keyIter.next();
                // The header shows the group size as text, for example "2" for two types. The
                // count is read from map, the same object that sortMapByKey returns for a
                // non-empty map.
                ly.addView(new GadgetClassTypeItemLayout(this, className, map.get(className).size() + ""));
                List<GadgetTypeInfoSample> typeInfoSamples = sortedMap.get(className);
                if (typeInfoSamples != null) {
                    for (GadgetTypeInfoSample gs : typeInfoSamples) {
                        // Each row carries the type id and name; what a tap does is handled inside
                        // GadgetTypeItemLayout.
                        ly.addView(new GadgetTypeItemLayout(this, gs.gadgetTypeId, gs.gadgetTypeName));
                    }
                }
            }

        }// end adding items

    }

    @Override
    public void OnPageFinished() {
        finish();
    }

    /**
     * Returns null for a null or empty map, and otherwise the same map unchanged, so groups stay
     * in LinkedHashMap insertion order.
     */
    public Map<String, List<GadgetTypeInfoSample>> sortMapByKey(Map<String, List<GadgetTypeInfoSample>> oriMap) {
        if (oriMap == null || oriMap.isEmpty()) {
            return null;
        }
        return oriMap;
    }

    private int getInt(String input) {
        int number = 0;
        try {
            Pattern p = Pattern.compile("^\\d+");
            Matcher m = p.matcher(input);
            if (m.find()) {
                number = Integer.valueOf(m.group());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return number;
    }

    protected void onDestroy() {
        SmartifyPageChangeListenerManager.GetInstance().removeListener(this);
        super.onDestroy();
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics sessions need onResume and onPause calls paired for each activity, as
        // both lifecycle methods here provide.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed scans do nothing. Only RESULT_OK reads the extras, and the scanned
        // text is expected under the key "result".
        if (resultCode == RESULT_OK) {
            // show something
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("result");
            // The raw scanned text is shown to the user before any parsing.
            Toast.makeText(this, scanResult, Toast.LENGTH_SHORT).show();
            String mGadgetTypeId = "";
            try {
                // The id is the text after the last slash, minus the final five characters. For
                // example, "ab/12xxxxx" (length 10, last slash at index 2) gives substring(3, 5) =
                // "12". With no slash, lastIndexOf returns -1 and the cut starts at 0.
                mGadgetTypeId = scanResult.substring(scanResult.lastIndexOf("/") + 1, scanResult.length() - 5);
            } catch (Exception e) {

            }

            // A result too short for the cut throws inside the try, which leaves the id empty and
            // leads here to the no_device_found toast.
            if (StringUtils.isBlank(mGadgetTypeId)) {
                Toast.makeText(this, R.string.no_device_found, Toast.LENGTH_SHORT).show();
            } else {
                // Routing: 1024 goes to cloud add, 10000 to the camera guide, and 9, 12, 14, 20
                // and 21 to the gadget guide. Anything else goes to ScanGadgetActivity. The scan
                // bundle is forwarded each time, with the type id the next page reads.
                bundle.putString("gadgetTypeId", mGadgetTypeId);
                if ("1024".equals(mGadgetTypeId)) {
                    gotoViewFinishMe(CloudGadgetAddActivity.class, bundle, false);
                } else if ("10000".equals(mGadgetTypeId)) {
                    gotoViewFinishMe(AddCameraGuideActivity.class, bundle, false);
                } else {
                    if ("9".equals(mGadgetTypeId) || "12".equals(mGadgetTypeId) || "14".equals(mGadgetTypeId) || "20".equals(mGadgetTypeId)
                            || "21".equals(mGadgetTypeId)) {
                        gotoViewFinishMe(AddGadgetGuideActivity.class, bundle, false);
                    } else {
                        gotoViewFinishMe(ScanGadgetActivity.class, bundle, false);
                    }
                }

            }

        }

    }

}
