/*
 * Sends HTTPS requests and hands back their bodies, either synchronously through the query-string
 * doGet, which returns the text, or asynchronously through the four callback methods, which wrap
 * their arguments in a RequestRunnable and submit it to ThreadPoolUtils. Every request gets a
 * fresh connection from createConnection. The request method is then set and the connection is
 * opened. A body is written with writeContent when there is one. The result is read with
 * readResponse, or with readError when writing fails or the status is outside 2xx. On the
 * asynchronous path the callback is invoked at most once per request.
 */
package com.alratec.communication.http;

import com.alratec.communication.utils.Logger;
import com.alratec.communication.utils.SSLUtils;
import com.alratec.communication.utils.ThreadPoolUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

// Octopus http client

public class OctopusHttpClientImpl implements OctopusHttpClient
{

    private String _urlString = "";
    private URL _url = null;
    private HttpsURLConnection _connection = null;

    /**
     * The URL must use https, because the opened connection is cast to HttpsURLConnection.
     * Defaults are set first, so any caller header with the same name replaces them.
     */
    protected HttpsURLConnection createConnection(String urlString, Map<String, String> headerParameters) throws IOException {
        URL url = new URL(urlString);
        HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
        connection.setSSLSocketFactory(SSLUtils.getSSLSocketFactory());
        connection.setHostnameVerifier(new TrustHostnameVerifier());

        // Setup header parameters
        connection.setRequestProperty("Accept", "*/*");
        connection.setUseCaches(false);
        connection.setRequestProperty("connection", "keep-alive");
        connection.setRequestProperty("accept-charset", "utf-8");

        connection.getRequestProperties();
        // headerParameters must not be null, since it is iterated directly.
        for (String key : headerParameters.keySet())
        {
            connection.setRequestProperty(key, headerParameters.get(key));
        }
        // Output is enabled here for every connection, and doRequest turns it off again for GET
        // and DELETE so that no body is expected for them.
        connection.setDoInput(true);
        // Allow Outputs
        connection.setDoOutput(true);
        // set timeout to 60 seconds
        connection.setConnectTimeout(60000);
        connection.setReadTimeout(60000);

        return connection;
    }

    /**
     * Returns false for a null connection or for any exception while writing; the exception is
     * printed and not rethrown. A false result makes doRequest skip readResponse and read the
     * error body instead.
     */
    protected boolean writeContent(HttpsURLConnection connection, String content) throws IOException
    {
        boolean isSuccess = false;

        if (connection == null) {
            return isSuccess;
        }
        DataOutputStream out = null;
        try
        {
            // Write content to uri
            byte[] utf8Bytes = content.getBytes(Charset.forName("UTF-8"));
            // Logs the character count, not the byte count that is sent: content "é" logs 1 but
            // writes 2 UTF-8 bytes.
            Logger.i2file("HTTP Request Content length:" + content.length());

            out = new DataOutputStream(connection.getOutputStream());

            if (out != null) {
                out.write(utf8Bytes);
                out.flush();
                out.close();  // flush and close

                isSuccess = true;
            }
        }
        catch (Exception e)
        {
            if (out != null) {
                out.close();
            }
            e.printStackTrace();
        }

        return isSuccess;
    }

    /**
     * Returns null only for a null connection, and "" when the connection yields no input stream.
     * Unlike readError, it closes the stream and rethrows any failure, so a non-2xx status that
     * makes getInputStream throw propagates to the caller.
     */
    protected String readResponse(HttpsURLConnection connection) throws IOException
    {
        String response = null;
        if (connection == null) {
            return response;
        }
        response = "";
        // Read input
        InputStream inputStream = null;
        try
        {
            inputStream = connection.getInputStream();
            if (inputStream != null)
            {
                // Reads in 4096-byte chunks until read returns -1, decoding each chunk as UTF-8
                // and appending it.
                byte[] buffer = new byte[4096];
                while (true)
                {
                    int len = inputStream.read(buffer);
                    if (-1 == len)
                    {
                        break;
                    }
                    response += new String(buffer, 0, len, "utf-8");
                }
                inputStream.close();
            }
        }
        catch (Exception e)
        {
            if (inputStream != null) {
                inputStream.close();
            }
            e.printStackTrace();
            throw e;
        }
        return response;
    }

