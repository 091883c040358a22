/*
 * Models one price-list group row. Its fields start as empty strings and zeros, and it can be
 * filled from a database cursor or copied from another instance. setFromCursor always reads the
 * ID, name and colour columns. It reads Seq, PrintFlag, TrennFlag and the three add-on string
 * columns only when ALL is true; otherwise those fields keep what they held before. Clone copies
 * all twelve fields, however the source was filled, and each public method forwards to $change
 * when an IncrementalChange is installed.
 */
package at.solsavio.define;

import android.database.Cursor;

import com.android.tools.fd.runtime.IncrementalChange;
import com.android.tools.fd.runtime.InstantReloadException;

public class PrcLstGrpDetail {
    public static transient volatile IncrementalChange $change;
    public String MandantID;
    public String PrcLstID;
    public String PrcLstGrp;
    public String PrcLstGrpName;
    public int Seq;
    public int PrintFlag;
    public int TrennFlag;
    public String PrcLstAddMat;
    public String PrcLstGrpAddMat;
    public String AddPrcLst;
    public int PrcLstColor;
    public int PrcLstForeColor;

    public PrcLstGrpDetail() {
        // With no $change installed, init writes empty strings and zeros, so no String field of a
        // new group starts as null.
        init();
    }

    /**
     * Copies all twelve fields, including those that setFromCursor skips when ALL is false, so a
     * copy of a partly loaded group carries the same leftover values. A null oPGD throws
     * NullPointerException on the first read.
     */
    public void Clone(PrcLstGrpDetail oPGD) {
        IncrementalChange localIncrementalChange = $change;
        if (localIncrementalChange != null) {
            localIncrementalChange._access$dispatch("Clone.(Lat/solsavio/define/PrcLstGrpDetail;)V", new Object[]{this, oPGD});
        } else {
            this.MandantID = oPGD.MandantID;
            this.PrcLstID = oPGD.PrcLstID;
            this.PrcLstGrp = oPGD.PrcLstGrp;
            this.PrcLstGrpName = oPGD.PrcLstGrpName;
            this.Seq = oPGD.Seq;
            this.PrintFlag = oPGD.PrintFlag;
            this.TrennFlag = oPGD.TrennFlag;
            this.PrcLstAddMat = oPGD.PrcLstAddMat;
            this.PrcLstGrpAddMat = oPGD.PrcLstGrpAddMat;
            this.AddPrcLst = oPGD.AddPrcLst;
            this.PrcLstColor = oPGD.PrcLstColor;
            this.PrcLstForeColor = oPGD.PrcLstForeColor;
        }
    }

    /**
     * Reads the cursor's current row, so the caller must first position it. Each named column must
     * exist because it is looked up by name, and the six columns read first are needed in both
     * modes.
     */
    public void setFromCursor(Cursor crPrcLstGrp, boolean ALL) {
        IncrementalChange localIncrementalChange = $change;
        if (localIncrementalChange != null) {
            localIncrementalChange._access$dispatch("setFromCursor.(Landroid/database/Cursor;Z)V", new Object[]{this, crPrcLstGrp, Boolean.valueOf(ALL)});
        } else {
            this.MandantID = crPrcLstGrp.getString(crPrcLstGrp.getColumnIndex("MandantID"));
            this.PrcLstID = crPrcLstGrp.getString(crPrcLstGrp.getColumnIndex("PrcLstID"));
            this.PrcLstGrp = crPrcLstGrp.getString(crPrcLstGrp.getColumnIndex("PrcLstGrp"));
            this.PrcLstGrpName = crPrcLstGrp.getString(crPrcLstGrp.getColumnIndex("PrcLstGrpName"));
            this.PrcLstColor = crPrcLstGrp.getInt(crPrcLstGrp.getColumnIndex("PrcLstColor"));
            this.PrcLstForeColor = crPrcLstGrp.getInt(crPrcLstGrp.getColumnIndex("PrcLstForeColor"));
            // With ALL false, Seq, PrintFlag, TrennFlag, PrcLstAddMat, PrcLstGrpAddMat and
            // AddPrcLst stay unchanged. That means the init defaults on a new object, or the
            // previous row's values when one instance is reused across rows.
            if (ALL) {
                this.Seq = crPrcLstGrp.getInt(crPrcLstGrp.getColumnIndex("Seq"));
                this.PrintFlag = crPrcLstGrp.getInt(crPrcLstGrp.getColumnIndex("PrintFlag"));
                this.TrennFlag = crPrcLstGrp.getInt(crPrcLstGrp.getColumnIndex("TrennFlag"));
                this.PrcLstAddMat = crPrcLstGrp.getString(crPrcLstGrp.getColumnIndex("PrcLstAddMat"));
                this.PrcLstGrpAddMat = crPrcLstGrp.getString(crPrcLstGrp.getColumnIndex("PrcLstGrpAddMat"));
                this.AddPrcLst = crPrcLstGrp.getString(crPrcLstGrp.getColumnIndex("AddPrcLst"));
            }
        }
    }

