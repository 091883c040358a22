/*
 * Polls for the full-tables list on a fixed cycle. Each run sends a broadcast to this app's own
 * package asking for SHOW_FULL_TABLES for the selection held in local.mLocal, then schedules
 * itself again on local.handler. The request fields are read fresh on each run, so a changed
 * selection is used on the next cycle. Replies are not read here; the command uses the same "§"
 * and "|" separators that Local$1 parses. A patch in $change replaces the constructor and run when
 * set.
 */
package at.solsavio;

import android.content.Intent;

import com.android.tools.fd.runtime.IncrementalChange;
import com.android.tools.fd.runtime.InstantReloadException;

public class Local$3 implements Runnable
{
    public static transient volatile com.android.tools.fd.runtime.IncrementalChange $change;
	/**
	 * Supplies the package name, handler, context and selection for every run.
	 */
	public final Local local;

	public Local$3(Local local){
        IncrementalChange change = $change;
        this.local = local;
        if (change != null) {
            Object[] os = new Object[2];
            os[0] = os;
            os[1] = local;
            change._access$dispatch("init$args.([Ljava/lang/Object;Lat/solsavio/Local;)Ljava/lang/Object;", os);
            local = (Local) os[1];
        }
        if (change != null) {
            change._access$dispatch("init$body.(Lat/solsavio/Local$3;Lat/solsavio/Local;)V",new Object[]{this,local});
        }
    }

	@Override
	public void run() {
        IncrementalChange change = $change;
        if (change != null) {
            change._access$dispatch("run.()V",new Object[]{this});
            return;
        }
        try {
            Intent Table = new Intent("at.solsavio.clientservice.action.ACTION_SEND");
            // setPackage limits delivery of the broadcast to receivers in this app's package.
            Table.setPackage(local.getPackageName());
            // For example, LocalID 5, LocalPlaceID 2, LocalPlacePersID 7 and UserID 9 give
            // "SHOW_FULL_TABLES§5|2|7|9|", with a trailing pipe after the last field.
            Table.putExtra("SEND", "SHOW_FULL_TABLES" + "§" + local.mLocal.LocalID + "|" + local.mLocal.LocalPlaceID + "|" + local.mLocal.LocalPlacePersID + "|" + local.mLocal.UserID + "|");
            local.getApplicationContext().sendBroadcast(Table);
            // Reposting this runnable after 20000 ms keeps the poll going, and nothing in run
            // stops it. Because the repost sits inside the try, an exception before it ends the
            // cycle once the stack trace is printed.
            local.handler.postDelayed(this, 20000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	Local$3(Object[] os, InstantReloadException e) {
        // os[0] names the constructor signature. Only two known hash values pass, and os[1] then
        // supplies the Local.
        String s = (String) os[0];
        switch (s.hashCode()) {
            case -1968665286:
            case 170751395:
                break;
            default:
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                        s, Integer.valueOf(s.hashCode()), "at/solsavio/Local$3"));
        }
        this.local = (Local) os[1];
    }

	// Instant Run: lets a hot-swapped patch reach the superclass methods
	public static Object access$super(Local$3 o, String s, Object... os) {
        try {
            Object o1;
            // Dispatch works as in Local$1, limited to Object's methods, since this class only
            // implements Runnable.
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
                            s, Integer.valueOf(s.hashCode()), "at/solsavio/Local$3"));
            }
            return o1;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // Unchecked and erased cast: the original throwable is thrown unchanged, including checked
        // ones.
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
