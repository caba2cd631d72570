/*
 * Receives a request's outcome: body, HTTP status or negative error code, and an exception.
 */
package com.alratec.communication.http;

import java.io.IOException;

public interface OctopusHttpResponseCallback
{
    void onResponse(String response, int responseCode, IOException exception);
}
