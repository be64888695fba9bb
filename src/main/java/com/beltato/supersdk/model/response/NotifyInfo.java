package com.beltato.supersdk.model.response;

/**
 * A server notice (e.g. maintenance) that the auth answer may carry; while one is held, login
 * shows it instead of starting.
 */
public class NotifyInfo {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
