package at.solsavio;

import android.view.View;
import android.widget.AdapterView;

import at.solsavio.define.PrcLstDetail;

public class PrcLst_Tab$2 implements AdapterView.OnItemSelectedListener {
   public final PrcLst_Tab this$0;

   public PrcLst_Tab$2(PrcLst_Tab tab) {
      super();
      this$0 = tab;
   }

   public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
      this$0.mPlayer.ButtonClick();
      this$0.mfragment.UpdateJournal();

      // AddPrcLstID has the form "MandantID|PrcLstID", so mandant 2 and list 15 give "2|15" for
      // the check below.
      this$0.mPrcLst = (PrcLstDetail) PrcLst_Tab.access$100(this$0).get(position);
      // a different price list was chosen: reset the booking's price list references
      if (!this$0.mBuchung.AddPrcLstID.equals(this$0.mPrcLst.MandantID + "|" + this$0.mPrcLst.PrcLstID)) {
         this$0.mBuchung.FromPrcLstID = "";
         this$0.mBuchung.FromPrcLstGrp = "";
         this$0.mBuchung.AddPrcLstID = "";
         this$0.mBuchung.UseFlag = 1;
         this$0.mBuchung.UseDate = "";
      }

      // Groups reload on every selection, even for the same list, after any reset above.
      this$0.mfragment.LoadPrcLstGrp();
   }

   public void onNothingSelected(AdapterView<?> parentView) {}
}
