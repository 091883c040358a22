/*
 * Forwards a tap on a list row to the BA, after logging the tapped entry's name and calling the
 * database helper's button-click hook.
 */
package at.solsavio.add;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

public class BA_ItemClickListener implements AdapterView.OnItemClickListener {

	public final BA mBA;

	public BA_ItemClickListener(BA ba) {
		this.mBA = ba;
	}

	public void onItemClick(
		AdapterView<?> parent
		,View view
		,int position
		,long id) {

		// The position indexes mBA.mListBA directly, so that list must be in the same order as the
		// rows shown.
		Log.d(BA.TAG, "OnItemClickListener: " + mBA.mListBA.get(position).BA_PrcLstName);
		mBA.dbHelper.ButtonClick();
		mBA.onBA_Click(mBA.mListBA.get(position));
	}
}
