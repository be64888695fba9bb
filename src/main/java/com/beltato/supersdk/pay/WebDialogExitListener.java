/*
 * Quit callback for a WebPayDialog's exit prompt: it dismisses that dialog and clears its
 * quickPayDialog, so the next back press builds a new prompt.
 */
package com.beltato.supersdk.pay;

class WebDialogExitListener implements QuickPayDialog.ExitCallback {
    final WebPayDialog webPayDialog;

    WebDialogExitListener(WebPayDialog webPayDialog) {
        this.webPayDialog = webPayDialog;
    }

    @Override
    public void onExit() {
        webPayDialog.dismiss();
        webPayDialog.quickPayDialog = null;
    }
}
