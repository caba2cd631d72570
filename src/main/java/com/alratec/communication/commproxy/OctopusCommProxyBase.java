/*
 * Gives every proxy the four HTTP helpers and WebSocket sending by forwarding to the engine
 * delegate singleton captured at construction. Each HTTP helper returns false without sending when
 * the delegate is absent or not initialized. Otherwise it fills in default headers when none are
 * given and returns whatever the delegate's doHttpRequest reports. Subclasses supply naming, type
 * tags and event handling.
 */
package com.alratec.communication.commproxy;

import com.alratec.communication.engine.OctopusCommunicationEngineDelegate;
import com.alratec.communication.http.OctopusHttpRequestMethod;
import com.alratec.communication.http.OctopusHttpResponseCallback;
import com.alratec.communication.message.OctopusHttpHeaderFactory;

import java.util.Map;

public abstract class OctopusCommProxyBase implements OctopusCommProxy {
    private OctopusCommunicationEngineDelegate _communicationEngine = null;
    protected String _msgType = "";
    protected String _proxyName = "";

    /**
     * The delegate is fetched once here and the field is never reassigned, so if getInstance
     * returned null, every send from this proxy would return false.
     */
    public OctopusCommProxyBase() {
        _communicationEngine = OctopusCommunicationEngineDelegate.getInstance();
    }

    @Override
    public boolean doGet(String uri, Map<String, String> headerParameters, String content, OctopusHttpResponseCallback responseCallback){
        boolean retValue = true;
        // The same guard opens all four HTTP helpers. A request made before the engine is
        // initialized is refused immediately, and its callback is never called.
        if((this._communicationEngine == null) || !this._communicationEngine.isInitialized()){
            retValue = false;
        }
        if (retValue) {
            // A null or empty header map is replaced by the factory default. A non-empty map is
            // used as given, without the defaults merged in.
            if((headerParameters == null) || headerParameters.isEmpty()){
                headerParameters = OctopusHttpHeaderFactory.createDefaultHeader();
            }
            retValue = this._communicationEngine.doHttpRequest(OctopusHttpRequestMethod.HTTP_METHOD_GET,uri,headerParameters,content,responseCallback);
        }
        return retValue;
    }

    @Override
    public boolean doPost(String uri, Map<String, String> headerParameters, String content, OctopusHttpResponseCallback responseCallback){
        boolean retValue = true;
        if((this._communicationEngine == null) || !this._communicationEngine.isInitialized()){
            retValue = false;
        }
        if (retValue) {
            if((headerParameters == null) || headerParameters.isEmpty()){
                headerParameters = OctopusHttpHeaderFactory.createDefaultHeader();
            }
            retValue = this._communicationEngine.doHttpRequest(OctopusHttpRequestMethod.HTTP_METHOD_POST,uri,headerParameters,content,responseCallback);
        }
        return retValue;
    }

    @Override
    public boolean doPut(String uri, Map<String, String> headerParameters, String content, OctopusHttpResponseCallback responseCallback){
        boolean retValue = true;
        if((this._communicationEngine == null) || !this._communicationEngine.isInitialized()){
            retValue = false;
        }
        if (retValue) {
            if((headerParameters == null) || headerParameters.isEmpty()){
                headerParameters = OctopusHttpHeaderFactory.createDefaultHeader();
            }
            retValue = this._communicationEngine.doHttpRequest(OctopusHttpRequestMethod.HTTP_METHOD_PUT,uri,headerParameters,content,responseCallback);
        }
        return retValue;
    }

    @Override
    public boolean doDelete(String uri, Map<String, String> headerParameters, String content, OctopusHttpResponseCallback responseCallback){
        boolean retValue = true;
        if((this._communicationEngine == null) || !this._communicationEngine.isInitialized()){
            retValue = false;
        }
        if (retValue) {
            if((headerParameters == null) || headerParameters.isEmpty()){
                headerParameters = OctopusHttpHeaderFactory.createDefaultHeader();
            }
            retValue = this._communicationEngine.doHttpRequest(OctopusHttpRequestMethod.HTTP_METHOD_DELETE,uri,headerParameters,content,responseCallback);
        }
        return retValue;
    }

    @Override
    public boolean sendWebSocketMessage(String message) {
        boolean retValue = true;
        if((this._communicationEngine == null) || !this._communicationEngine.isConnected()){
            retValue = false;
        }
        if (retValue) {
            retValue = this._communicationEngine.sendWebSocketMessage(message);
        }
        return retValue;
    }

}
