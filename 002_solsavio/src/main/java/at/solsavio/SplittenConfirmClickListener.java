package at.solsavio;

import android.app.Dialog;
import android.view.View;

public class Splitten$3 implements View.OnClickListener {
    public final Splitten this$0;
    public final Dialog val$dialog;

    public Splitten$3(Splitten this$0, Dialog dialog) {
        this.this$0 = this$0;
        this.val$dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Calls the outer method with 0 first; the dialog closes only after it returns.
        Splitten.access$200(this.this$0, 0);
        this.val$dialog.dismiss();
    }
}
