/*
 * Static helpers shared by the home-page tests. They reach a home page that has a bound hub and a
 * named light, find tiles by name, make REST calls to the cloud as another party, follow the
 * activity a page started, and walk view trees. The helpers share state through
 * SmartifyDataManager's static lists and the "octopus" preferences, where the signed-in user's key
 * and id are read. scanForLight must run before name, which fills in the dialog it returns. tile
 * waits until the page shows the tile, while findTile checks only once.
 */
package com.alratec.view.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alratec.AppHost;
import com.alratec.R;
import com.alratec.communication.commproxy.OctopusCommProxy;
import com.alratec.communication.commproxy.OctopusGadgetDiscoveryProxy;
import com.alratec.communication.commproxy.OctopusHubManagerProxy;
import com.alratec.communication.engine.OctopusCommunicationEngine;
import com.alratec.communication.http.OctopusHttpClient;
import com.alratec.communication.http.OctopusHttpClientFactory;
import com.alratec.model.SmartifyDataManager;
import com.alratec.view.customview.AutoFoundGadgetDialog;
import com.alratec.view.customview.SmartifyGadgetLayoutSample;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the home-page tests share: the way to a home with gadgets, and the other parties. */
final class HomeJobs {

    /**
     * Only static helpers; no instances.
     */
    private HomeJobs() {
    }

    /**
     * Looks a proxy up by name in the communication engine's proxy manager; callers cast it to its
     * own type, for example "HubManagerProxy" to OctopusHubManagerProxy.
     */
    static OctopusCommProxy proxy(String name) {
        return OctopusCommunicationEngine.getInstance().getCommProxyManager().getProxy(name);
    }

