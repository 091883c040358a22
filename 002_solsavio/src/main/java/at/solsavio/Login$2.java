/*
 * Handles the editor action on a Login text field: action id 6 hides the soft keyboard for that
 * field and runs the click handler for btLogin, as if the button had been pressed. When $change is
 * set, construction and the callback go through it instead, and access$super reaches the plain
 * Object methods.
 */
package at.solsavio;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.android.tools.fd.runtime.IncrementalChange;
import com.android.tools.fd.runtime.InstantReloadException;

public class Login$2 implements TextView.OnEditorActionListener {

    /**
     * When set, onEditorAction returns the Boolean result of _access$dispatch instead of running
     * its own body.
     */
    public static transient volatile IncrementalChange $change;
    public final Login login;

    /**
     * Same hash-based dispatch as in Login$1, limited to the methods of Object, which is this
     * class's only superclass; unknown names throw InstantReloadException.
     */
    public static Object access$super(Login$2 receiver, String name, Object... args) {
        try {
            Object result;
            switch (name.hashCode()) {
                case -2128160755:
                    result = receiver.super$toString();
                    break;
                case -1600833221:
                    receiver.super$wait(((Number) args[0]).longValue(), ((Number) args[1]).intValue());
                    result = null;
                    break;
                case -1554832987:
                    receiver.super$finalize();
                    result = null;
                    break;
                case -1166127280:
                    receiver.super$notify();
                    result = null;
                    break;
                case -1021472056:
                    receiver.super$wait(((Number) args[0]).longValue());
                    result = null;
                    break;
                case -712101345:
                    receiver.super$notifyAll();
                    result = null;
                    break;
                case 201261558:
                    result = receiver.super$getClass();
                    break;
                case 244142972:
                    receiver.super$wait();
                    result = null;
                    break;
                case 1403628309: {
                    int hashCode = receiver.super$hashCode();
                    result = new Integer(hashCode);
                    break;
                }
                case 1814730534: {
                    boolean equals = receiver.super$equals(args[0]);
                    result = new Boolean(equals);
                    break;
                }
                case 2025021518:
                    result = receiver.super$clone();
                    break;
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            name, Integer.valueOf(name.hashCode()), "at/solsavio/Login$2"));
            }
            return result;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private String super$toString() {
        return super.toString();
    }

    private void super$wait(long millis, int nanos) throws InterruptedException {
        super.wait(millis, nanos);
    }

    private void super$finalize() throws Throwable {
        super.finalize();
    }

    private void super$notify() {
        super.notify();
    }

    private void super$wait(long millis) throws InterruptedException {
        super.wait(millis);
    }

    private void super$notifyAll() {
        super.notifyAll();
    }

    private Class super$getClass() {
        return super.getClass();
    }

    private void super$wait() throws InterruptedException {
        super.wait();
    }

    private int super$hashCode() {
        return super.hashCode();
    }

    private boolean super$equals(Object other) {
        return super.equals(other);
    }

    private Object super$clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public Login$2(Login login) {
        this.login = login;
        IncrementalChange change = $change;
        if (change != null) {
            change._access$dispatch("init$body.(Lat/solsavio/Login$2;Lat/solsavio/Login;)V", new Object[]{this, login});
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        IncrementalChange change = $change;
        if (change != null) {
            return (Boolean) change._access$dispatch("onEditorAction.(Landroid/widget/TextView;ILandroid/view/KeyEvent;)Z", new Object[]{this, textView, new Integer(actionId), event});
        }
        // Only action id 6 is consumed; returning false for any other id leaves the event to the
        // view's default handling.
        if (actionId == 6) {
            // The keyboard is hidden using the field's window token before the click handler runs.
            InputMethodManager imm = (InputMethodManager) textView.getContext().getSystemService("input_method");
            imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
            // Passes the real btLogin so onButtonClick follows the same path as a tap on that
            // button.
            this.login.onButtonClick(this.login.btLogin);
            return true;
        }
        return false;
    }
}
