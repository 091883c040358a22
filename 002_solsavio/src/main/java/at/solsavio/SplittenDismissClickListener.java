/*
 * Click handler that only closes the dialog it was built with, calling nothing on Splitten, unlike
 * the confirm handler, which saves first.
 */
package at.solsavio;

import android.app.Dialog;
import android.view.View;

public class SplittenDismissClickListener implements View.OnClickListener {
    public final Splitten mSplitten;
    public final Dialog mDialog;

    public SplittenDismissClickListener(Splitten splitten, Dialog dialog) {
        this.mSplitten = splitten;
        this.mDialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.mDialog.dismiss();
    }
}
