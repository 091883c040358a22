/*
 * Pads text with spaces up to a given length, on the right or the left; text already that long or
 * longer comes back uncut. Each method hands the call to $change instead when it is set.
 */
package at.solsavio.db;

import com.android.tools.fd.runtime.IncrementalChange;
import com.android.tools.fd.runtime.InstantReloadException;

public class StringFormat {
    public static transient volatile IncrementalChange $change;

    private StringFormat() {}

    public static String getFillStringPast(String Text, int Len) {
        IncrementalChange change = $change;
        if (change != null) {
            return (String) change._access$dispatch(
                "getFillStringPast.(Ljava/lang/String;I)Ljava/lang/String;", new Object[]{Text, new Integer(Len)});
        }
        String sRet = Text;


        // Counting from the current length, "ab" with Len 5 gains three spaces, giving "ab   ".
        for(int x = Text.length(); x< Len; x++)
            sRet += " ";

        return sRet;
    }

    public static String getFillStringPre(String Text, int Len) {
        IncrementalChange change = $change;
        if (change != null) {
            return (String) change._access$dispatch(
                "getFillStringPre.(Ljava/lang/String;I)Ljava/lang/String;", new Object[]{Text, new Integer(Len)});
        }
        // Only the spaces are built first and Text is appended last, so "ab" with Len 5 gives "
        // ab".
        String sRet = "";

        for(int x = Text.length(); x< Len; x++)
            sRet += " ";

        sRet += Text;
        return sRet;
    }
}
