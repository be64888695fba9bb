package com.beltato.log.callback;

import java.io.File;
import java.util.Map;

/**
 * The HTTP transport that the log module borrows from its host. Calls come from background
 * threads.
 */
public interface NetCallback {

    /**
     * @return the response body, or null when the request fails
     */
    String doGet(String url);

    /**
     * Posts the file with the params as a multipart form.
     *
     * @return true when the server accepted the file
     */
    boolean uploadFile(String url, Map<String, String> params, File file);
}
