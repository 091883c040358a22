package at.solsavio;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.android.tools.fd.runtime.IncrementalChange;
import com.android.tools.fd.runtime.InstantReloadException;

/**
 * Click handler for the list in Local. It copies the tapped entry into the session and then calls
 * LoadLocal.
 */
public class Local$2 implements AdapterView.OnItemClickListener
{
    public static transient volatile com.android.tools.fd.runtime.IncrementalChange $change;
	public final Local local;

	public Local$2(Local local){
        IncrementalChange change = $change;
        // The field is set before any patch runs, so a value the patch puts into os[1] does not
        // replace it.
        this.local = local;
        if (change != null) {
            Object[] os = new Object[2];
            os[0] = os;
            os[1] = local;
            change._access$dispatch("init$args.([Ljava/lang/Object;Lat/solsavio/Local;)Ljava/lang/Object;", os);
            local = (Local) os[1];
        }
        if (change != null) {
            change._access$dispatch("init$body.(Lat/solsavio/Local$2;Lat/solsavio/Local;)V",new Object[]{this,local});
        }
    }

	@Override
	public void onItemClick(AdapterView<?> a, View v, int position, long id) {
        IncrementalChange change = $change;
        // With a patch installed, the patched body handles the click and the code below is
        // skipped.
        if (change != null) {
            change._access$dispatch("onItemClick.(Landroid/widget/AdapterView;Landroid/view/View;IJ)V",new Object[]{this,a,v,new Integer(position),new Long(id)});
            return;
        }
        try {
            // position is used directly as an index into local.mListLocal, so the list must hold
            // entries in the order the adapter shows them. A position past the end throws and
            // lands in the catch below.
            Log.d(local.TAG,"OnItemClickListener: "+local.mListLocal.get(position).LocalMain_Name);
            local.mPlayer.ButtonClick();
            // mLocal takes the selected entry before LoadLocal is called, so that call
            // sees the new selection.
            local.mLocal.Clone(local.mListLocal.get(position));
            local.LoadLocal();
        } catch (Exception e) {
            // LoadLocal runs even when the lookup, ButtonClick or Clone fails, so the
            // session may still hold the previous selection. If LoadLocal itself threw on
            // the line above, it is called a second time here.
            local.LoadLocal();
        }
    }

	/**
	 * Constructor used when a patch rebuilds this object. Any signature other than the two listed
	 * throws InstantReloadException. os[1] must hold the Local.
	 */
	Local$2(Object[] os, InstantReloadException e) {
        String s = (String) os[0];
        switch (s.hashCode()) {
            case -1968665286:
            case 425487940:
                break;
            default:
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                        s, Integer.valueOf(s.hashCode()), "at/solsavio/Local$2"));
        }
        this.local = (Local) os[1];
    }

	// Instant Run: lets a hot-swapped patch reach the superclass methods
	public static Object access$super(Local$2 o, String s, Object... os) {
        try {
            Object o1;
            switch (s.hashCode()) {
                case -2128160755:
                    o1 = o.super$toString();
                    break;
                case -1600833221:
                    o.super$wait(((Number) os[0]).longValue(), ((Number) os[1]).intValue());
                    o1 = null;
                    break;
                case -1554832987:
                    o.super$finalize();
                    o1 = null;
                    break;
                case -1166127280:
                    o.super$notify();
                    o1 = null;
                    break;
                case -1021472056:
                    o.super$wait(((Number) os[0]).longValue());
                    o1 = null;
                    break;
                case -712101345:
                    o.super$notifyAll();
                    o1 = null;
                    break;
                case 201261558:
                    o1 = o.super$getClass();
                    break;
                case 244142972:
                    o.super$wait();
                    o1 = null;
                    break;
                case 1403628309: {
                    int hashCode = o.super$hashCode();
                    o1 = new Integer(hashCode);
                    break;
                }
                case 1814730534: {
                    boolean equals = o.super$equals(os[0]);
                    o1 = new Boolean(equals);
                    break;
                }
                case 2025021518:
                    o1 = o.super$clone();
                    break;
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            s, Integer.valueOf(s.hashCode()), "at/solsavio/Local$2"));
            }
            return o1;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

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

	private Object super$clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
