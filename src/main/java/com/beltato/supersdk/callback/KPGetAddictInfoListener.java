package com.beltato.supersdk.callback;

/**
 * Receives the player's age for the anti-addiction rules; -1 means unknown.
 */
public interface KPGetAddictInfoListener {
    /**
     * Check for -1 before applying any age rule.
     */
    void onGetAddictInfo(int age);
}
