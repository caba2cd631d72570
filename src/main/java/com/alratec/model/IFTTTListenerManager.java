/*
 * Lazily creates one shared registry with two separate listener lists. View listeners are told
 * that a selection changed, and data listeners are passed an attribute id, an option and a value
 * array. The overloaded add and remove methods pick the list by the argument's static type,
 * ignoring duplicate adds and absent removals. Each broadcast method calls every listener in its
 * own list in registration order.
 */
package com.alratec.model;

import com.alratec.communication.userlisteners.IFTTTDataChangeListener;
import com.alratec.communication.userlisteners.SmartifyIFTTTViewListener;

import java.util.ArrayList;
import java.util.List;

public class IFTTTListenerManager
{


    /**
     * These lists are public, so other code can also change them directly and bypass the duplicate
     * check in addListener.
     */
    public List<SmartifyIFTTTViewListener> iftttViewListeners = new ArrayList<SmartifyIFTTTViewListener>();
    public List<IFTTTDataChangeListener> iftttDataListeners = new ArrayList<IFTTTDataChangeListener>();

    /**
     * 唯一实例
     **/
    private static volatile IFTTTListenerManager iftttListenerManager = null;

    private IFTTTListenerManager()
    {

    }

    public static IFTTTListenerManager GetInstance()
    {
        if (iftttListenerManager == null)
        {

            synchronized (IFTTTListenerManager.class)
            {
                if (iftttListenerManager == null)
                {
                    iftttListenerManager = new IFTTTListenerManager();
                }
            }
        }
        return iftttListenerManager;
    }


    /**
     * For an object implementing both listener interfaces, a plain addListener call is ambiguous
     * at compile time; a cast picks the list.
     */
    public void addListener(SmartifyIFTTTViewListener listener)
    {
        if (!iftttViewListeners.contains(listener))
        {
            iftttViewListeners.add(listener);
        }

    }

    public void addListener(IFTTTDataChangeListener listener)
    {
        if (!iftttDataListeners.contains(listener))
        {
            iftttDataListeners.add(listener);
        }

    }


    public void removeListener(SmartifyIFTTTViewListener listener)
    {
        if (iftttViewListeners.contains(listener))
        {
            iftttViewListeners.remove(listener);
        }
    }

    public void removeListener(IFTTTDataChangeListener listener)
    {
        if (iftttDataListeners.contains(listener))
        {
            iftttDataListeners.remove(listener);
        }
    }

    public void OnIFTTTSelectChanged()
    {
        for (SmartifyIFTTTViewListener iftttViewListener : iftttViewListeners)
        {
            iftttViewListener.OnIFTTTEventSelectChanged();
        }
    }

    public void OnSetIFTTTData(String attrId, String option, String[] param)
    {
        for (IFTTTDataChangeListener iftttDataChangeListener : iftttDataListeners)
        {
            iftttDataChangeListener.OnIFTTTEventSelectChanged(attrId, option, param);
        }
    }
}
