/*
 * Recomputes a result field each time the text of a TIP_Input screen's input field changes.
 * onTextChanged reads the whole current text of mTipInput.Tip_Input, parses it, subtracts the
 * shared static PayTyp.PayBrutto from positive values and writes the two-decimal result into
 * mTipInput.Tip_Result. Each method first checks the static $change handler and, when it is set,
 * passes the call to _access$dispatch instead of running its own body. access$super lets that
 * handler reach this instance's Object methods.
 */
package at.solsavio.add;

import android.text.Editable;
import android.text.TextWatcher;

import at.solsavio.define.PayTyp;

import com.android.tools.fd.runtime.IncrementalChange;
import com.android.tools.fd.runtime.InstantReloadException;

public class TIP_Input$1 implements TextWatcher {
    // Set by the Instant Run runtime to redirect calls to patched code
    public static transient volatile IncrementalChange $change;
    /**
     * The screen this watcher reads from and writes to; it is final, so one watcher stays tied to
     * one screen.
     */
    public final TIP_Input mTipInput;

    /**
     * mTipInput is assigned before any dispatch, so the outer reference is set even when a patch
     * takes over construction.
     */
    public TIP_Input$1(TIP_Input tipInput) {
        // $change is read once into a local, so both dispatch steps below use the same handler
        // even if the static field changes in between.
        IncrementalChange incrementalChange = $change;
        this.mTipInput = tipInput;
        if (incrementalChange != null) {
            Object[] args = new Object[2];
            args[0] = args;
            args[1] = tipInput;
            // The handler may replace array entries, so tipInput is read back from args[1], and
            // that value is what the body dispatch receives.
            Object[] initArgs = (Object[]) incrementalChange._access$dispatch("init$args.([Ljava/lang/Object;Lat/solsavio/add/TIP_Input;)Ljava/lang/Object;", args);
            tipInput = (TIP_Input) args[1];
            init$1(initArgs, null);
        }

        if (incrementalChange != null) {
            // Without a handler, the constructor does nothing beyond the field assignment above.
            incrementalChange._access$dispatch("init$body.(Lat/solsavio/add/TIP_Input$1;Lat/solsavio/add/TIP_Input;)V", new Object[]{this, tipInput});
        }

    }

    /**
     * Has no local behaviour; only a handler set in $change can give it one, as with
     * afterTextChanged.
     */
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        IncrementalChange incrementalChange = $change;
        if (incrementalChange != null) {
            incrementalChange._access$dispatch("beforeTextChanged.(Ljava/lang/CharSequence;III)V", new Object[]{this, s, new Integer(start), new Integer(count), new Integer(after)});
        }

    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        IncrementalChange incrementalChange = $change;
        if (incrementalChange != null) {
            incrementalChange._access$dispatch("onTextChanged.(Ljava/lang/CharSequence;III)V", new Object[]{this, s, new Integer(start), new Integer(before), new Integer(count)});
        } else {
            // The full field text is read instead of s, so the result reflects the whole entry and
            // not just the changed range.
            String input = mTipInput.Tip_Input.getText().toString();

            try {
                // An empty field leaves Tip_Result untouched, so the last computed value stays
                // visible after the input is cleared.
                if (!input.equals("")) {
                    // parseDouble accepts only a dot as decimal separator. Input such as "2,5"
                    // throws, and the catch below clears the output field.
                    Double tip = Double.parseDouble(input);
                    // The tip is the entered amount minus the gross payment
                    if (tip > 0.0D) {
                        // Example: with PayBrutto 12.50, an entry of 20 shows 7.50. Zero or
                        // negative entries skip the subtraction and appear as entered, so -3 shows
                        // -3.00.
                        tip = tip - PayTyp.PayBrutto;
                    }
                    mTipInput.Tip_Result.setText(String.format("%.2f", tip));
                }
            } catch (Exception e) {
                // Other unparsable input, such as letters, a lone "-" or a lone ".", also blanks
                // the result instead of leaving a stale value.
                mTipInput.Tip_Result.setText("");
            }
        }
    }

    public void afterTextChanged(Editable s) {
        IncrementalChange incrementalChange = $change;
        if (incrementalChange != null) {
            incrementalChange._access$dispatch("afterTextChanged.(Landroid/text/Editable;)V", new Object[]{this, s});
        }

    }

    /**
     * Accepts exactly two signatures, matched by the string's hash, and does nothing for either.
     * Any other signature throws InstantReloadException with the string, its hash and this class
     * name.
     */
    private void init$1(Object[] args, InstantReloadException e) {
        String signature = (String) args[0];
        switch (signature.hashCode()) {
            case -1968665286:
                break;
            case 54019467:
                break;
            default:
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", signature, Integer.valueOf(signature.hashCode()), "at/solsavio/add/TIP_Input$1"));
        }
    }

    /**
     * Lets a handler call the Object implementations on instance, which it cannot reach through
     * super itself. The signature's hash picks the helper, numeric args are unboxed to long or
     * int, void helpers yield null and primitive results are boxed.
     */
    public static Object access$super(TIP_Input$1 instance, String signature, Object... args) {
        try {
            Object result;
            switch (signature.hashCode()) {
                case -2128160755:
                    result = instance.super$toString();
                    break;
                case -1600833221:
                    instance.super$wait(((Number) args[0]).longValue(), ((Number) args[1]).intValue());
                    result = null;
                    break;
                case -1554832987:
                    instance.super$finalize();
                    result = null;
                    break;
                case -1166127280:
                    instance.super$notify();
                    result = null;
                    break;
                case -1021472056:
                    instance.super$wait(((Number) args[0]).longValue());
                    result = null;
                    break;
                case -712101345:
                    instance.super$notifyAll();
                    result = null;
                    break;
                case 201261558:
                    result = instance.super$getClass();
                    break;
                case 244142972:
                    instance.super$wait();
                    result = null;
                    break;
                case 1403628309:
                    result = new Integer(instance.super$hashCode());
                    break;
                case 1814730534:
                    result = new Boolean(instance.super$equals(args[0]));
                    break;
                case 2025021518:
                    result = instance.super$clone();
                    break;
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", signature, Integer.valueOf(signature.hashCode()), "at/solsavio/add/TIP_Input$1"));
            }
            return result;
        } catch (Throwable thrown) {
            // Checked exceptions such as InterruptedException leave unwrapped, so the handler sees
            // the original type.
            throw rethrow$(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private String super$toString() {
        return super.toString();
    }

    private void super$wait(long timeout, int nanos) throws InterruptedException {
        super.wait(timeout, nanos);
    }

    private void super$finalize() throws Throwable {
        super.finalize();
    }

    private void super$notify() {
        super.notify();
    }

    private void super$wait(long timeout) throws InterruptedException {
        super.wait(timeout);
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
}
