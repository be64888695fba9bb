/*
 * A help entry: a title and its content text, with getters only.
 */
package com.zalrezo.pay.model.response;

public class UserHelpResult {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
