/*
 * The four HTTP verbs a request can use, selected by switch statements in the delegate and client.
 */
package com.alratec.communication.http;

public enum OctopusHttpRequestMethod
{
    HTTP_METHOD_GET,
    HTTP_METHOD_POST,
    HTTP_METHOD_PUT,
    HTTP_METHOD_DELETE
}
