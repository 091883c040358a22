/*
 * Runnable that acts only while the table's loading dialog still exists: it broadcasts a
 * keep-alive to the client service, resets the failure count and closes the dialog.
 */
package at.solsavio;

import android.content.Intent;
import android.util.Log;

class KeepAliveRunnable implements Runnable {
	private final Table table;

	KeepAliveRunnable(Table table) {
		this.table = table;
	}

	@Override
	public void run() {
		if (table.mDialogLoading != null) {
			Log.d(table.TAG, "Runnable");
			Intent intentSend = new Intent("at.solsavio.clientservice.action.ACTION_SEND");
			intentSend.putExtra("SEND", "KEEPALIVE§");
			table.getApplicationContext().sendBroadcast(intentSend);
			table.mTimeOut = 0;
			table.mDialogLoading.cancel();
			table.mDialogLoading.dismiss();
		}
	}
}
