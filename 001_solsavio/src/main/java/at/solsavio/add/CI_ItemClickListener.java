package at.solsavio.add;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

public class CI_ItemClickListener implements AdapterView.OnItemClickListener {
    public final CI mCI;

    public CI_ItemClickListener(CI ci) {
        this.mCI = ci;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemClicked, int itemID, long id) {
        // itemID is the clicked row position and indexes the list directly, so the list must match
        // the rows the adapter shows.
        Log.d(CI.TAG, "OnItemClickListener: " + mCI.mListCI.get(itemID).Text);
        mCI.mPlayer.ButtonClick();
        mCI.onCI_Click(mCI.mListCI.get(itemID));
    }
}
