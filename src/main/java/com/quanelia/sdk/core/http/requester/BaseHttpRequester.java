/*
 * Opens an HTTP connection for a GET or a form-encoded POST, follows redirects, and returns the
 * response body stream only when the final status is 200. getInputStream checks connectivity
 * first, then getStreamFromNetwork builds each connection through createConnection. That method
 * encodes the URL, sets timeouts and headers, and hands off to createRequestMethod, which picks
 * post or get. The caller owns the returned stream and must close it. Subclasses can override the
 * protected steps, such as shouldBeProcessed, to change which statuses count as success.
 */
package com.quanelia.sdk.core.http.requester;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.quanelia.sdk.core.http.params.PostRequestParams;
import com.quanelia.sdk.utils.IoUtils;
import com.quanelia.sdk.utils.NetworkUtils;
import com.quanelia.sdk.utils.WL;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

public class BaseHttpRequester implements HttpRequester {

    private static final String TAG = BaseHttpRequester.class.getSimpleName();

    public static final int DEFAULT_HTTP_CONNECT_TIMEOUT = 5 * 1000; // milliseconds
    public static final int DEFAULT_HTTP_READ_TIMEOUT = 20 * 1000; // milliseconds

    /**
     * Bounds the redirect loop; if the response is still 3xx after five new connections, it falls
     * through and fails the 200 check.
     */
    private static final int MAX_REDIRECT_COUNT = 5;

    protected final Context context;

    protected final int connectTimeout;
    protected final int readTimeout;

    public BaseHttpRequester(Context context) {
        this(context, DEFAULT_HTTP_CONNECT_TIMEOUT, DEFAULT_HTTP_READ_TIMEOUT);
    }

    public BaseHttpRequester(Context context, int connectTimeout, int readTimeout) {
        // Keeps the application context rather than the one passed in, so a long-lived requester
        // does not hold on to an Activity.
        this.context = context.getApplicationContext();
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    @Override
    public InputStream getInputStream(String url, Method httpMethod,
            PostRequestParams requestParams) throws NetworkErrorException, IOException {
        // Fails fast with NetworkErrorException before any connection is opened.
        if (!NetworkUtils.isConnectedByState(context)) {
            throw new NetworkErrorException("The device doesn't currently have access to the network.");
        }
        return getStreamFromNetwork(url, httpMethod, requestParams);
    }

    protected InputStream getStreamFromNetwork(String url, Method httpMethod,
            PostRequestParams requestParams) throws IOException {

        HttpURLConnection conn = createConnection(url, httpMethod, requestParams);
        int redirectCount = 0;
        // getResponseCode sends the request. Each 3xx response is replaced by a fresh connection
        // to its Location header that reuses the original method and params, so a POST is resent
        // as a POST with the same body.
        while (conn.getResponseCode() / 100 == 3 && redirectCount < MAX_REDIRECT_COUNT) {
            String location = conn.getHeaderField("Location");
            conn.disconnect();
            conn = createConnection(location, httpMethod, requestParams);
            redirectCount++;
        }
        InputStream inputStream;
        try {
            // On an error status getInputStream throws; the error stream is drained before
            // rethrowing so the underlying connection is released.
            inputStream = conn.getInputStream();
        } catch (IOException e) {
            IoUtils.readAndCloseStream(conn.getErrorStream());
            throw e;
        }

        // Any success code other than 200 (for example 204) closes the stream and throws with that
        // code.
        if (!shouldBeProcessed(conn)) {
            IoUtils.closeSilently(inputStream);
            throw new IOException(
                    "WanSDK request failed with response code " + conn.getResponseCode());
        }

        return inputStream;
    }

    /**
     * Characters Uri.encode leaves untouched, so a full URL keeps its separators while spaces and
     * non-ASCII text are percent-encoded; '%' is listed so existing escapes are not encoded twice.
     */
    protected static final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";

    protected HttpURLConnection createConnection(String url, Method httpMethod,
            PostRequestParams requestParams) throws IOException {
        String encodedUrl = Uri.encode(url, ALLOWED_URI_CHARS);
        WL.d(TAG, "Http request url: " + encodedUrl);
        HttpURLConnection conn = (HttpURLConnection) new URL(encodedUrl).openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        // The form content type is set on every request, GET included.
        conn.setRequestProperty("content-type", "application/x-www-form-urlencoded");
        conn.setUseCaches(false);
        // For POST this writes the body now, so it has already been sent by the time the caller
        // reads the response code.
        createRequestMethod(conn, httpMethod, requestParams);
        return conn;
    }

    protected void createRequestMethod(HttpURLConnection conn, Method httpMethod,
            PostRequestParams requestParams) {
        if (Method.POST == httpMethod) {
            post(conn, requestParams);
        } else if (Method.GET == httpMethod) {
            get(conn);
        } else {
            // Any other method leaves the connection at HttpURLConnection's default, GET.
            WL.w(TAG, "This HTTP method doesn't support");
        }
    }

    protected void post(HttpURLConnection conn, PostRequestParams requestParams) {
        OutputStream outputStream = null;
        try {
            // setDoOutput must be called before getOutputStream, or the output stream cannot be
            // opened.
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestMethod(Method.POST.name());

            String reqStr = requestParams.toParamsString();
            // Only the size is logged; the body may carry credentials
            WL.d(TAG, "http post data length: " + (reqStr == null ? 0 : reqStr.length()));
            // A null or empty params string sends a POST with no body.
            if (!TextUtils.isEmpty(reqStr)) {
                outputStream = conn.getOutputStream();
                outputStream.write(reqStr.getBytes("UTF-8"));
                outputStream.flush();
            }
        } catch (ProtocolException e) {
            WL.e(TAG, "Invalid HTTP method: " + Method.POST.name());
        } catch (UnsupportedEncodingException e) {
            WL.e(TAG, "Unsupported Encoding Exception");
        } catch (IOException e) {
            WL.e(TAG, "protocol doesn't support output");
        } finally {
            IoUtils.closeSilently(outputStream);
        }
    }

    protected void get(HttpURLConnection conn) {
        try {
            conn.setDoInput(true);
            conn.setRequestMethod(Method.GET.name());
        } catch (ProtocolException e) {
            WL.e(TAG, "Invalid HTTP method: " + Method.GET.name());
        }
    }

    /**
     * Only exactly 200 counts as success; every other status makes getStreamFromNetwork throw.
     */
    protected boolean shouldBeProcessed(HttpURLConnection conn) throws IOException {
        return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
    }

}
