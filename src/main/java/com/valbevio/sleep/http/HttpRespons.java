package com.valbevio.sleep.http;

/**
 * Result of HttpRequester.sendGet: the response body as text.
 */
public class HttpRespons {

    /**
     * The whole body as text. The status code and headers are not kept.
     */
    public String content;
}
