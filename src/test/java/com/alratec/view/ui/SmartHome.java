/*
 * Builds the signed-in home that RulesTest uses, entirely through the app's own proxies and
 * dialogs: open binds a hub and adds each gadget by scanning its type and naming it in the found
 * dialog. Lookups read SmartifyDataManager's lists and the home page's tiles, addRule saves a rule
 * through the linkage proxy, and cloud reads the cloud's JSON with the signed-in user's key. find
 * and next walk views and started activities for the tests. Everything after open depends on the
 * engine being connected and holding a user key.
 */
package com.alratec.view.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alratec.AppHost;
import com.alratec.R;
import com.alratec.communication.commproxy.OctopusGadgetDiscoveryProxy;
import com.alratec.communication.commproxy.OctopusHubManagerProxy;
import com.alratec.communication.commproxy.OctopusLinkageManagerProxy;
import com.alratec.communication.engine.OctopusCommunicationEngine;
import com.alratec.communication.message.OctopusGadgetInfo;
import com.alratec.communication.message.OctopusLinkageInfo;
import com.alratec.communication.utils.SSLUtils;
import com.alratec.model.SmartifyDataManager;
import com.alratec.view.customview.AutoFoundGadgetDialog;
import com.alratec.view.customview.SmartifyGadgetLayoutSample;

import com.google.gson.Gson;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * A signed-in home with a hub and named gadgets: the hub is bound and its gadgets discovered
 * through the app's own proxies, and the user names them in the home page's "found" dialog.
 */
final class SmartHome {

    private SmartHome() {
    }

    /** Signs the account in and adds one gadget per name/type pair, e.g. "Lamp", "20". */
    static HomePageActivity open(String account, String... nameAndType) throws Exception {
        HomePageActivity home = AppHost.signIn(account);
        OctopusCommunicationEngine engine = OctopusCommunicationEngine.getInstance();
        AppHost.waitFor("the WebSocket", engine::isConnected);
        // The hashCode is masked to an unsigned 32-bit value and printed as 12 zero-padded hex
        // digits, e.g. hashCode -1 gives "0000FFFFFFFF", so each account binds its own hub.
        String mac = String.format("%012X", account.hashCode() & 0xffffffffL);
        ((OctopusHubManagerProxy) engine.getCommProxyManager().getProxy("HubManagerProxy"))
                .bindHub("Home Hub", mac, "Hub");
        AppHost.waitFor("the hub", () -> !SmartifyDataManager.hubList.isEmpty());
        OctopusGadgetDiscoveryProxy discovery =
                (OctopusGadgetDiscoveryProxy) engine.getCommProxyManager().getProxy("GadgetDiscoveryProxy");
        // Names are at even indexes and types at odd ones; integer division ignores a trailing
        // unpaired entry.
        for (int i = 0; i < nameAndType.length / 2; i++) {
            // Keeping the previous dialog lets the wait tell a new found dialog from the one left
            // by the last gadget.
            Dialog before = ShadowDialog.getLatestDialog();
            discovery.scanGadget(nameAndType[2 * i + 1], "", "");
            AppHost.waitFor("the found gadget", () -> ShadowDialog.getLatestDialog() != before
                    && ShadowDialog.getLatestDialog() instanceof AutoFoundGadgetDialog);
            Dialog found = ShadowDialog.getLatestDialog();
            ((EditText) found.findViewById(R.id.gadet_type_item_etxt)).setText(nameAndType[2 * i]);
            found.findViewById(R.id.auto_found_confirm_btn).performClick();
            // The count goes into an effectively final local for the lambda; after the second
            // gadget the wait needs exactly 2 named tiles.
            int tiles = i + 1;
            AppHost.waitFor("the gadget tiles", () -> tiles(home) == tiles);
        }
        return home;
    }

