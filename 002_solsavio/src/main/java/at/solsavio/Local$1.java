/*
 * Receives broadcasts for the Local screen and turns each one into a call on that screen. The
 * Intent's "TABLE" extra holds a command word, optionally followed by "§" and a payload. onReceive
 * splits it once, compares the command against fixed words, and either hands the payload to the
 * matching Local method or writes it into Local.FullTables before calling setFullTables. The
 * receiver keeps no state of its own beyond the Local it was built with, so every effect lands on
 * that shared Local object. When a patch is installed in $change, the constructor and onReceive
 * forward to it instead.
 */
package at.solsavio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.android.tools.fd.runtime.IncrementalChange;
import com.android.tools.fd.runtime.InstantReloadException;

public class Local$1 extends BroadcastReceiver
{
    /**
     * Patch object for this class. When it is non-null, the constructor and onReceive hand their
     * call to it, and onReceive then returns without running its own code.
     */
    public static transient volatile com.android.tools.fd.runtime.IncrementalChange $change;
	/**
	 * Screen that every handled command reads from or writes to; each constructor sets it once.
	 */
	public final Local local;

	public Local$1(Local local){
        IncrementalChange change = $change;
        // The field is set before the patch is consulted, so a value the patch writes back into
        // os[1] reaches only the init$body call, not this field.
        this.local = local;
        if (change != null) {
            Object[] os = new Object[2];
            // os[0] holds the array itself, so the patch receives the argument slots and can write
            // into them.
            os[0] = os;
            os[1] = local;
            change._access$dispatch("init$args.([Ljava/lang/Object;Lat/solsavio/Local;)Ljava/lang/Object;", os);
            local = (Local) os[1];
        }
        if (change != null) {
            change._access$dispatch("init$body.(Lat/solsavio/Local$1;Lat/solsavio/Local;)V",new Object[]{this,local});
        }
    }

	@Override
	public void onReceive(Context context, Intent intent){
        IncrementalChange change = $change;
        if (change != null) {
            change._access$dispatch("onReceive.(Landroid/content/Context;Landroid/content/Intent;)V",new Object[]{this,context,intent});
            return;
        }
        String Text;
        // Needs extras carrying a "TABLE" string. If getExtras() returns null this line throws,
        // and a missing key leaves Text null, which fails by the split below at the latest.
        Text = intent.getExtras().getString("TABLE");
        Log.d(local.TAG, Text);
        // The payload is split at the first "§" only, so table[1] holds the whole rest, an empty
        // one too ("SPLIT§" gives {"SPLIT", ""}).
        String[] table = Text.split("§", 2);
        //SPLIT§49683168|1|1217
        if (table[0].equals("LOAD")) {
            // The commands are distinct fixed words, so at most one of these independent if blocks
            // runs per broadcast, and an unknown command does nothing beyond the log line.
            local.SetLoading(R.string.tx_dataload_tablereceive);
        }
        if (table[0].equals("OK")) {
            local.StartTable();
        }
        // SPLIT, FULL, CUSTOMER and OTHER_USER read table[1], so their text must contain a "§". A
        // bare "FULL" splits into a single element, and table[1] then throws.
        if (table[0].equals("SPLIT")) {
            local.SplitTable(table[1]);
        }
        if (table[0].equals("FULL")) {
            // FullTables is assigned before setFullTables so that call reads the new list. The
            // pipe is escaped because split takes a regex, and trailing empty entries are dropped.
            // For example, "FULL§3|7|12" gives {"3","7","12"}, "3|7|" gives {"3","7"}, and an
            // empty payload gives {""}, not an empty array.
            local.FullTables = table[1].split("\\|");
            local.setFullTables();
        } // Tabelle Befüllen
        if (table[0].equals("CLEAR")) {
            // CLEAR hands setFullTables a null FullTables, not an empty array.
            local.FullTables = null;
            local.setFullTables();
        }
        if (table[0].equals("CUSTOMER")) {
            local.Customer(table[1]);
        }
        if (table[0].equals("OTHER_USER")) {
            local.TableOtherUser(table[1]);
        }
    }

