/*
 * Builds the HTTP header map that carries the user key. The key comes either from the argument or
 * from the OctopusCommunicationEngine singleton, and each call returns a new HashMap holding that
 * single entry.
 */
package com.alratec.communication.message;

import com.alratec.communication.engine.OctopusCommunicationEngine;

import java.util.HashMap;
import java.util.Map;

public class OctopusHttpHeaderFactory {
	public static Map<String, String> createDefaultHeader(String userKey) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("x-lenovows-userkey", userKey);
		return params;
	}
	
	/**
	 * Reads the key at call time, so a later change to the engine's key does not update maps
	 * already built.
	 */
	public static Map<String, String> createDefaultHeader() {
		OctopusCommunicationEngine engine = OctopusCommunicationEngine.getInstance();
		String userKey = engine.getUserKey();
		Map<String, String> params = new HashMap<String, String>();
		params.put("x-lenovows-userkey", userKey);
		return params;
	}
}
