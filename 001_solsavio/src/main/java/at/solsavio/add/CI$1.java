package at.solsavio.add;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import at.solsavio.define.CI_PointerDetail;

public class CI$1 implements AdapterView.OnItemClickListener {
    public final CI this$0;

    public CI$1(CI this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemClicked, int itemID, long id) {
        // itemID is the clicked row position and indexes the list directly, so the list must match
        // the rows the adapter shows.
        Log.d(CI.access$000(), "OnItemClickListener: " + ((CI_PointerDetail) CI.access$100(this.this$0).get(itemID)).Text);
        CI.access$200(this.this$0).ButtonClick();
        this.this$0.onCI_Click((CI_PointerDetail) CI.access$100(this.this$0).get(itemID));
    }
}
