package com.beltato.supersdk.callback;

/**
 * Told when the player has confirmed leaving the game.
 */
public interface KPExitCallBack {
    /**
     * There is no method for a declined exit.
     */
    void exitSuccess();
}
