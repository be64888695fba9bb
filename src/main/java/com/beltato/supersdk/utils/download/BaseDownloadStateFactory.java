/*
 * Every DownloadInfo in a given state points to the same DownloadState, built once when the class
 * loads. DownloadInfo forwards display and click calls here, and the switches below choose the
 * helper method.
 */
package com.beltato.supersdk.utils.download;

import com.beltato.supersdk.utils.download.abst.ADownloadDisplayHelper;

import java.util.EnumMap;
import java.util.Map;

/**
 * Makes the state objects of a DownloadInfo, one per State. Each hands display to the matching
 * display callback and a click to the matching click handler.
 */
public class BaseDownloadStateFactory {
    /**
     * Each name travels in a broadcast through name() and comes back through valueOf, which throws
     * on a name it does not know.
     */
    public enum State {NONE, NEW, WAIT, CONNECT, DOWNLOADING, PAUSING, PAUSED, CANCELING, FAILED, DOWNLOADED}

    private static final Map<State, DownloadState> STATES = new EnumMap<>(State.class);

    static {
        // The map is filled for every constant, so getState never returns null for a non-null
        // State.
        for (State state : State.values())
            STATES.put(state, new DownloadState(state));
    }

    public static DownloadState getState(State state) {
        return STATES.get(state);
    }

    public static class DownloadState {
        private final State state;

        private DownloadState(State state) {
            this.state = state;
        }

        public State getState() {
            return state;
        }

        public void display(ADownloadDisplayHelper<?> helper) {
            switch (state) {
                case NONE: helper.onDownloadNoneDisplay(); break;
                case NEW: helper.onDownloadNewDisplay(); break;
                case WAIT: helper.onDownloadWaitDisplay(); break;
                case CONNECT: helper.onDownloadConnectDisplay(); break;
                case DOWNLOADING: helper.onDownloadingDisplay(); break;
                case PAUSING: helper.onDownloadPausingDisplay(); break;
                case PAUSED: helper.onDownloadPausedDisplay(); break;
                case CANCELING: helper.onDownloadCancelingDisplay(); break;
                case FAILED: helper.onDownloadFailedDisplay(); break;
                case DOWNLOADED: helper.onDownloadedDisplay(); break;
            }
        }

        // A click while pausing or canceling waits for that to finish and does nothing.
        public void onClick(BaseDownloadClickHelper<?> helper) {
            // NEW and CONNECT count as running, so a click pauses even before the first bytes
            // arrive. NONE, an unknown failure, restarts just like FAILED.
            switch (state) {
                case NEW:
                case CONNECT:
                case DOWNLOADING: helper.onDownloadingClick(); break;
                case DOWNLOADED: helper.onDownloadedClick(); break;
                case NONE:
                case WAIT:
                case PAUSED:
                case FAILED: helper.onStartClick(); break;
                default: break;
            }
        }
    }
}
