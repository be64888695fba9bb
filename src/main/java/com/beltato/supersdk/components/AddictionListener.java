/*
 * Decides from the player's age whether a login goes through. An age of 18 or more, or -1, passes
 * the stored user to the game's success callback. Any other age shows a single-button notice with
 * the server text, and DismissListener turns the dismissal of that notice into a failed login.
 */
package com.beltato.supersdk.components;

import com.beltato.supersdk.callback.KPGetAddictInfoListener;
import com.beltato.supersdk.dialog.SingleNotifyDialog;

class AddictionListener implements KPGetAddictInfoListener {

    final String content;
    final AddictionCheckCallback addictionCheckCallback;

    AddictionListener(final AddictionCheckCallback addictionCheckCallback, final String content) {
        this.addictionCheckCallback = addictionCheckCallback;
        this.content = content;
    }

    @Override
    public void onGetAddictInfo(int age) {
        if (age == -1)
            this.addictionCheckCallback.loginCallback.callback.onLoginSuccess(addictionCheckCallback.userInfo);
        else if (age >= 18)
            this.addictionCheckCallback.loginCallback.callback.onLoginSuccess(addictionCheckCallback.userInfo);
        else {
            new SingleNotifyDialog(this.addictionCheckCallback.loginCallback.activity).setShowContent(content, true, new DismissListener(this)).show();

        }
    }
}
