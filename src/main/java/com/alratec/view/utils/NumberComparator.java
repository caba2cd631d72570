/*
 * Orders gadget infos by getTime_created ascending, so sorting puts the oldest first; equal times
 * compare as 0.
 */
package com.alratec.view.utils;

import com.alratec.communication.message.OctopusGadgetInfo;

import java.util.Comparator;

public class NumberComparator implements Comparator<OctopusGadgetInfo> {
 
 @Override
    public int compare(OctopusGadgetInfo lhs,OctopusGadgetInfo rhs) {
        if (lhs.getTime_created() > rhs.getTime_created())
            return 1;
        else if (lhs.getTime_created() == rhs.getTime_created())
            return 0;
        else
            return -1;
    }
 
}
