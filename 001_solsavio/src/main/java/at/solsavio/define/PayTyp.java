/*
 * Holds one payment selection in static fields shared by the whole process: an ID, a display name
 * and a gross amount, which Clear resets together to "BAR", "Bar" and 0. Instances carry no state
 * of their own, so reading or writing PayID, PayName or PayBrutto through any instance touches the
 * same values. Every method first checks $change: when an IncrementalChange is installed, it hands
 * the call to _access$dispatch and skips its own body, and access$super, init and initFromArgs
 * serve that path.
 */
package at.solsavio.define;

import com.android.tools.fd.runtime.IncrementalChange;
import com.android.tools.fd.runtime.InstantReloadException;

public class PayTyp {
    /**
     * Null unless a replacement is installed; once set, each method forwards to it instead of
     * running its local body. Being volatile, a newly assigned value is seen by all threads.
     */
    public static transient volatile IncrementalChange $change;
    public static String PayID = "BAR";
    public static String PayName = "Bar";
    public static double PayBrutto = 0;

    public PayTyp() {
        // The constructor assigns nothing itself, and with no $change installed init returns at
        // once, so creating a PayTyp leaves the shared static fields as they were.
        init();
    }

    /**
     * Because the fields are static, this reset changes the payment values for every caller, not
     * for one object. With $change set, only the dispatched version runs and the defaults below
     * are not written here.
     */
    public static void Clear() {
        IncrementalChange localIncrementalChange = $change;
        if (localIncrementalChange != null) {
            localIncrementalChange._access$dispatch("Clear.()V", new Object[0]);
        } else {
            PayID = "BAR";
            PayName = "Bar";
            PayBrutto = 0;
        }
    }

    /**
     * Reload-path constructor: it bypasses init and lets initFromArgs decide, from the string in
     * os[0], whether init runs.
     */
    PayTyp(Object[] os, InstantReloadException e) {
        initFromArgs(os, e);
    }

    // Instant Run hook that forwards calls to the methods inherited from Object
    public static Object access$super(PayTyp typ, String s, Object... os) {
        try {
            Object o;
            // Picks the Object method by the hash code of the requested signature string and calls
            // the matching super$ helper; void methods yield null, and hashCode and equals results
            // come back boxed.
            switch (s.hashCode()) {
                case -2128160755:
                    o = typ.super$toString();
                    break;
                case -1600833221:
                    typ.super$wait(((Number) os[0]).longValue(), ((Number) os[1]).intValue());
                    o = null;
                    break;
                case -1554832987:
                    typ.super$finalize();
                    o = null;
                    break;
                case -1166127280:
                    typ.super$notify();
                    o = null;
                    break;
                case -1021472056:
                    typ.super$wait(((Number) os[0]).longValue());
                    o = null;
                    break;
                case -712101345:
                    typ.super$notifyAll();
                    o = null;
                    break;
                case 201261558:
                    o = typ.super$getClass();
                    break;
                case 244142972:
                    typ.super$wait();
                    o = null;
                    break;
                case 1403628309:
                    {
                        int hashCode = typ.super$hashCode();
                        o = new Integer(hashCode);
                        break;
                    }
                case 1814730534:
                    {
                        boolean equals = typ.super$equals(os[0]);
                        o = new Boolean(equals);
                        break;
                    }
                case 2025021518:
                    o = typ.super$clone();
                    break;
                default:
                    // A signature whose hash matches no case ends here, with the string, its hash
                    // and this class named in the message.
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            s, Integer.valueOf(s.hashCode()), "at/solsavio/define/PayTyp"));
            }
            return o;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private void init() {
        IncrementalChange localIncrementalChange = $change;
        if (localIncrementalChange != null) {
            Object[] os = new Object[1];
            os[0] = os;
            // The array returned by the init$args dispatch goes to initFromArgs, and then
            // init$body is dispatched with this instance.
            initFromArgs((Object[]) localIncrementalChange._access$dispatch("init$args.([Ljava/lang/Object;)Ljava/lang/Object;", os), null);
        }
        if (localIncrementalChange != null) {
            localIncrementalChange._access$dispatch("init$body.(Lat/solsavio/define/PayTyp;)V", new Object[]{this});
        }
    }

    private void initFromArgs(Object[] os, InstantReloadException e) {
        String s = (String) os[0];
        // Only two hash values are accepted: one returns immediately and the other runs init
        // again. Any other string throws InstantReloadException, and a non-String in os[0] already
        // fails at the cast.
        switch (s.hashCode()) {
            case -1968665286:
                break;
            case 1131518327:
                init();
                break;
            default:
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                        s, Integer.valueOf(s.hashCode()), "at/solsavio/define/PayTyp"));
        }
    }

    /**
     * The unchecked cast to T lets any Throwable, checked or not, be thrown without a throws
     * clause. The RuntimeException return value is never produced; it only lets callers write
     * throw rethrow$(...).
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Each super$ helper calls Object's own implementation directly, so access$super can reach it
     * through the dispatch switch.
     */
    private String super$toString() {
        return super.toString();
    }

    private void super$wait(long p0, int p1) throws InterruptedException {
        super.wait(p0, p1);
    }

    private void super$finalize() throws Throwable {
        super.finalize();
    }

    private void super$notify() {
        super.notify();
    }

    private void super$wait(long p0) throws InterruptedException {
        super.wait(p0);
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

    private boolean super$equals(Object p0) {
        return super.equals(p0);
    }

    /**
     * Object.clone throws CloneNotSupportedException here, because PayTyp does not implement
     * Cloneable.
     */
    private Object super$clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
