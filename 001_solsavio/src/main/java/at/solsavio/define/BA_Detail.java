/*
 * Holds six values of one record: a MandantID, a PrcLstID, its name and type, and two colour ints.
 * setFromCursor fills every field from the current Cursor row by column name, and Clone copies
 * every field from another instance. The no-argument constructor starts the four strings as empty
 * and both ints as 0. Each public method hands the call to the static $change handler when one is
 * set and then returns without touching the fields.
 */
package at.solsavio.define;

import android.database.Cursor;

import com.android.tools.fd.runtime.IncrementalChange;
import com.android.tools.fd.runtime.InstantReloadException;

public class BA_Detail {
    // Set by the Instant Run runtime to redirect calls to patched code
    public static transient volatile IncrementalChange $change;
    /**
     * After default construction this holds an empty string rather than null, as do the other
     * three string fields.
     */
    public String BA_MandantID;
    public int BA_Color;
    public int BA_ForeColor;
    public String BA_PrcLstID;
    public String BA_PrcLstName;
    public String BA_PrcLstTyp;

    /**
     * Strings are copied as shared references, which is harmless because String is immutable, so
     * later reassignment on oBA does not reach this instance. oBA must be non-null, since its
     * fields are read directly.
     */
    public void Clone(BA_Detail oBA) {
        IncrementalChange incrementalChange = $change;
        if (incrementalChange != null) {
            incrementalChange._access$dispatch("Clone.(Lat/solsavio/define/BA_Detail;)V", new Object[]{this, oBA});
            return;
        }
        this.BA_MandantID = oBA.BA_MandantID;
        this.BA_PrcLstID = oBA.BA_PrcLstID;
        this.BA_PrcLstTyp = oBA.BA_PrcLstTyp;
        this.BA_PrcLstName = oBA.BA_PrcLstName;
        this.BA_Color = oBA.BA_Color;
        this.BA_ForeColor = oBA.BA_ForeColor;
    }

    /**
     * Reads whichever row the cursor currently points at, so the caller must have moved it onto a
     * row first. getColumnIndex returns -1 for a name absent from the query result, so all six
     * columns must be selected.
     */
    public void setFromCursor(Cursor crBA) {
        IncrementalChange incrementalChange = $change;
        if (incrementalChange != null) {
            incrementalChange._access$dispatch("setFromCursor.(Landroid/database/Cursor;)V", new Object[]{this, crBA});
            return;
        }
        this.BA_MandantID = crBA.getString(crBA.getColumnIndex("MandantID"));
        this.BA_PrcLstID = crBA.getString(crBA.getColumnIndex("PrcLstID"));
        // Column names do not all match field suffixes: Type fills BA_PrcLstTyp, and PrcLstColor
        // and PrcLstForeColor fill the two colour ints.
        this.BA_PrcLstTyp = crBA.getString(crBA.getColumnIndex("Type"));
        this.BA_PrcLstName = crBA.getString(crBA.getColumnIndex("PrcLstName"));
        this.BA_Color = crBA.getInt(crBA.getColumnIndex("PrcLstColor"));
        this.BA_ForeColor = crBA.getInt(crBA.getColumnIndex("PrcLstForeColor"));
    }

    /**
     * Delegates to init$0, so the defaults and the dispatch check live in one method that init$1
     * can also call.
     */
    public BA_Detail() {
        init$0();
    }

    /**
     * Used on the handler path; the fields get their defaults only if init$1 routes the signature
     * to init$0.
     */
    BA_Detail(Object[] args, InstantReloadException e) {
        init$1(args, e);
    }

    private void init$0() {
        IncrementalChange incrementalChange = $change;
        if (incrementalChange != null) {
            Object[] args = new Object[1];
            // The array holds itself as its only element, giving the handler a slot to fill. The
            // first element of the returned array names the constructor variant to run.
            args[0] = args;
            init$1((Object[]) incrementalChange._access$dispatch("init$args.([Ljava/lang/Object;)Ljava/lang/Object;", args), null);
        }
        if (incrementalChange != null) {
            incrementalChange._access$dispatch("init$body.(Lat/solsavio/define/BA_Detail;)V", new Object[]{this});
        } else {
            // Defaults are set only when no handler exists. With a handler, the init$body dispatch
            // above decides the initial state instead.
            this.BA_MandantID = "";
            this.BA_PrcLstID = "";
            this.BA_PrcLstTyp = "";
            this.BA_PrcLstName = "";
            this.BA_Color = 0;
            this.BA_ForeColor = 0;
        }
    }

    /**
     * Of the two recognised signatures, one does nothing and the other reruns init$0 to apply the
     * defaults. Unknown ones throw.
     */
    private void init$1(Object[] args, InstantReloadException e) {
        String signature = (String) args[0];
        switch (signature.hashCode()) {
            case -1968665286:
                break;
            case 571803595:
                init$0();
                break;
            default:
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", signature, Integer.valueOf(signature.hashCode()), "at/solsavio/define/BA_Detail"));
        }
    }

    /**
     * Routes a handler's calls to instance's Object methods by the hash of signature; a hash with
     * no case throws InstantReloadException naming this class.
     */
    public static Object access$super(BA_Detail instance, String signature, Object... args) {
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
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", signature, Integer.valueOf(signature.hashCode()), "at/solsavio/define/BA_Detail"));
            }
            return result;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so any Throwable, checked or not, leaves as
        // itself. The RuntimeException return type only lets callers write throw rethrow$(...).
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
     * Object.clone throws CloneNotSupportedException here, because this class does not implement
     * Cloneable.
     */
    private Object super$clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
