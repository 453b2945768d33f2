/*
 * What one HttpEngineTask needs, fixed when the task is built.
 */
package com.quanelia.sdk.core.http;

import com.quanelia.sdk.WanSDKConfiguration;
import com.quanelia.sdk.core.http.handler.ResponseHanderInterface;
import com.quanelia.sdk.core.http.params.PostRequestParams;
import com.quanelia.sdk.core.http.requester.BaseHttpRequester;
import com.quanelia.sdk.core.http.requester.HttpRequester;

/**
 * All five fields are final and set once in the constructor, so an info object never changes after
 * it is built.
 */
final class HttpEngineInfo {

    final HttpRequester requester;
    final String url;
    final HttpRequester.Method httpMethod;
    final PostRequestParams requestParams;
    final ResponseHanderInterface handler;

    HttpEngineInfo(WanSDKConfiguration configuration, String url, HttpRequester.Method httpMethod,
                   PostRequestParams requestParams, ResponseHanderInterface handler) {
        // A new BaseHttpRequester is built for every info object from the configuration's
        // application context, so no two tasks share a requester.
        this.requester = new BaseHttpRequester(configuration.getApplicationContext());
        this.url = url;
        this.httpMethod = httpMethod;
        this.requestParams = requestParams;
        this.handler = handler;
    }
}
