/*
 * Holds two static flags shared by every instance; Clear sets both to true.
 */
package at.solsavio.define;

public class Root_Settings {
    public Root_Settings() {
    }

    public static boolean CloseQuestion;
    public static boolean BillMsg;

    public void Clear() {
        CloseQuestion = true;
        BillMsg = true;
    }
}