    /**
     * Binds a hub to the signed-in user (as the home page's bind prompt does), which opens the
     * found-hub panel, and starts its gadget scan; with a hub bound already, scans as the scan
     * page does. Returns the found-gadget dialog that the stand-in's new light brings up.
     */
    static AutoFoundGadgetDialog scanForLight(HomePageActivity home) {
        // Clears the dialogs already recorded, so getLatestDialog cannot return an earlier dialog.
        ShadowDialog.reset();
        // With no hub yet, the hub is bound first and the scan starts from the found-hub panel.
        // Otherwise the discovery proxy is asked for a scan directly.
        if (SmartifyDataManager.hubList.isEmpty()) {
            // Masks the user id's hash to an unsigned 32-bit value and prints it as 12 upper-case
            // hex digits, so a hash of -1 gives "0000FFFFFFFF". The same user always gets the same
            // hub address.
            String mac = String.format("%012X", prefs().getString("userId", "").hashCode() & 0xffffffffL);
            ((OctopusHubManagerProxy) proxy("HubManagerProxy")).bindHub("Home Hub", mac, "home-net");
            View panel = home.findViewById(R.id.hub_found_page);
            AppHost.waitFor("the found-hub panel", () -> panel.getVisibility() == View.VISIBLE);
            panel.findViewById(R.id.btn_scan_gadgets).performClick();
        } else {
            ((OctopusGadgetDiscoveryProxy) proxy("GadgetDiscoveryProxy")).scanGadget("0xffffffff", "", "");
        }
        AppHost.waitFor("the found-gadget dialog", () -> ShadowDialog.getLatestDialog() instanceof AutoFoundGadgetDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (AutoFoundGadgetDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Names the found gadget in its dialog row, picks the room at that spinner position, saves, and
     * waits for the gadget list that the cloud's echo of the change makes the page reload.
     */
    static void name(Dialog dialog, String name, int room) {
        ((EditText) dialog.findViewById(R.id.gadet_type_item_etxt)).setText(name);
        ((Spinner) dialog.findViewById(R.id.room_spinner)).setSelection(room);
        // The condition is always true. It sits between the room choice and the save so the
        // spinner's selection is handled before the save.
        AppHost.waitFor("the room choice", () -> true);
        // Keeps the current list object, so only a newly loaded list that holds the new name ends
        // the wait below.
        Object before = SmartifyDataManager.configureList;
        dialog.findViewById(R.id.auto_found_confirm_btn).performClick();
        AppHost.waitFor("the reloaded list", () -> SmartifyDataManager.configureList != before && java.util.Arrays.stream(
                SmartifyDataManager.configureList.getGadgetConfigureList()).anyMatch(g -> name.equals(g.getGadgetName())));
    }

    /** A new light named so, in no room, shown on the home page. */
    static SmartifyGadgetLayoutSample addLight(HomePageActivity home, String name) {
        // Room position 0 is the spinner's first entry; the rooms a test creates start at position
        // 1.
        name(scanForLight(home), name, 0);
        return tile(home, name);
    }

    /** Waits for the home page's tile of that name. */
    static SmartifyGadgetLayoutSample tile(HomePageActivity home, String name) {
        // A one-element array lets the wait's lambda store the tile it found, so the same tile is
        // returned without a second search.
        SmartifyGadgetLayoutSample[] tile = new SmartifyGadgetLayoutSample[1];
        AppHost.waitFor("the tile " + name, () -> (tile[0] = findTile(home, name)) != null);
        return tile[0];
    }

    /**
     * Looks only at the direct children of the main content, skips anything that is not a gadget
     * tile, and returns the first exact name match, or null when there is none.
     */
    static SmartifyGadgetLayoutSample findTile(HomePageActivity home, String name) {
        LinearLayout tiles = home.findViewById(R.id.scrollview_main_content);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            View v = tiles.getChildAt(i);
            if (v instanceof SmartifyGadgetLayoutSample && name.equals(text(v, R.id.item_str1))) {
                return (SmartifyGadgetLayoutSample) v;
            }
        }
        return null;
    }

    /**
     * Returns the text untrimmed.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The "octopus" preferences, where the tests read and write the user's userkey and userId.
     */
    static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("octopus", Context.MODE_PRIVATE);
    }

    /**
     * A REST call to the cloud with the signed-in user's key, made by another party: the user's
     * other phone, or the simulated hub. Returns the answer's body.
     */
    static String cloud(String method, String path, String body) {
        // Sends the user key stored in the preferences, so the call acts for the signed-in user.
        Map<String, String> headers = new HashMap<>();
        headers.put("x-lenovows-userkey", prefs().getString("userkey", ""));
        headers.put("Content-Type", "application/json");
        String[] answer = new String[1];
        OctopusHttpClient http = OctopusHttpClientFactory.createHttpClient();
        String url = "https://service.octohub.example:443/" + path;
        // GET, PUT and DELETE are matched by name, and any other method string is sent as a POST.
        switch (method) {
            case "GET":
                http.doGet(url, headers, body, (data, code, e) -> answer[0] = code + " " + data);
                break;
            case "PUT":
                http.doPut(url, headers, body, (data, code, e) -> answer[0] = code + " " + data);
                break;
            case "DELETE":
                http.doDelete(url, headers, body, (data, code, e) -> answer[0] = code + " " + data);
                break;
            default:
                http.doPost(url, headers, body, (data, code, e) -> answer[0] = code + " " + data);
        }
        // Blocks until the callback has stored "code body", for example "200 {...}", so callers
        // can search the body right away.
        AppHost.waitFor(method + " " + path, () -> answer[0] != null);
        return answer[0];
    }

    /** The page the given one started, opened. */
    static <T extends Activity> T open(Activity from, Class<T> page) {
        // Takes the next started intent off the shadow's queue. It fails unless that intent starts
        // the expected page, and then builds and sets up that page from the intent.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !page.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + page.getSimpleName() + ", got " + next);
        }
        return Robolectric.buildActivity(page, next).setup().get();
    }

    /** The name of the page the given one started. */
    static String started(Activity from) {
        // Also takes the intent off the queue. The short name ".view.ui.AddGadgetActivity" becomes
        // "AddGadgetActivity", and null means nothing was started.
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getShortClassName().replace(".view.ui.", "");
    }

    /** The user comes back to the page. */
    static void resume(Activity page) {
        // Calls onResume through Instrumentation, as when the user returns to the page.
        new android.app.Instrumentation().callActivityOnResume(page);
    }

    /** The views under root, depth first. */
    static List<View> views(View root) {
        // Pre-order: each view is listed before its children, and the root comes first.
        List<View> all = new ArrayList<>();
        all.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                all.addAll(views(((ViewGroup) root).getChildAt(i)));
            }
        }
        return all;
    }
}