    static int tiles(HomePageActivity home) {
        LinearLayout content = home.findViewById(R.id.scrollview_main_content);
        int n = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            // Only gadget tiles with a non-empty name count, so tiles still being set up are
            // skipped.
            if (content.getChildAt(i) instanceof SmartifyGadgetLayoutSample
                    && !((SmartifyGadgetLayoutSample) content.getChildAt(i)).getmGadgetConfigure().getGadgetName().isEmpty()) {
                n++;
            }
        }
        return n;
    }

    /** The tile of the named gadget. */
    static SmartifyGadgetLayoutSample tile(HomePageActivity home, String name) {
        LinearLayout content = home.findViewById(R.id.scrollview_main_content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View v = content.getChildAt(i);
            if (v instanceof SmartifyGadgetLayoutSample
                    && name.equals(((SmartifyGadgetLayoutSample) v).getmGadgetConfigure().getGadgetName())) {
                return (SmartifyGadgetLayoutSample) v;
            }
        }
        // Throws rather than returning null, so a test fails at the lookup itself.
        throw new AssertionError("no tile " + name);
    }

    static OctopusGadgetInfo gadget(String name) {
        // Returns the first gadget with that name in gadgetConfigureList; if the name is missing
        // it throws.
        for (OctopusGadgetInfo g : SmartifyDataManager.gadgetConfigureList) {
            if (name.equals(g.getGadgetName())) {
                return g;
            }
        }
        throw new AssertionError("no gadget " + name);
    }

    /** Adds "if condGadget.attr = value then actGadget.action(param)" through the app's rule proxy. */
    static String addRule(String name, String condGadget, String attr, String value,
            String actGadget, String action, String param) {
        // The text uses unquoted keys and single-quoted strings, with the arguments inserted
        // unescaped; the rule is valid, sends push messages, and has one condition and one action.
        String json = "{rule_name:'" + name + "',valid:true,push_msg_flag:true,conditions:[{gadget_id:'"
                + condGadget + "',attribute_id:'" + attr + "',option:'=',value:['" + value
                + "']}],actions:[{msg_type:'execute_gadget_action',version:'v1.0.1',request:{gadget_id:'"
                + actGadget + "',action:{action_id:'" + action + "',param:['" + param + "']}}}]}";
        linkages().addLinkage(new Gson().fromJson(json, OctopusLinkageInfo.class));
        // Waits until the rule reaches the app's own rule list, then returns the id that list
        // holds.
        AppHost.waitFor("the rule " + name, () -> rule(name) != null);
        return rule(name).getRuleId();
    }

    static OctopusLinkageInfo rule(String name) {
        // Returns null when no rule has that name, which tests use both to wait for a rule and to
        // see that it is gone.
        for (OctopusLinkageInfo r : SmartifyDataManager.iftttRuleList) {
            if (name.equals(r.getRuleName())) {
                return r;
            }
        }
        return null;
    }

    static OctopusLinkageManagerProxy linkages() {
        return (OctopusLinkageManagerProxy) OctopusCommunicationEngine.getInstance().getCommProxyManager()
                .getProxy("LinkageManagerProxy");
    }

    /** What the cloud holds: GET path (or POST the body) with the signed-in user's key. */
    static JSONObject cloud(String path, String postBody) {
        try {
            // The path is appended to the service's base address; setDoOutput(true) turns the
            // request into a POST.
            HttpsURLConnection c = (HttpsURLConnection) new URL("https://service.octohub.example/" + path).openConnection();
            c.setSSLSocketFactory(SSLUtils.getSSLSocketFactory());
            c.setHostnameVerifier((host, session) -> true);
            // The key is read from the engine, so this needs a signed-in user.
            c.setRequestProperty("x-lenovows-userkey", OctopusCommunicationEngine.getInstance().getUserKey());
            if (postBody != null) {
                c.setDoOutput(true);
                c.getOutputStream().write(postBody.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                // The whole response body is parsed as one JSON object; any failure surfaces as
                // IllegalStateException.
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The cloud's copy of a rule, or null. */
    static JSONObject cloudRule(String id) {
        // Fetches the full rules list and searches it by "rule_id", returning null when no entry
        // matches.
        return item(cloud("rules", null).optJSONArray("rules"), "rule_id", id);
    }

    /** The cloud's copy of a gadget. */
    static JSONObject cloudGadget(String id) {
        return item(cloud("gadgets", null).optJSONArray("gadgets"), "gadget_id", id);
    }

    private static JSONObject item(JSONArray list, String key, String id) {
        for (int i = 0; i < list.length(); i++) {
            // optString gives an empty string for entries without the key, so such entries never
            // match a non-empty id.
            if (id.equals(list.optJSONObject(i).optString(key))) {
                return list.optJSONObject(i);
            }
        }
        return null;
    }

    /** The first view of the type under root that shows the text (itself or a TextView in it). */
    static <T extends View> T find(View root, Class<T> type, String text) {
        // Depth-first, pre-order: the root is tested before its children, so an outer row is
        // returned before the TextView inside it.
        if (type.isInstance(root) && shows(root, text)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean shows(View v, String text) {
        // A TextView must match the text exactly; a ViewGroup matches when any TextView below it
        // does.
        return v instanceof TextView ? text.equals(((TextView) v).getText().toString())
                : v instanceof ViewGroup && find(v, TextView.class, text) != null;
    }

    /** Opens the page the activity started, as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = AppHost.waitForNextActivity(from);
        // The started intent must name the expected class; otherwise the AssertionError reports
        // the component actually started.
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", got " + intent.getComponent());
        }
        // Robolectric does not launch started activities itself, so the page is built from the
        // intent and set up here.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