    /**
     * Never returns null. getErrorStream yields null when the server sent no error data, and the
     * result is then "". Read failures are printed and swallowed, so any text gathered before the
     * failure is returned.
     */
    protected String readError(HttpsURLConnection connection) throws IOException
    {
        String response = null;
        if (connection == null) {
            return "";
        }
        response = "";
        // Read Error
        InputStream errorStream = null;
        try
        {
            errorStream = connection.getErrorStream();
            if (errorStream != null)
            {
                byte[] buffer = new byte[4096];
                while (true)
                {
                    int len = errorStream.read(buffer);
                    if (-1 == len)
                    {
                        break;
                    }
                    response += new String(buffer, 0, len, "utf-8");
                }
                errorStream.close();
            }
        }
        catch (Exception e)
        {
            if (errorStream != null) {
                errorStream.close();
            }
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Synchronous GET: returns the response body, or "" when the connection cannot be created or
     * read. Both maps must be non-null.
     */
    public String doGet(String uri, Map<String, String> headerParameters, Map<String, String> requestParameters)
    {
        boolean isFailed = false;
        String strGetUrl = uri;
        // Setup GET parameters
        if (requestParameters.size()>0) {
            strGetUrl += "?";
            boolean isFirst = true;
            for (String key : requestParameters.keySet())
            {
                if (!isFirst) {
                    strGetUrl += "&";
                }
                String value = "";
                try {
                    value = URLEncoder.encode(requestParameters.get(key), "utf-8");
                }
                catch (UnsupportedEncodingException e){}
                strGetUrl += key + "=" + value;
                isFirst = false;
            }
        }

        try
        {
            String response = null;
            HttpsURLConnection connection = createConnection(strGetUrl, headerParameters);
            if (connection == null) {
                return "";
            }
            // Setup GET method
            connection.setRequestMethod("GET");
            connection.connect();

            response = readResponse(connection);

            connection.disconnect();

            return response;
        }
        catch (ProtocolException e) {
            isFailed = true;
        }
        catch (IOException e) {
            isFailed = true;
        }

        return isFailed?"":"";
    }

    /**
     * Each asynchronous method returns at once; the request runs on a pool thread, and the result
     * reaches the callback on that thread.
     */
    @Override
    public void doGet(String uri, Map<String, String> headerParameters, String content, OctopusHttpResponseCallback callback)
    {
        ThreadPoolUtils.execute(new RequestRunnable(OctopusHttpRequestMethod.HTTP_METHOD_GET, uri, headerParameters, content, callback));
    }

    @Override
    public void doPost(String uri, Map<String, String> headerParameters, String content, OctopusHttpResponseCallback callback)
    {
        ThreadPoolUtils.execute(new RequestRunnable(OctopusHttpRequestMethod.HTTP_METHOD_POST, uri, headerParameters, content, callback));
    }

    @Override
    public void doPut(String uri, Map<String, String> headerParameters, String content, OctopusHttpResponseCallback callback)
    {
        ThreadPoolUtils.execute(new RequestRunnable(OctopusHttpRequestMethod.HTTP_METHOD_PUT, uri, headerParameters, content, callback));
    }

    @Override
    public void doDelete(String uri, Map<String, String> headerParameters, String content, OctopusHttpResponseCallback callback)
    {
        ThreadPoolUtils.execute(new RequestRunnable(OctopusHttpRequestMethod.HTTP_METHOD_DELETE, uri, headerParameters, content, callback));
    }

    /**
     * Runs on a pool thread. A failure to create or connect reports the matching
     * OctopusHttpErrorCodes value with the exception and returns early. Otherwise the callback
     * receives the HTTP status, or -1 when none was read, together with a null exception.
     */
    protected void doRequest(OctopusHttpRequestMethod httpMethod, String uri, Map<String, String> headerParameters, String content, OctopusHttpResponseCallback callback)
    {
        String response = null;
        boolean isSuccess = true;

        Logger.i2file("HTTP Method:" + httpMethod + ", uri=" + uri);
        // headerParameters is dereferenced here before any connection exists, so a null map fails
        // before the callback can be told.
        Logger.i2file("Header:" + headerParameters.keySet().toString());
        Logger.i2file("Content length:" + (content == null ? 0 : content.length()));

        HttpsURLConnection connection = null;
        try {
            connection = createConnection(uri, headerParameters);
        }
        catch (IOException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onResponse(null, OctopusHttpErrorCodes.FAILED_TO_CREATE_CONNECTION, e);
            }
            isSuccess = false;
        }

        if (!isSuccess) {
            if (connection != null) {
                connection.disconnect();
            }
            return;
        }

        int responseCode = -1;
        try {
            // With output disabled for GET and DELETE, supplying non-empty content with them makes
            // getOutputStream throw inside writeContent. writeContent then returns false, so the
            // error body is read instead of the response.
            switch (httpMethod) {
                case HTTP_METHOD_GET:
                    connection.setDoOutput(false);
                    connection.setRequestMethod("GET");
                    break;
                case HTTP_METHOD_POST:
                    connection.setRequestMethod("POST");
                    break;
                case HTTP_METHOD_PUT:
                    connection.setRequestMethod("PUT");
                    break;
                case HTTP_METHOD_DELETE:
                    connection.setDoOutput(false);
                    connection.setRequestMethod("DELETE");
                    break;
                default:
                    break;
            }
            connection.connect();
        }
        catch (IOException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onResponse(null, OctopusHttpErrorCodes.FAILED_TO_CONNECT_SERVER, e);
            }
            isSuccess = false;
            connection.disconnect();
            return;
        }

        try {
            // With no content, isSuccess stays true and only the response code and body are read.
            if (content != null && content.length() > 0) {
                isSuccess = writeContent(connection, content);
            }
            // If getResponseCode or readResponse throws, responseCode keeps its last value (-1 if
            // never read) and response stays null.
            responseCode = connection.getResponseCode();
            if (isSuccess) {
                response = readResponse(connection);
            }
        } catch (IOException e) {
            e.printStackTrace();
            isSuccess = false;
        }


        Logger.i2file("Response Code:" + responseCode);
        Logger.i2file("HTTP Response Content:" + response);

        // Any status outside 200–299, including -1, replaces the response with the error body. For
        // example, a 404 delivers the server's error text to the callback with code 404.
        if ((!isSuccess  && connection != null) || responseCode < 200 || responseCode > 299) {
            try {
                response = readError(connection);
                Logger.i2file("errorMsg:" + response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (callback != null) {
            // Failures after connecting arrive here with a null exception, so callers must judge
            // success from the code alone.
            callback.onResponse(response, responseCode, null);
        }

        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * Holds one request's arguments until a pool thread runs it. The maps are stored by reference,
     * so changes made before run() executes are seen. Because it is an inner class, run() calls
     * the enclosing instance's doRequest, so subclass overrides of the protected methods apply.
     */
    private class RequestRunnable implements Runnable
    {
        OctopusHttpRequestMethod _httpMethod;
        String _uri;
        Map<String, String> _headerParameters;
        String _content;
        OctopusHttpResponseCallback _callback;

        public RequestRunnable(OctopusHttpRequestMethod httpMethod,
                               String uri,
                               Map<String, String> headerParameters,
                               String content,
                               OctopusHttpResponseCallback callback)
        {
            _httpMethod = httpMethod;
            _uri = uri;
            _headerParameters = headerParameters;
            _content = content;
            _callback = callback;

        }
        @Override
        public void run()
        {
            doRequest(_httpMethod, _uri, _headerParameters, _content, _callback);
        }
    }

    public class TrustHostnameVerifier implements HostnameVerifier {

        public TrustHostnameVerifier() {

        }

        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    }
}
