package at.solsavio;

import android.content.DialogInterface;
import android.util.Log;

public class PrcLst_Tab$1 implements DialogInterface.OnClickListener {
   public final PrcLst_Tab this$0;

   public PrcLst_Tab$1(PrcLst_Tab tab) {
      super();
      this$0 = tab;
   }

   public void onClick(DialogInterface dialog, int which) {
      Log.d(PrcLst_Tab.access$000(), "menu_prclst_coursemenu - onClick: " + which);

      this$0.mBuchung.CourseMenu = which;
      // CourseMenu keeps the chosen index. Entry 0 shows the price list name as title, and other
      // entries show their own name.
      if (which == 0) {
         this$0.getSupportActionBar().setTitle(this$0.getString(R.string.tx_prclst_name));
      } else {
         this$0.getSupportActionBar().setTitle(this$0.mCourseMenus.get(which));
      }
   }
}
