/*
 * Lazily creates one shared registry of SmartifyDialogListener objects and broadcasts the
 * unbind-dialog event to every registered listener in registration order. Adding a listener that
 * is already present, or removing one that is absent, does nothing.
 */
package com.alratec.model;

import com.alratec.communication.userlisteners.SmartifyDialogListener;

import java.util.ArrayList;
import java.util.List;

public class DialogListenerManager
{


    public List<SmartifyDialogListener> dialogListeners = new ArrayList<SmartifyDialogListener>();

    /**
     * 唯一实例
     **/
    private static volatile DialogListenerManager dialogListenerManager = null;

    private DialogListenerManager()
    {

    }

    /**
     * Double-checked locking on a volatile field: the second null check inside the lock keeps two
     * racing threads from each creating an instance.
     */
    public static DialogListenerManager GetInstance()
    {
        if (dialogListenerManager == null)
        {

            synchronized (DialogListenerManager.class)
            {
                if (dialogListenerManager == null)
                {
                    dialogListenerManager = new DialogListenerManager();

                }
            }
        }
        return dialogListenerManager;
    }

    public void clearListener()
    {
        dialogListeners.clear();
    }

    public void addListener(SmartifyDialogListener listener)
    {
        if (!dialogListeners.contains(listener))
        {
            dialogListeners.add(listener);
        }
    }

    public void removeListener(SmartifyDialogListener listener)
    {
        if (dialogListeners.contains(listener))
        {
            dialogListeners.remove(listener);
        }
    }

    public void OnShowUnBindDialog()
    {
        // Iterates the live list, so a listener must not add or remove listeners from inside its
        // callback.
        for (SmartifyDialogListener dialogListener : dialogListeners)
        {
            dialogListener.OnUnBindDialogShow();
        }
    }
}