    /**
     * Reload-path constructor: it bypasses init and its defaults, leaving initFromArgs to decide
     * from os[0] whether init runs.
     */
    PrcLstGrpDetail(Object[] os, InstantReloadException e) {
        initFromArgs(os, e);
    }

    // Instant Run hook that forwards calls to the methods inherited from Object
    public static Object access$super(PrcLstGrpDetail detail, String s, Object... os) {
        try {
            Object o;
            // Dispatches on the hash code of the signature string to the matching super$ helper;
            // void calls give null, and hashCode and equals are boxed.
            switch (s.hashCode()) {
                case -2128160755:
                    o = detail.super$toString();
                    break;
                case -1600833221:
                    detail.super$wait(((Number) os[0]).longValue(), ((Number) os[1]).intValue());
                    o = null;
                    break;
                case -1554832987:
                    detail.super$finalize();
                    o = null;
                    break;
                case -1166127280:
                    detail.super$notify();
                    o = null;
                    break;
                case -1021472056:
                    detail.super$wait(((Number) os[0]).longValue());
                    o = null;
                    break;
                case -712101345:
                    detail.super$notifyAll();
                    o = null;
                    break;
                case 201261558:
                    o = detail.super$getClass();
                    break;
                case 244142972:
                    detail.super$wait();
                    o = null;
                    break;
                case 1403628309:
                    {
                        int hashCode = detail.super$hashCode();
                        o = new Integer(hashCode);
                        break;
                    }
                case 1814730534:
                    {
                        boolean equals = detail.super$equals(os[0]);
                        o = new Boolean(equals);
                        break;
                    }
                case 2025021518:
                    o = detail.super$clone();
                    break;
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            s, Integer.valueOf(s.hashCode()), "at/solsavio/define/PrcLstGrpDetail"));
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
            initFromArgs((Object[]) localIncrementalChange._access$dispatch("init$args.([Ljava/lang/Object;)Ljava/lang/Object;", os), null);
        }
        // When $change is installed, the init$body dispatch runs instead of the default
        // assignments; only without it are the fields reset below.
        if (localIncrementalChange != null) {
            localIncrementalChange._access$dispatch("init$body.(Lat/solsavio/define/PrcLstGrpDetail;)V", new Object[]{this});
        } else {
            // These defaults are what a later setFromCursor call with ALL false leaves in the
            // skipped fields of a fresh object.
            this.MandantID = "";
            this.PrcLstID = "";
            this.PrcLstGrp = "";
            this.PrcLstGrpName = "";
            this.Seq = 0;
            this.PrintFlag = 0;
            this.TrennFlag = 0;
            this.PrcLstAddMat = "";
            this.PrcLstGrpAddMat = "";
            this.AddPrcLst = "";
            this.PrcLstColor = 0;
            this.PrcLstForeColor = 0;
        }
    }

    private void initFromArgs(Object[] os, InstantReloadException e) {
        String s = (String) os[0];
        // One accepted hash returns immediately and the other re-runs init, which also reapplies
        // the defaults when no $change is installed; any other string throws
        // InstantReloadException.
        switch (s.hashCode()) {
            case -1968665286:
                break;
            case -181751292:
                init();
                break;
            default:
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                        s, Integer.valueOf(s.hashCode()), "at/solsavio/define/PrcLstGrpDetail"));
        }
    }

    /**
     * Throws the argument through an unchecked cast, so checked exceptions pass without a throws
     * clause; the return value exists only for the throw rethrow$(...) form.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * The super$ helpers let access$super call Object's own implementations.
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
     * PrcLstGrpDetail is not Cloneable, so Object.clone throws CloneNotSupportedException; Clone
     * copies the fields by hand instead.
     */
    private Object super$clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