	/**
	 * Constructor reached through the patch. os[0] names the constructor signature, and only two
	 * known hash values are accepted; any other string throws InstantReloadException. os[1]
	 * supplies the Local.
	 */
	Local$1(Object[] os, InstantReloadException e) {
        String s = (String) os[0];
        switch (s.hashCode()) {
            case 680224485:
            case 1550206337:
                break;
            default:
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                        s, Integer.valueOf(s.hashCode()), "at/solsavio/Local$1"));
        }
        this.local = (Local) os[1];
    }

	// Instant Run: lets a hot-swapped patch reach the superclass methods
	public static Object access$super(Local$1 o, String s, Object... os) {
        try {
            Object o1;
            // The method signature string is matched by its hashCode. Arguments come from os in
            // declaration order, with numeric ones unboxed through Number. Primitive results are
            // boxed, and void methods yield null.
            switch (s.hashCode()) {
                case -2128160755:
                    o1 = o.super$toString();
                    break;
                case -1866448526: {
                    boolean abortBroadcast = o.super$getAbortBroadcast();
                    o1 = new Boolean(abortBroadcast);
                    break;
                }
                case -1750265552:
                    o.super$setResultCode(((Number) os[0]).intValue());
                    o1 = null;
                    break;
                case -1708376663: {
                    boolean orderedBroadcast = o.super$isOrderedBroadcast();
                    o1 = new Boolean(orderedBroadcast);
                    break;
                }
                case -1600833221:
                    o.super$wait(((Number) os[0]).longValue(), ((Number) os[1]).intValue());
                    o1 = null;
                    break;
                case -1554832987:
                    o.super$finalize();
                    o1 = null;
                    break;
                case -1370181318:
                    o.super$setResultData((String) os[0]);
                    o1 = null;
                    break;
                case -1354024795:
                    o.super$clearAbortBroadcast();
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
                case -676630455: {
                    boolean initialStickyBroadcast = o.super$isInitialStickyBroadcast();
                    o1 = new Boolean(initialStickyBroadcast);
                    break;
                }
                case -600167525:
                    o.super$setOrderedHint((Boolean) os[0]);
                    o1 = null;
                    break;
                case -44124851:
                    o.super$setResult(((Number) os[0]).intValue(), (String) os[1], (Bundle) os[2]);
                    o1 = null;
                    break;
                case -16892261:
                    o1 = o.super$getResultExtras((Boolean) os[0]);
                    break;
                case 86865995:
                    o.super$setResultExtras((Bundle) os[0]);
                    o1 = null;
                    break;
                case 201261558:
                    o1 = o.super$getClass();
                    break;
                case 244142972:
                    o.super$wait();
                    o1 = null;
                    break;
                case 745144346: {
                    int resultCode = o.super$getResultCode();
                    o1 = new Integer(resultCode);
                    break;
                }
                case 875801888:
                    o.super$setDebugUnregister((Boolean) os[0]);
                    o1 = null;
                    break;
                case 1403628309: {
                    int hashCode = o.super$hashCode();
                    o1 = new Integer(hashCode);
                    break;
                }
                case 1450842402:
                    o1 = o.super$goAsync();
                    break;
                case 1779869689:
                    o1 = o.super$peekService((Context) os[0], (Intent) os[1]);
                    break;
                case 1814730534: {
                    boolean equals = o.super$equals(os[0]);
                    o1 = new Boolean(equals);
                    break;
                }
                case 1901710532: {
                    boolean debugUnregister = o.super$getDebugUnregister();
                    o1 = new Boolean(debugUnregister);
                    break;
                }
                case 1969655228:
                    o1 = o.super$getResultData();
                    break;
                case 2025021518:
                    o1 = o.super$clone();
                    break;
                case 2103697272:
                    o.super$abortBroadcast();
                    o1 = null;
                    break;
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            s, Integer.valueOf(s.hashCode()), "at/solsavio/Local$1"));
            }
            return o1;
        } catch (Throwable undeclared$) {
            // Every Throwable from a super call leaves through rethrow$, so checked exceptions
            // such as InterruptedException, or anything thrown by finalize, propagate unchanged
            // instead of being wrapped.
            throw rethrow$(undeclared$);
        }
    }

	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as it is. The
        // declared RuntimeException return type only lets callers write throw rethrow$(...).
        throw (T) thrown;
    }

	/**
	 * Each super$ method below calls the BroadcastReceiver or Object version directly, bypassing
	 * any override in this class, so access$super can reach the inherited behaviour by name.
	 */
	private String super$toString() {
        return super.toString();
    }

	private boolean super$getAbortBroadcast() {
        return super.getAbortBroadcast();
    }

	private void super$setResultCode(int p0) {
        super.setResultCode(p0);
    }

	private boolean super$isOrderedBroadcast() {
        return super.isOrderedBroadcast();
    }

	private void super$wait(long p0, int p1) throws InterruptedException {
        super.wait(p0, p1);
    }

	private void super$finalize() throws Throwable {
        super.finalize();
    }

	private void super$setResultData(String p0) {
        super.setResultData(p0);
    }

	private void super$clearAbortBroadcast() {
        super.clearAbortBroadcast();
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

	private boolean super$isInitialStickyBroadcast() {
        return super.isInitialStickyBroadcast();
    }

	private void super$setOrderedHint(boolean p0) {
        super.setOrderedHint(p0);
    }

	private void super$setResult(int p0, String p1, Bundle p2) {
        super.setResult(p0, p1, p2);
    }

	/**
	 * The boolean is passed straight to BroadcastReceiver.getResultExtras, which decides whether a
	 * missing result Bundle is created.
	 */
	private Bundle super$getResultExtras(boolean p0) {
        return super.getResultExtras(p0);
    }

	private void super$setResultExtras(Bundle p0) {
        super.setResultExtras(p0);
    }

	private Class super$getClass() {
        return super.getClass();
    }

	private void super$wait() throws InterruptedException {
        super.wait();
    }

	private int super$getResultCode() {
        return super.getResultCode();
    }

	private void super$setDebugUnregister(boolean p0) {
        super.setDebugUnregister(p0);
    }

	private int super$hashCode() {
        return super.hashCode();
    }

	private BroadcastReceiver.PendingResult super$goAsync() {
        return super.goAsync();
    }

	private IBinder super$peekService(Context p0, Intent p1) {
        return super.peekService(p0, p1);
    }

	private boolean super$equals(Object p0) {
        return super.equals(p0);
    }

	private boolean super$getDebugUnregister() {
        return super.getDebugUnregister();
    }

	private String super$getResultData() {
        return super.getResultData();
    }

	private Object super$clone() throws CloneNotSupportedException {
        return super.clone();
    }

	private void super$abortBroadcast() {
        super.abortBroadcast();
    }
}
