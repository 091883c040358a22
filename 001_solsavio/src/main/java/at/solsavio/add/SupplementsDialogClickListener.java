package at.solsavio.add;

import android.content.DialogInterface;
import android.util.Log;

public class SupplementsDialogClickListener implements DialogInterface.OnClickListener {

        final Supplements_Tab tab ;

        public SupplementsDialogClickListener (Supplements_Tab tabRef ) {
            this.tab = tabRef ;
        }

        /**
         * which is the position of the tapped choice in mListPre; the supplement it applies to
         * is the entry at Act_Counter.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {


            Log.d(Supplements_Tab.TAG,"onClick " + tab.mListPre.get(which));

            // "not wanted" removes every entry of this supplement; any other choice adds it with that text
            if (tab.mListPre.get(which).equals(tab.getString(R.string.viewdetails_sup_pre_notwant))){
                for (int i=0; i<tab.mListSuppl.size(); i++) {
                    // Entries are matched by txtValue, so every entry with the same text as the
                    // current one is cleared.
                    if (tab.mListSuppl.get(i).txtValue.equals(tab.mListSuppl.get(tab.Act_Counter).txtValue)){
                        while (tab.mListSuppl.get(i).Counter>0) tab.onSZ_Sub(i);
                        tab.mListSuppl.get(i).AddText = "";
                    }
                }
                // One refresh after the loop shows all cleared entries together.
                tab.mAdapter_Suppl.notifyDataSetChanged();
            } else {
                tab.Save_changes(tab.mListSuppl.get(tab.Act_Counter).txtValue);
                tab.mListSuppl.get(tab.Act_Counter).AddText = tab.mListPre.get(which);
                tab.onSZ_Add(tab.Act_Counter);
            }
        }
    }
