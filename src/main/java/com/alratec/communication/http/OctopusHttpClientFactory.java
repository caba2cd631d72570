/*
 * Returns a new OctopusHttpClientImpl on every call, so each request gets its own client instance.
 */
package com.alratec.communication.http;

public class OctopusHttpClientFactory
{
    public static OctopusHttpClient createHttpClient()
    {
        // create HttpClientImpl instance
        OctopusHttpClientImpl httpClient = new OctopusHttpClientImpl();
        return httpClient;
    }
}
