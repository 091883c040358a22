/*
 * Handles client service broadcasts for the table screen, each branch keyed by action. Send
 * results update the failure count and loading dialog. Journal or split replies go to the table,
 * unsent text is resent, and child results become server-style messages or local name parts.
 */
package at.solsavio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

class TableReceiver extends BroadcastReceiver {
	private final Table table;

	TableReceiver(Table table) {
		this.table = table;
	}

	public void onReceive(Context context, Intent intent) {
		if ("at.solsavio.clientservice.action.ACTION_SENDED".equals(intent.getAction())) {
			Bundle data = intent.getExtras();
			String msg = data.getString("SERVER");
			// NOK counts one failed send; any other result resets the count, so only three
			// failures in a row close the dialog.
			if (msg.equals("NOK")) {
				if (table.mDialogLoading != null) {
					// after three failed sends the loading dialog is closed
					table.mTimeOut++;
					if (table.mTimeOut >= 3) {
						table.mDialogLoading.cancel();
						table.mDialogLoading.dismiss();
					}
					else
						table.mDialogLoading.setCancelable(true);
				}
			}
			else
				table.mTimeOut = 0;
		}
		if ("at.solsavio.clientservice.action.ACTION_RECEIVE".equals(intent.getAction())) {
			Bundle data = intent.getExtras();
			String msg = data.getString("SERVER");
			Log.d(table.TAG,msg);
			// Other server messages are only logged.
			if ((msg.indexOf("ADD_JOURNAL") > -1) || (msg.indexOf("SPLIT_NEWTABLE") > -1))
				table.BackFromServer(msg);
		}

		if ("at.solsavio.clientservice.action.ACTION_REPEAT".equals(intent.getAction())) {
			Bundle data = intent.getExtras();
			String msg = data.getString("NOT_SEND");
			Log.d(table.TAG,msg);
			// The unsent text is rebroadcast unchanged as a new send request.
			Intent intentSend = new Intent("at.solsavio.clientservice.action.ACTION_SEND");
			intentSend.putExtra("SEND",msg);
			table.getApplicationContext().sendBroadcast(intentSend);
		}

		if ("at.solsavio.clientservice.action.ACTION_CHILD".equals(intent.getAction())) {
			Bundle data = intent.getExtras();
			String msg = data.getString("TABLE");
			Log.d(table.TAG,msg);
			// Only the first §-separated field picks the reply; for example, "SPLIT§x" becomes
			// "START_SPLIT§21".
			String[] persondata = msg.split("§");
			if (persondata[0].equals("SPLIT"))
				table.BackFromServer("START_SPLIT§21");
			if (persondata[0].equals("STORNO"))
				table.BackFromServer("START_SPLIT§31");
			if (persondata[0].equals("NOSTORNO"))
				table.BackFromServer("NOSTORNO§32");
			if (persondata[0].equals("OK"))
				table.BackFromServer("TABLE§41");
			if (persondata[0].equals("LOAD")) {
				msg = data.getString("LOCAL");
				// LOCAL holds up to three |-separated parts, with empty strings for missing ones:
				// "A|B" gives (A, B, ""), and four or more parts set nothing.
				persondata = msg.split("\\|");
				switch (persondata.length) {
					case 1:
						table.setLocalName(persondata[0], "", "");
						break;
					case 2:
						table.setLocalName(persondata[0], persondata[1], "");
						break;
					case 3:
						table.setLocalName(persondata[0], persondata[1], persondata[2]);
						break;
				}
			}
		}

	}
}
