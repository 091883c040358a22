/*
 * Click handler for a dialog's confirm button: it enables second prints on the table, starts one
 * with argument 2, then closes the dialog.
 */
package at.solsavio;

import android.app.Dialog;
import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
	private final Table table;
	private final Dialog dialog;

	ConfirmClickListener(Table table, Dialog dialog) {
		this.table = table;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		table.doSecondPrints(true);
		table.startSecondPrint(2);
		dialog.dismiss();
	}
}
