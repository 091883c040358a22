/*
 * Reacts to a price list spinner selection: plays a click, updates the journal, makes the chosen
 * list current and reloads its groups.
 */
package at.solsavio;

import android.view.View;
import android.widget.AdapterView;

public class PrcLstSelectedListener implements AdapterView.OnItemSelectedListener {
   public final PrcLst_Tab mTab;

   public PrcLstSelectedListener(PrcLst_Tab tab) {
      super();
      mTab = tab;
   }

   public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
      mTab.mPlayer.ButtonClick();
      // Runs while mPrcLst still holds the previous selection.
      mTab.mfragment.UpdateJournal();

      mTab.mPrcLst = mTab.mListPrcLst.get(position);
      // a different price list was chosen: reset the booking's price list references
      if (!mTab.mBuchung.AddPrcLstID.equals(mTab.mPrcLst.MandantID + "|" + mTab.mPrcLst.PrcLstID)) {
         mTab.mBuchung.FromPrcLstID = "";
         mTab.mBuchung.FromPrcLstGrp = "";
         mTab.mBuchung.AddPrcLstID = "";
         mTab.mBuchung.UseFlag = 1;
         mTab.mBuchung.UseDate = "";
      }

      // Runs after any reset, so the groups load for the newly current price list.
      mTab.mfragment.LoadPrcLstGrp();
   }

   public void onNothingSelected(AdapterView<?> parentView) {}
}
