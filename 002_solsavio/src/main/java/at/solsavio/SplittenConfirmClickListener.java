/*
 * Click handler for a dialog's confirm button: it calls Save with argument 0 on the shared
 * Splitten, then dismisses that dialog.
 */
package at.solsavio;

import android.app.Dialog;
import android.view.View;

public class SplittenConfirmClickListener implements View.OnClickListener {
    public final Splitten mSplitten;
    public final Dialog mDialog;

    public SplittenConfirmClickListener(Splitten splitten, Dialog dialog) {
        this.mSplitten = splitten;
        this.mDialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.mSplitten.Save(0);
        this.mDialog.dismiss();
    }
}
