package com.alratec.communication.http;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Which body the HTTP client hands its caller for each kind of status the server answers. */
@RunWith(RobolectricTestRunner.class)
public class HttpStatusRulesTest {

    /** A connection that answers the given status with the given body on the stream that status uses. */
    private static String answer(int status, String body) throws Exception {
        InputStream stream = new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8));
        boolean success = status / 100 == 2;
        HttpsURLConnection connection = new HttpsURLConnection(new URL("https://127.0.0.1/gadget")) {
            @Override public String getCipherSuite() { return null; }
            @Override public Certificate[] getLocalCertificates() { return null; }
            @Override public Certificate[] getServerCertificates() { return null; }
            @Override public void disconnect() { }
            @Override public boolean usingProxy() { return false; }
            @Override public void connect() { }
            @Override public int getResponseCode() { return status; }
            @Override public InputStream getInputStream() { return success ? stream : null; }
            @Override public InputStream getErrorStream() { return success ? null : stream; }
        };
        String[] response = new String[1];
        new OctopusHttpClientImpl() {
            @Override
            protected HttpsURLConnection createConnection(String urlString, Map<String, String> headerParameters) {
                return connection;
            }
        }.doRequest(OctopusHttpRequestMethod.HTTP_METHOD_GET, "https://127.0.0.1/gadget", Collections.emptyMap(), null,
                (data, code, exception) -> response[0] = data);
        return response[0];
    }

    @Test
    public void aSuccessKeepsItsBodyAndAnErrorGivesItsErrorBody() throws Exception {
        assertEquals("{\"gadget_id\":\"7\"}", answer(201, "{\"gadget_id\":\"7\"}"));
        assertEquals("{\"error_code\":404}", answer(404, "{\"error_code\":404}"));
    }
}
