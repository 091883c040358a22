/*
 * Click handler for a dialog's dismiss button that only closes the dialog and changes nothing on
 * the table.
 */
package at.solsavio;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
	private final Table table;
	private final Dialog dialog;

	DismissClickListener(Table table, Dialog dialog) {
		this.table = table;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
