/*
 * Stores a course menu choice on the tab's booking and retitles the action bar to match.
 */
package at.solsavio;

import android.content.DialogInterface;
import android.util.Log;

public class CourseMenuClickListener implements DialogInterface.OnClickListener {
   public final PrcLst_Tab mTab;

   public CourseMenuClickListener(PrcLst_Tab tab) {
      super();
      mTab = tab;
   }

   public void onClick(DialogInterface dialog, int which) {
      Log.d(PrcLst_Tab.TAG, "menu_prclst_coursemenu - onClick: " + which);

      mTab.mBuchung.CourseMenu = which;
      // Index 0 gets the fixed price list name; other indexes use the matching mCourseMenus entry.
      if (which == 0) {
         mTab.getSupportActionBar().setTitle(mTab.getString(R.string.tx_prclst_name));
      } else {
         mTab.getSupportActionBar().setTitle(mTab.mCourseMenus.get(which));
      }
   }
}
