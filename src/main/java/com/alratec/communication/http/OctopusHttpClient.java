/*
 * Contract for sending HTTP requests. Each method takes a full URL, a header map and an optional
 * body string, and returns nothing, so results arrive only through the callback. The string
 * constants spell out the four verb names.
 */
package com.alratec.communication.http;

import java.util.Map;

public interface OctopusHttpClient
{

    String STRING_HTTP_METHOD_GET = "GET";
    String STRING_HTTP_METHOD_POST = "POST";
    String STRING_HTTP_METHOD_PUT = "PUT";
    String STRING_HTTP_METHOD_DELETE = "DELETE";


    void doGet(String uri, Map<String, String> headerParameters, String content, OctopusHttpResponseCallback callback);

    void doPost(String uri, Map<String, String> headerParameters, String content, OctopusHttpResponseCallback callback);

    void doPut(String uri, Map<String, String> headerParameters, String content, OctopusHttpResponseCallback callback);

    void doDelete(String uri, Map<String, String> headerParameters, String content, OctopusHttpResponseCallback callback);

}
