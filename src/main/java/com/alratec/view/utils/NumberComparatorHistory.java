/*
 * Orders history summaries by their time strings parsed as long, newest first; a time that is not
 * a valid number makes compare throw NumberFormatException.
 */
package com.alratec.view.utils;

import com.alratec.communication.message.OctopusHistoryMessageSummary;

import java.util.Comparator;

public class NumberComparatorHistory implements Comparator<OctopusHistoryMessageSummary> {
 
 @Override
    public int compare(OctopusHistoryMessageSummary lhs,OctopusHistoryMessageSummary rhs) {
		 if(Long.parseLong(rhs.getTime())>Long.parseLong(lhs.getTime()))
			 return 1;
		 else if (Long.parseLong(rhs.getTime())==Long.parseLong(lhs.getTime())) {
			 return 0;
		}else {
			return -1;
		}
    }
 
}
