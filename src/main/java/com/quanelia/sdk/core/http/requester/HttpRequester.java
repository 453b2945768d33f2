/*
 * Contract for the HTTP layer: open a GET or POST to a URL with the given parameters and hand back
 * the body's stream, failing with NetworkErrorException or IOException.
 */
package com.quanelia.sdk.core.http.requester;

import android.accounts.NetworkErrorException;

import com.quanelia.sdk.core.http.params.PostRequestParams;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens a request and gives the response body's stream.
 */
public interface HttpRequester {

    enum Method {
        GET,
        POST
    }

    InputStream getInputStream(String url, Method httpMethod, PostRequestParams requestParams)
            throws NetworkErrorException, IOException;
}
