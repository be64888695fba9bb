package com.beltato.supersdk.utils.net.model;

import java.util.HashMap;
import java.util.Map;

/**
 * One super SDK request: its address, how it is sent, and the params that go into the signature
 * (PayRequestBuilder.addBaseParams and build complete it).
 */
public class HttpRequestModel {

    public enum HttpType {
        HTTP_GET, HTTP_POST
    }

    /**
     * POST unless set otherwise.
     */
    private HttpType requestType = HttpType.HTTP_POST;
    private String url;
    /**
     * Filled through getSignParams, which hands out this map itself.
     */
    private final Map<String, String> signParams = new HashMap<String, String>();

    public HttpType getRequestType() {
        return requestType;
    }

    public void setRequestType(HttpType requestType) {
        this.requestType = requestType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getSignParams() {
        return signParams;
    }
}
