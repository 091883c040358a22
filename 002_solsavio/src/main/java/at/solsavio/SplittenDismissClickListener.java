package at.solsavio;

import android.app.Dialog;
import android.view.View;

public class Splitten$2 implements View.OnClickListener {
    public final Splitten this$0;
    public final Dialog val$dialog;

    public Splitten$2(Splitten this$0, Dialog dialog) {
        this.this$0 = this$0;
        this.val$dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Only closes the dialog; the outer Splitten instance is left untouched.
        this.val$dialog.dismiss();
    }
}
