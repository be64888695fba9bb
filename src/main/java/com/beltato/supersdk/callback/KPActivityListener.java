package com.beltato.supersdk.callback;

/**
 * Marker for listeners of the host activity's lifecycle; it declares no method.
 */
public interface KPActivityListener {
}
