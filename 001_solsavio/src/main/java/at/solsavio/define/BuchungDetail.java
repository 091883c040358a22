/*
 * A plain holder of twelve public fields, ten strings and two ints, with no behaviour beyond
 * construction. No method here assigns the fields, so their values come from direct assignment by
 * other code. Because the constructor sets nothing, strings start as null and ints as 0, unlike
 * BA_Detail, which starts its strings as empty. Construction and the Object methods can be
 * redirected through the static $change handler.
 */
package at.solsavio.define;

import com.android.tools.fd.runtime.IncrementalChange;
import com.android.tools.fd.runtime.InstantReloadException;

public class BuchungDetail {
    // Set by the Instant Run runtime to redirect calls to patched code
    public static transient volatile IncrementalChange $change;
    public String AddPrcLstID;
    /**
     * The four BA_ fields share their names with BA_Detail's fields, but nothing in this class
     * copies values between the two types.
     */
    public String BA_MandantID;
    public String BA_PrcLstID;
    public String BA_PrcLstName;
    public String BA_PrcLstTyp;
    /**
     * CourseMenu and UseFlag default to 0, so an unset instance cannot be told apart from one
     * explicitly set to 0.
     */
    public int CourseMenu;
    public String FromPrcLstGrp;
    public String FromPrcLstID;
    public String KassaID;
    public String MandantID;
    /**
     * Kept as a String, so no date format is checked or enforced here.
     */
    public String UseDate;
    public int UseFlag;

    /**
     * Applies no defaults, so code reading a fresh instance must allow for null in every string
     * field.
     */
    public BuchungDetail() {
        init$0();
    }

    BuchungDetail(Object[] args, InstantReloadException e) {
        init$1(args, e);
    }

    private void init$0() {
        IncrementalChange incrementalChange = $change;
        if (incrementalChange != null) {
            Object[] args = new Object[1];
            args[0] = args;
            // Without a handler this method does nothing at all, leaving Java's own field defaults
            // in place.
            init$1((Object[]) incrementalChange._access$dispatch("init$args.([Ljava/lang/Object;)Ljava/lang/Object;", args), null);
        }
        if (incrementalChange != null) {
            incrementalChange._access$dispatch("init$body.(Lat/solsavio/define/BuchungDetail;)V", new Object[]{this});
        }
    }

    /**
     * One recognised signature does nothing and the other reruns init$0. Either way, fields stay
     * at Java defaults unless the handler's init$body sets them.
     */
    private void init$1(Object[] args, InstantReloadException e) {
        String signature = (String) args[0];
        switch (signature.hashCode()) {
            case -1968665286:
                break;
            case -236798815:
                init$0();
                break;
            default:
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", signature, Integer.valueOf(signature.hashCode()), "at/solsavio/define/BuchungDetail"));
        }
    }

    /**
     * Only Object methods are reachable, because the class extends Object directly; any other
     * signature hash throws InstantReloadException.
     */
    public static Object access$super(BuchungDetail instance, String signature, Object... args) {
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
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", signature, Integer.valueOf(signature.hashCode()), "at/solsavio/define/BuchungDetail"));
            }
            return result;
        } catch (Throwable thrown) {
            // The helper's own exception is rethrown unwrapped, so a handler calling wait receives
            // InterruptedException itself.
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

    /**
     * Object.clone throws CloneNotSupportedException here, since this class does not implement
     * Cloneable.
     */
    private Object super$clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
