/*
 * Gives message classes JSON conversion through Gson, limited to fields marked with Gson's @Expose
 * annotation. toString writes the object's exposed fields and returns an empty string if
 * serialization throws. buildFromString parses text into a new object and returns null if parsing
 * fails.
 */
package com.alratec.communication.message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class BaseEntity {

    public String toString()  {
        GsonBuilder gsonb = new GsonBuilder();
        gsonb.excludeFieldsWithoutExposeAnnotation();
        Gson gson = gsonb.create();
        String strMsg="";
        try {
            strMsg =gson.toJson(this);
        }
        catch (Exception e){

        }
        return strMsg;
    }
	
	public Object buildFromString(String strMsg) {
	 	GsonBuilder gsonb = new GsonBuilder();
        gsonb.excludeFieldsWithoutExposeAnnotation();
        Gson gson = gsonb.create();
        Object objRespond=null;
        try {
        	// Parsing targets the runtime class, so a subclass instance yields a new object of
        	// that subclass, and the receiver itself is left unchanged.
        	objRespond = gson.fromJson(strMsg, this.getClass());
        }catch (Exception e) {
        }
		return objRespond;
	}
}
