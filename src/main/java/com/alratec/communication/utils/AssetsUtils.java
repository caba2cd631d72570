/*
 * Opens files from the app's assets folder as streams, using either the context held by the engine
 * delegate singleton or one passed in. Both return null when no context is available or the open
 * throws, so callers must check for null and close what they get.
 */
package com.alratec.communication.utils;

import android.content.Context;

import com.alratec.communication.engine.OctopusCommunicationEngineDelegate;

import java.io.InputStream;

public class AssetsUtils {
	
	public static InputStream getAssetFileInputStream(String filename){
		Context context = OctopusCommunicationEngineDelegate.getInstance().getContext();
		InputStream is = null;
		
		// Without a context there is no asset manager to open from.
		if (context == null) return null;
		try{
			is = context.getAssets().open(filename);
		}catch(Exception e){
			
		}
		return is;
	}
	
	public static InputStream getAssetFileInputStream(Context context,String filename){
		InputStream is = null;
		
		if (context == null) return null;
		try{
			is = context.getAssets().open(filename);
		}catch(Exception e){
			
		}
		return is;
	}
}
