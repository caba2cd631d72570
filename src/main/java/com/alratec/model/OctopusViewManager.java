/*
 * A lazily created singleton that keeps the name of the page being shown and builds a one-button
 * message dialog. Pressing the dialog's button cancels the dialog and tells every
 * SmartifyPageChangeListenerManager listener that the page has finished.
 */
package com.alratec.model;

import android.content.Context;
import android.view.View;

import com.alratec.R;
import com.alratec.communication.service.OctopusApplication;
import com.alratec.view.customview.dialog.TwoButDialog;

public class OctopusViewManager {

    private static OctopusViewManager m_Instance = null;

    public static OctopusViewManager GetInstance() {
        synchronized (OctopusViewManager.class) {
            if (m_Instance == null) {
                m_Instance = new OctopusViewManager();
            }
        }
        return m_Instance;
    }

    /**
     * Starts as an empty string, not null, so getShowPageName never returns null before a set
     * unless null is passed in.
     */
    String showPageName = "";

    public String getShowPageName() {
        return showPageName;
    }

    public void setShowPageName(String showPageName) {
        this.showPageName = showPageName;
    }

    /**
     * Holds only the most recently built dialog and is overwritten by each showMyDialogInputHub
     * call.
     */
    TwoButDialog twoButDialog;
    /**
     * Builds and returns the dialog but does not show it, so the caller must call show(). Touches
     * outside the dialog and the back key are both disabled, which leaves the remaining button as
     * the user's way to close it.
     */
    public TwoButDialog showMyDialogInputHub(String contentStr,Context context)
    {
        // Kept final so the click handler cancels this exact dialog, even after the field points
        // at a newer one.
        final TwoButDialog dialog = new TwoButDialog(context);
        twoButDialog = dialog;
        twoButDialog.setCanceledOnTouchOutside(false);
        twoButDialog.setCancelable(false);
        twoButDialog.settitleViewGone();
        // Hiding the first button leaves only the second one, whose text and action are set below.
        twoButDialog.getFriButton().setVisibility(View.GONE);
        twoButDialog.setContent(contentStr);
        twoButDialog.setSecondButtonText(OctopusApplication.getResStr(R.string.custom_guide_txt44));
        twoButDialog.setSecondOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();


                //页面改变完成，
                SmartifyPageChangeListenerManager.GetInstance().OnPageFinished();
            }
        });
        return twoButDialog;
    }
}
