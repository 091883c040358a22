/*
 * Receives broadcasts for the Login screen and turns server messages into local database rows,
 * progress updates and replies. A connect action goes to login.onConnect; any other payload from
 * the SERVER extra is split on the section sign, and its first part picks a handler. Most table
 * loads come in two shapes. A header with DATA and a row count clears the table and resets mCount,
 * mLoaded and the progress bar. One message per row then inserts and counts up until the count is
 * reached, and loadData is called with the next step number. Journal, table and customer messages
 * answer with ACTION_CHILD broadcasts instead. When $change is set, the constructor and onReceive
 * hand their work to it, and access$super reaches the BroadcastReceiver superclass methods.
 */
package at.solsavio;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.android.tools.fd.runtime.IncrementalChange;
import com.android.tools.fd.runtime.InstantReloadException;

public class Login$1 extends BroadcastReceiver {

    /**
     * While this is null, the constructor and onReceive run their own bodies; once set, onReceive
     * returns right after _access$dispatch, passing the method signature string and its arguments.
     */
    public static transient volatile IncrementalChange $change;
    /**
     * The owning Login activity; onReceive reads and writes its fields (mCount, mLoaded,
     * mPrcLstPos, the progress bar and dialog) directly, so all load state lives there and not in
     * this receiver.
     */
    public final Login login;

    /**
     * Calls a superclass method chosen by the hash code of name, with args unpacked by position.
     * Numeric arguments are read through Number so any boxed number works, and boolean or int
     * results are boxed because the return type is Object; void methods return null. A name whose
     * hash is not listed throws InstantReloadException carrying the name, its hash and this class
     * path.
     */
    public static Object access$super(Login$1 receiver, String name, Object... args) {
        try {
            Object result;
            // Only the hash is compared, not the string itself, so two names with equal hash codes
            // would reach the same case.
            switch (name.hashCode()) {
                case -2128160755:
                    result = receiver.super$toString();
                    break;
                case -1866448526: {
                    boolean abortBroadcast = receiver.super$getAbortBroadcast();
                    result = new Boolean(abortBroadcast);
                    break;
                }
                case -1750265552:
                    receiver.super$setResultCode(((Number) args[0]).intValue());
                    result = null;
                    break;
                case -1708376663: {
                    boolean orderedBroadcast = receiver.super$isOrderedBroadcast();
                    result = new Boolean(orderedBroadcast);
                    break;
                }
                case -1600833221:
                    receiver.super$wait(((Number) args[0]).longValue(), ((Number) args[1]).intValue());
                    result = null;
                    break;
                case -1554832987:
                    receiver.super$finalize();
                    result = null;
                    break;
                case -1370181318:
                    receiver.super$setResultData((String) args[0]);
                    result = null;
                    break;
                case -1354024795:
                    receiver.super$clearAbortBroadcast();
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
                case -676630455: {
                    boolean initialStickyBroadcast = receiver.super$isInitialStickyBroadcast();
                    result = new Boolean(initialStickyBroadcast);
                    break;
                }
                case -600167525:
                    receiver.super$setOrderedHint((Boolean) args[0]);
                    result = null;
                    break;
                case -44124851:
                    receiver.super$setResult(((Number) args[0]).intValue(), (String) args[1], (Bundle) args[2]);
                    result = null;
                    break;
                case -16892261:
                    result = receiver.super$getResultExtras((Boolean) args[0]);
                    break;
                case 86865995:
                    receiver.super$setResultExtras((Bundle) args[0]);
                    result = null;
                    break;
                case 201261558:
                    result = receiver.super$getClass();
                    break;
                case 244142972:
                    receiver.super$wait();
                    result = null;
                    break;
                case 745144346: {
                    int resultCode = receiver.super$getResultCode();
                    result = new Integer(resultCode);
                    break;
                }
                case 875801888:
                    receiver.super$setDebugUnregister((Boolean) args[0]);
                    result = null;
                    break;
                case 1403628309: {
                    int hashCode = receiver.super$hashCode();
                    result = new Integer(hashCode);
                    break;
                }
                case 1450842402:
                    result = receiver.super$goAsync();
                    break;
                case 1779869689:
                    result = receiver.super$peekService((Context) args[0], (Intent) args[1]);
                    break;
                case 1814730534: {
                    boolean equals = receiver.super$equals(args[0]);
                    result = new Boolean(equals);
                    break;
                }
                case 1901710532: {
                    boolean debugUnregister = receiver.super$getDebugUnregister();
                    result = new Boolean(debugUnregister);
                    break;
                }
                case 1969655228:
                    result = receiver.super$getResultData();
                    break;
                case 2025021518:
                    result = receiver.super$clone();
                    break;
                case 2103697272:
                    receiver.super$abortBroadcast();
                    result = null;
                    break;
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            name, Integer.valueOf(name.hashCode()), "at/solsavio/Login$1"));
            }
            return result;
        } catch (Throwable thrown) {
            // Every throwable, checked or not, leaves through rethrow$, so the caught exception
            // reaches the caller unchanged rather than wrapped.
            throw rethrow$(thrown);
        }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is erased at run time, so this throws the original object; the
        // RuntimeException return type only lets callers write throw rethrow$(...) and end the
        // branch.
        throw (T) thrown;
    }

    /**
     * Each super$ helper below calls the BroadcastReceiver or Object version of one method, so
     * access$super can reach the inherited behaviour even where this class overrides the method.
     */
    private String super$toString() {
        return super.toString();
    }

    private boolean super$getAbortBroadcast() {
        return super.getAbortBroadcast();
    }

    private void super$setResultCode(int code) {
        super.setResultCode(code);
    }

    private boolean super$isOrderedBroadcast() {
        return super.isOrderedBroadcast();
    }

    private void super$wait(long millis, int nanos) throws InterruptedException {
        super.wait(millis, nanos);
    }

    private void super$finalize() throws Throwable {
        super.finalize();
    }

    private void super$setResultData(String data) {
        super.setResultData(data);
    }

    private void super$clearAbortBroadcast() {
        super.clearAbortBroadcast();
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

    private boolean super$isInitialStickyBroadcast() {
        return super.isInitialStickyBroadcast();
    }

    private void super$setOrderedHint(boolean isOrdered) {
        super.setOrderedHint(isOrdered);
    }

    private void super$setResult(int code, String data, Bundle extras) {
        super.setResult(code, data, extras);
    }

    private Bundle super$getResultExtras(boolean makeMap) {
        return super.getResultExtras(makeMap);
    }

    private void super$setResultExtras(Bundle extras) {
        super.setResultExtras(extras);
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

    private void super$setDebugUnregister(boolean debug) {
        super.setDebugUnregister(debug);
    }

    private int super$hashCode() {
        return super.hashCode();
    }

    private BroadcastReceiver.PendingResult super$goAsync() {
        return super.goAsync();
    }

    private IBinder super$peekService(Context myContext, Intent service) {
        return super.peekService(myContext, service);
    }

    private boolean super$equals(Object other) {
        return super.equals(other);
    }

    private boolean super$getDebugUnregister() {
        return super.getDebugUnregister();
    }

    private String super$getResultData() {
        return super.getResultData();
    }

    /**
     * Object.clone throws CloneNotSupportedException unless the class implements Cloneable;
     * access$super passes that exception on through rethrow$.
     */
    private Object super$clone() throws CloneNotSupportedException {
        return super.clone();
    }

    private void super$abortBroadcast() {
        super.abortBroadcast();
    }

    /**
     * Stores the activity before the $change check, so login is set even when the dispatched body
     * runs; unlike onReceive, this does not return after dispatching.
     */
    public Login$1(Login login2) {
        this.login = login2;
        IncrementalChange change = $change;
        if (change != null) {
            change._access$dispatch("init$body.(Lat/solsavio/Login$1;Lat/solsavio/Login;)V", new Object[]{this, login2});
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        IncrementalChange change = $change;
        if (change != null) {
            change._access$dispatch("onReceive.(Landroid/content/Context;Landroid/content/Intent;)V", new Object[]{this, context, intent});
            return;
        }
        Log.d(Login.TAG, "onReceive - aufruf");
        Bundle bundle = intent.getExtras();
        // SERVER holds the whole message; on the non-connect path it is a section-sign separated
        // string: a tag, then DATA and a count for headers, or a tag, a second marker and the row
        // fields from index 2 on.
        String Data = bundle.getString("SERVER");
        // user records carry passwords and pins, keep them out of the log
        if (Data != null && Data.startsWith("S_USER")) {
            Log.d(Login.TAG, "Receive: S_USER");
        } else {
            Log.d(Login.TAG, "Receive: " + Data);
        }
        // A connect broadcast skips all message parsing below; the loading dialog is cancelled and
        // dismissed only if it exists, and the SERVER text goes to onConnect as is.
        if ("at.solsavio.clientservice.action.ACTION_CONNECT".equals(intent.getAction())) {
            Data = bundle.getString("SERVER");
            if (this.login.mDialogLoading != null) {
                this.login.mDialogLoading.cancel();
                this.login.mDialogLoading.dismiss();
            }
            this.login.onConnect(Data);
        } else {
            // Every tag test below is a separate if, not else-if, so each message is checked
            // against all of them. The tags are distinct, so at most one table handler matches,
            // but the SHOW_INFO check and the progress bar redraw at the end still run for every
            // message. Example: X_LOCAL§DATA§3 gives res {X_LOCAL, DATA, 3}.
            String[] res = Data.split("\u00a7");
            // LOADDATA calls loadData(0); each table handler below ends by calling loadData with
            // the next number, from 1 after s_Users up to 14 after s_SZ_SUPPLEMENT.
            if (res[0].equals("LOADDATA")) {
                this.login.loadData(0);
            }
            if (res[0].equals("SHUTOFF")) {
                // Runs a new RemindTask on mTimer after 2000 milliseconds instead of acting now;
                // the task is an inner class of Login, hence the login.new form.
                this.login.mTimer.schedule(this.login.new RemindTask(), 2000L);
            }
            if (res[0].equals("ERROR")) {
                // ERROR needs at least four parts and shows parts 2 and 3 through showInfo.
                this.login.showInfo(res[2], res[3]);
            }
            if (res[0].equals("TCP-STOPPED-TCP")) {
                // Shuts the client down: stops mService, unregisters mReceiver from the
                // application context, brings up the home screen, clears all notifications, then
                // ends the process.
                this.login.stopService(this.login.mService);
                try {
                    this.login.getApplicationContext().unregisterReceiver(this.login.mReceiver);
                }
                catch (Exception e) {
                    // receiver may not be registered any more
                }
                // The home intent is sent before the process is killed, since killProcess ends
                // this process and nothing after it can be relied on; System.exit(1) follows as a
                // second stop.
                Intent startMain = new Intent("android.intent.action.MAIN");
                startMain.addCategory("android.intent.category.HOME");
                startMain.setFlags(268435456);
                this.login.startActivity(startMain);
                this.login.getNotificationManager().cancelAll();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
            // Header form S_USER§DATA§n clears s_Users, sets mCount to n, and labels and resets
            // the progress bar with n as its maximum.
            if (res[0].equals("S_USER")) {
                if (res[1].equals("DATA")) {
                    this.login.mDBAdapter.deleteDB("s_Users");
                    this.login.mCount = Integer.parseInt(res[2]);
                    this.login.setLoadText(R.string.tx_dataload_user);
                    this.login.pbLoad.setMax(this.login.mCount);
                    this.login.pbLoad.setProgress(0);
                    this.login.mLoaded = 0;
                    // With no rows, the completion check in the row branch can never fire, so the
                    // next step starts here; this path does not call enablePassword.
                    if (this.login.mCount == 0) {
                        this.login.loadData(1);
                    }
                } else {
                    // Row form: fields from index 2 on map to U_ID, UserTyp, Name, Password, Pin
                    // and LanguageID, so a row needs at least eight parts.
                    ContentValues Val = new ContentValues();
                    Val.put("U_ID", res[2]);
                    Val.put("UserTyp", res[3]);
                    Val.put("Name", res[4]);
                    Val.put("Password", res[5]);
                    Val.put("Pin", res[6]);
                    Val.put("LanguageID", res[7]);
                    this.login.mDBAdapter.insertRecordsInDB("s_Users", null, Val);
                    // mLoaded counts rows since the header; when it equals mCount, enablePassword
                    // runs and then loadData(1). Example: header count 2, the first row gives 1 of
                    // 2, the second gives 2 of 2 and triggers the next step. A row beyond the
                    // count makes mLoaded exceed mCount, so the equality never fires again.
                    this.login.mLoaded++;
                    this.login.pbLoad.setProgress(this.login.mLoaded);
                    if (this.login.mCount == this.login.mLoaded) {
                        this.login.enablePassword();
                        this.login.loadData(1);
                    }
                }
            }
            // x_Local follows the same header and row pattern as s_Users and ends in loadData(2).
            // Its numeric columns go through Integer.parseInt, so a non-numeric field throws out
            // of onReceive, since nothing here catches it.
            if (res[0].equals("X_LOCAL")) {
                if (res[1].equals("DATA")) {
                    this.login.mDBAdapter.deleteDB("x_Local");
                    this.login.mCount = Integer.parseInt(res[2]);
                    this.login.setLoadText(R.string.tx_dataload_local);
                    this.login.pbLoad.setMax(this.login.mCount);
                    this.login.pbLoad.setProgress(0);
                    this.login.mLoaded = 0;
                    if (this.login.mCount == 0) {
                        this.login.loadData(2);
                    }
                } else {
                    ContentValues Val = new ContentValues();
                    Val.put("LocalID", res[2]);
                    Val.put("Counter", Integer.valueOf(Integer.parseInt(res[3])));
                    Val.put("Text", res[4]);
                    Val.put("Seq", Integer.valueOf(Integer.parseInt(res[5])));
                    Val.put("Page", Integer.valueOf(Integer.parseInt(res[6])));
                    Val.put("BackColor", Integer.valueOf(Integer.parseInt(res[7])));
                    Val.put("ForeColor", Integer.valueOf(Integer.parseInt(res[8])));
                    this.login.mDBAdapter.insertRecordsInDB("x_Local", null, Val);
                    this.login.mLoaded++;
                    this.login.pbLoad.setProgress(this.login.mLoaded);
                    if (this.login.mCount == this.login.mLoaded) {
                        this.login.loadData(2);
                    }
                }
            }
            // Place rows carry LocalID and LocalPlaceID, then the same counter, text, order and
            // colour fields as x_Local without a Page column; completion calls loadData(3).
            if (res[0].equals("X_LOCALPLACE")) {
                if (res[1].equals("DATA")) {
                    this.login.mDBAdapter.deleteDB("x_LocalPlace");
                    this.login.mCount = Integer.parseInt(res[2]);
                    this.login.setLoadText(R.string.tx_dataload_localplace);
                    this.login.pbLoad.setMax(this.login.mCount);
                    this.login.pbLoad.setProgress(0);
                    this.login.mLoaded = 0;
                    if (this.login.mCount == 0) {
                        this.login.loadData(3);
                    }
                } else {
                    ContentValues Val = new ContentValues();
                    Val.put("LocalID", res[2]);
                    Val.put("LocalPlaceID", res[3]);
                    Val.put("Counter", Integer.valueOf(Integer.parseInt(res[4])));
                    Val.put("Text", res[5]);
                    Val.put("Seq", Integer.valueOf(Integer.parseInt(res[6])));
                    Val.put("BackColor", Integer.valueOf(Integer.parseInt(res[7])));
                    Val.put("ForeColor", Integer.valueOf(Integer.parseInt(res[8])));
                    this.login.mDBAdapter.insertRecordsInDB("x_LocalPlace", null, Val);
                    this.login.mLoaded++;
                    this.login.pbLoad.setProgress(this.login.mLoaded);
                    if (this.login.mCount == this.login.mLoaded) {
                        this.login.loadData(3);
                    }
                }
            }
            // LocalPlacePersID follows the two parent IDs, which moves the remaining fields one
            // index on, so rows need ten parts; completion calls loadData(4).
            if (res[0].equals("X_LOCALPLACEPERS")) {
                if (res[1].equals("DATA")) {
                    this.login.mDBAdapter.deleteDB("x_LocalPlacePers");
                    this.login.mCount = Integer.parseInt(res[2]);
                    this.login.setLoadText(R.string.tx_dataload_localplacepers);
                    this.login.pbLoad.setMax(this.login.mCount);
                    this.login.pbLoad.setProgress(0);
                    this.login.mLoaded = 0;
                    if (this.login.mCount == 0) {
                        this.login.loadData(4);
                    }
                } else {
                    ContentValues Val = new ContentValues();
                    Val.put("LocalID", res[2]);
                    Val.put("LocalPlaceID", res[3]);
                    Val.put("LocalPlacePersID", res[4]);
                    Val.put("Counter", Integer.valueOf(Integer.parseInt(res[5])));
                    Val.put("Text", res[6]);
                    Val.put("Seq", Integer.valueOf(Integer.parseInt(res[7])));
                    Val.put("BackColor", Integer.valueOf(Integer.parseInt(res[8])));
                    Val.put("ForeColor", Integer.valueOf(Integer.parseInt(res[9])));
                    this.login.mDBAdapter.insertRecordsInDB("x_LocalPlacePers", null, Val);
                    this.login.mLoaded++;
                    this.login.pbLoad.setProgress(this.login.mLoaded);
                    if (this.login.mCount == this.login.mLoaded) {
                        this.login.loadData(4);
                    }
                }
            }
            // The header carries the row count in part 2 and the price list IDs joined by '|' in
            // part 3; those IDs drive the later group and material loops through mPrcLstPos.
            // Example: X_PRICELIST§DATA§2§A|B gives mPrcLstIDs {A, B}, position 0 and mCount 2.
            if (res[0].equals("X_PRICELIST")) {
                if (res[1].equals("DATA")) {
                    this.login.mPrcLstPos = 0;
                    this.login.mPrcLstIDs = res[3].split("\\|");
                    this.login.mCount = Integer.parseInt(res[2]);
                    // All three price tables are cleared here because the group and material
                    // headers arrive once per price list ID and clear nothing, so their rows pile
                    // up across the IDs.
                    this.login.mDBAdapter.deleteDB("x_PriceList");
                    this.login.mDBAdapter.deleteDB("x_PriceList_Grp");
                    this.login.mDBAdapter.deleteDB("x_PriceList_Material");
                    this.login.setLoadText(R.string.tx_dataload_prclst);
                    this.login.pbLoad.setMax(this.login.mCount);
                    this.login.pbLoad.setProgress(0);
                    this.login.mLoaded = 0;
                    if (this.login.mCount == 0) {
                        this.login.loadData(5);
                    }
                } else {
                    // Part 6, parts 11 and 13 to 19, and parts 25, 28 and 29 are parsed as
                    // integers, and parts 21 and 22 as doubles; rows need 30 parts.
                    ContentValues Val = new ContentValues();
                    Val.put("MandantID", res[2]);
                    Val.put("PrcLstID", res[3]);
                    Val.put("Type", res[4]);
                    Val.put("PrcLstName", res[5]);
                    Val.put("Nachbuch", Integer.valueOf(Integer.parseInt(res[6])));
                    Val.put("FromDate", res[7]);
                    Val.put("FromTime", res[8]);
                    Val.put("ToDate", res[9]);
                    Val.put("ToTime", res[10]);
                    Val.put("Seq", Integer.valueOf(Integer.parseInt(res[11])));
                    Val.put("Description", res[12]);
                    Val.put("MoAct", Integer.valueOf(Integer.parseInt(res[13])));
                    Val.put("DiAct", Integer.valueOf(Integer.parseInt(res[14])));
                    Val.put("MiAct", Integer.valueOf(Integer.parseInt(res[15])));
                    Val.put("DoAct", Integer.valueOf(Integer.parseInt(res[16])));
                    Val.put("FrAct", Integer.valueOf(Integer.parseInt(res[17])));
                    Val.put("SaAct", Integer.valueOf(Integer.parseInt(res[18])));
                    Val.put("SoAct", Integer.valueOf(Integer.parseInt(res[19])));
                    Val.put("CurrencyID", res[20]);
                    Val.put("AbPerc", Double.valueOf(Double.parseDouble(res[21])));
                    Val.put("FixPrice", Double.valueOf(Double.parseDouble(res[22])));
                    Val.put("SysMsg1", res[23]);
                    Val.put("SysMsg2", res[24]);
                    Val.put("HotKey", Integer.valueOf(Integer.parseInt(res[25])));
                    Val.put("AddMat", res[26]);
                    Val.put("AddPrcLst", res[27]);
                    Val.put("PrcLstColor", Integer.valueOf(Integer.parseInt(res[28])));
                    Val.put("PrcLstForeColor", Integer.valueOf(Integer.parseInt(res[29])));
                    this.login.mDBAdapter.insertRecordsInDB("x_PriceList", null, Val);
                    this.login.mLoaded++;
                    this.login.pbLoad.setProgress(this.login.mLoaded);
                    if (this.login.mCount == this.login.mLoaded) {
                        this.login.loadData(5);
                    }
                }
            }
            // Group loading repeats once per price list ID: each header gives the group count for
            // the current ID, and finishing it moves mPrcLstPos on. Unlike the other handlers, any
            // exception here, such as a short row or a bad number, is logged and the message is
            // dropped.
            if (res[0].equals("X_PRICELIST_GRP")) {
                try {
                    if (res[1].equals("DATA")) {
                        this.login.mCount = Integer.parseInt(res[2]);
                        this.login.pbLoad.setMax(this.login.mCount);
                        this.login.pbLoad.setProgress(0);
                        this.login.mLoaded = 0;
                        if (this.login.mCount == 0) {
                            // An empty group list for this ID skips straight to the next one.
                            // Example with IDs {A, B}: A empty makes the position 1, less than 2,
                            // so loadData(5) runs again for B; when B is done the position is 2,
                            // so it goes back to 0 and loadData(6) starts the materials at the
                            // first ID.
                            this.login.mPrcLstPos = 1 + this.login.mPrcLstPos;
                            if (this.login.mPrcLstPos >= this.login.mPrcLstIDs.length) {
                                this.login.mPrcLstPos = 0;
                                this.login.loadData(6);
                            } else {
                                this.login.loadData(5);
                            }
                        } else if (this.login.mPrcLstPos == 0) {
                            this.login.setLoadText(R.string.tx_dataload_prclstgrp);
                        }
                    } else {
                        ContentValues Val = new ContentValues();
                        Val.put("MandantID", res[2]);
                        Val.put("PrcLstID", res[3]);
                        Val.put("PrcLstGrp", res[4]);
                        Val.put("PrcLstGrpName", res[5]);
                        Val.put("Seq", Integer.valueOf(Integer.parseInt(res[6])));
                        Val.put("PrintFlag", Integer.valueOf(Integer.parseInt(res[7])));
                        Val.put("TrennFlag", Integer.valueOf(Integer.parseInt(res[8])));
                        Val.put("PrcLstAddMat", res[9]);
                        Val.put("PrcLstGrpAddMat", res[10]);
                        Val.put("AddPrcLst", res[11]);
                        Val.put("PrcLstColor", Integer.valueOf(Integer.parseInt(res[12])));
                        Val.put("PrcLstForeColor", Integer.valueOf(Integer.parseInt(res[13])));
                        this.login.mDBAdapter.insertRecordsInDB("x_PriceList_Grp", null, Val);
                        this.login.mLoaded++;
                        this.login.pbLoad.setProgress(this.login.mLoaded);
                        if (this.login.mCount == this.login.mLoaded) {
                            // Same advance as the empty case above; resetting mPrcLstPos to 0
                            // before loadData(6) lets the material loop start from the first ID.
                            this.login.mPrcLstPos = 1 + this.login.mPrcLstPos;
                            if (this.login.mPrcLstPos >= this.login.mPrcLstIDs.length) {
                                this.login.mPrcLstPos = 0;
                                this.login.loadData(6);
                            } else {
                                this.login.loadData(5);
                            }
                        }
                    }
                }
                catch (Exception e) {
                    Log.e(Login.TAG, e.toString());
                }
            }
            // Material loading walks the price list IDs the same way, one header and its rows per
            // ID, and loadData(7) follows the last ID. Here the position is compared with == and
            // is not reset afterwards.
            if (res[0].equals("X_PRICELIST_MAT")) {
                if (res[1].equals("DATA")) {
                    this.login.mCount = Integer.parseInt(res[2]);
                    this.login.pbLoad.setMax(this.login.mCount);
                    this.login.pbLoad.setProgress(0);
                    this.login.mLoaded = 0;
                    if (this.login.mCount == 0) {
                        this.login.mPrcLstPos = 1 + this.login.mPrcLstPos;
                        if (this.login.mPrcLstPos == this.login.mPrcLstIDs.length) {
                            this.login.loadData(7);
                        } else {
                            this.login.loadData(6);
                        }
                    } else if (this.login.mPrcLstPos == 0) {
                        this.login.setLoadText(R.string.tx_dataload_prclstmat);
                    }
                } else {
                    // Logs a few fields of each material row. The full row needs 31 parts: parts
                    // 6, 7, 19, 20, 24 and 25 are integers, and parts 13 to 17 are doubles.
                    Log.d(Login.TAG, res[2] + "\u00a7" + res[3] + "\u00a7" + res[4] + "\u00a7" + res[6] + "\u00a7" + res[9] + "\u00a7" + res[23]);
                    ContentValues Val = new ContentValues();
                    Val.put("MandantID", res[2]);
                    Val.put("PrcLstID", res[3]);
                    Val.put("PriceLstTyp", res[4]);
                    Val.put("PrcLstGrp", res[5]);
                    Val.put("Seq", Integer.valueOf(Integer.parseInt(res[6])));
                    Val.put("Pos", Integer.valueOf(Integer.parseInt(res[7])));
                    Val.put("MaterialID", res[8]);
                    Val.put("IsRecipe", res[9]);
                    Val.put("EHID", res[10]);
                    Val.put("MaterialName", res[11]);
                    Val.put("PrcLstEHID", res[12]);
                    Val.put("Qty", Double.valueOf(Double.parseDouble(res[13])));
                    Val.put("PriceEK", Double.valueOf(Double.parseDouble(res[14])));
                    Val.put("Tax1", Double.valueOf(Double.parseDouble(res[15])));
                    Val.put("Tax2", Double.valueOf(Double.parseDouble(res[16])));
                    Val.put("PriceVK", Double.valueOf(Double.parseDouble(res[17])));
                    Val.put("Description", res[18]);
                    Val.put("HotKey", Integer.valueOf(Integer.parseInt(res[19])));
                    Val.put("PrintFlag", Integer.valueOf(Integer.parseInt(res[20])));
                    Val.put("PrcLstAddMat", res[21]);
                    Val.put("PrcLstGrpAddMat", res[22]);
                    Val.put("AddPrcLst", res[23]);
                    Val.put("PrcLstColor", Integer.valueOf(Integer.parseInt(res[24])));
                    Val.put("PrcLstForeColor", Integer.valueOf(Integer.parseInt(res[25])));
                    Val.put("MatGrp1", res[26]);
                    Val.put("MatGrp2", res[27]);
                    Val.put("MatGrp3", res[28]);
                    Val.put("MatGrp4", res[29]);
                    Val.put("MatGrp5", res[30]);
                    this.login.mDBAdapter.insertRecordsInDB("x_PriceList_Material", null, Val);
                    this.login.mLoaded++;
                    this.login.pbLoad.setProgress(this.login.mLoaded);
                    if (this.login.mCount == this.login.mLoaded) {
                        this.login.mPrcLstPos = 1 + this.login.mPrcLstPos;
                        if (this.login.mPrcLstPos == this.login.mPrcLstIDs.length) {
                            this.login.loadData(7);
                        } else {
                            this.login.loadData(6);
                        }
                    }
                }
            }
            // The four CI tables share one shape: the header clears the table and sets the count,
            // and rows hold a language ID, a C_ID and a text, except s_CI_Option. Completion calls
            // loadData(8) here, then 9, 10 and 11 for the next three.
            if (res[0].equals("CI_KASSAPAY")) {
                if (res[1].equals("DATA")) {
                    this.login.mDBAdapter.deleteDB("s_CI_KassaPay");
                    this.login.mCount = Integer.parseInt(res[2]);
                    this.login.setLoadText(R.string.tx_dataload_kassapay);
                    this.login.pbLoad.setMax(this.login.mCount);
                    this.login.pbLoad.setProgress(0);
                    this.login.mLoaded = 0;
                    if (this.login.mCount == 0) {
                        this.login.loadData(8);
                    }
                } else {
                    ContentValues Val = new ContentValues();
                    Val.put("LangID", res[2]);
                    Val.put("C_ID", res[3]);
                    Val.put("Text", res[4]);
                    this.login.mDBAdapter.insertRecordsInDB("s_CI_KassaPay", null, Val);
                    this.login.mLoaded++;
                    this.login.pbLoad.setProgress(this.login.mLoaded);
                    if (this.login.mCount == this.login.mLoaded) {
                        this.login.loadData(8);
                    }
                }
            }
            if (res[0].equals("CI_JOURNAL")) {
                if (res[1].equals("DATA")) {
                    this.login.mDBAdapter.deleteDB("s_CI_Journal");
                    this.login.mCount = Integer.parseInt(res[2]);
                    this.login.setLoadText(R.string.tx_dataload_ci_journal);
                    this.login.pbLoad.setMax(this.login.mCount);
                    this.login.pbLoad.setProgress(0);
                    this.login.mLoaded = 0;
                    if (this.login.mCount == 0) {
                        this.login.loadData(9);
                    }
                } else {
                    ContentValues Val = new ContentValues();
                    Val.put("LangID", res[2]);
                    Val.put("C_ID", res[3]);
                    Val.put("Text", res[4]);
                    this.login.mDBAdapter.insertRecordsInDB("s_CI_Journal", null, Val);
                    this.login.mLoaded++;
                    this.login.pbLoad.setProgress(this.login.mLoaded);
                    if (this.login.mCount == this.login.mLoaded) {
                        this.login.loadData(9);
                    }
                }
            }
            if (res[0].equals("CI_MATGRP1")) {
                if (res[1].equals("DATA")) {
                    this.login.mDBAdapter.deleteDB("s_CI_MatGrp1");
                    this.login.mCount = Integer.parseInt(res[2]);
                    this.login.setLoadText(R.string.tx_dataload_ci_matgrp1);
                    this.login.pbLoad.setMax(this.login.mCount);
                    this.login.pbLoad.setProgress(0);
                    this.login.mLoaded = 0;
                    if (this.login.mCount == 0) {
                        this.login.loadData(10);
                    }
                } else {
                    ContentValues Val = new ContentValues();
                    Val.put("LangID", res[2]);
                    Val.put("C_ID", res[3]);
                    Val.put("Text", res[4]);
                    this.login.mDBAdapter.insertRecordsInDB("s_CI_MatGrp1", null, Val);
                    this.login.mLoaded++;
                    this.login.pbLoad.setProgress(this.login.mLoaded);
                    if (this.login.mCount == this.login.mLoaded) {
                        this.login.loadData(10);
                    }
                }
            }
            if (res[0].equals("CI_OPTION")) {
                if (res[1].equals("DATA")) {
                    this.login.mDBAdapter.deleteDB("s_CI_Option");
                    this.login.mCount = Integer.parseInt(res[2]);
                    this.login.setLoadText(R.string.tx_dataload_ci_option);
                    this.login.pbLoad.setMax(this.login.mCount);
                    this.login.pbLoad.setProgress(0);
                    this.login.mLoaded = 0;
                    if (this.login.mCount == 0) {
                        this.login.loadData(11);
                    }
                } else {
                    // Option rows carry a client ID, an option ID, a use ID, a name, a type, a
                    // number parsed as double from part 7 and a text value from part 8.
                    ContentValues Val = new ContentValues();
                    Val.put("MandantID", res[2]);
                    Val.put("ID", res[3]);
                    Val.put("UseID", res[4]);
                    Val.put("Name", res[5]);
                    Val.put("Typ", res[6]);
                    Val.put("numValue", Double.valueOf(Double.parseDouble(res[7])));
                    Val.put("txtValue", res[8]);
                    this.login.mDBAdapter.insertRecordsInDB("s_CI_Option", null, Val);
                    this.login.mLoaded++;
                    this.login.pbLoad.setProgress(this.login.mLoaded);
                    if (this.login.mCount == this.login.mLoaded) {
                        this.login.loadData(11);
                    }
                }
            }
            // s_SZ_ADD, s_SZ_PRTMSG and s_SZ_SUPPLEMENT rows all share the SZTyp, SZID, Seq,
            // txtValue and two colour fields; they chain on to loadData(12), 13 and 14.
            if (res[0].equals("S_SZ_ADD")) {
                if (res[1].equals("DATA")) {
                    this.login.mDBAdapter.deleteDB("s_SZ_ADD");
                    this.login.mCount = Integer.parseInt(res[2]);
                    this.login.setLoadText(R.string.tx_dataload_sz_add);
                    this.login.pbLoad.setMax(this.login.mCount);
                    this.login.pbLoad.setProgress(0);
                    this.login.mLoaded = 0;
                    if (this.login.mCount == 0) {
                        this.login.loadData(12);
                    }
                } else {
                    ContentValues Val = new ContentValues();
                    Val.put("SZTyp", res[2]);
                    Val.put("SZID", res[3]);
                    Val.put("Seq", Integer.valueOf(Integer.parseInt(res[4])));
                    Val.put("txtValue", res[5]);
                    Val.put("SZColor", Integer.valueOf(Integer.parseInt(res[6])));
                    Val.put("SZForeColor", Integer.valueOf(Integer.parseInt(res[7])));
                    this.login.mDBAdapter.insertRecordsInDB("s_SZ_ADD", null, Val);
                    this.login.mLoaded++;
                    this.login.pbLoad.setProgress(this.login.mLoaded);
                    if (this.login.mCount == this.login.mLoaded) {
                        this.login.loadData(12);
                    }
                }
            }
            if (res[0].equals("S_SZ_PRTMSG")) {
                if (res[1].equals("DATA")) {
                    this.login.mDBAdapter.deleteDB("s_SZ_PRTMSG");
                    this.login.mCount = Integer.parseInt(res[2]);
                    this.login.setLoadText(R.string.tx_dataload_sz_prtmsg);
                    this.login.pbLoad.setMax(this.login.mCount);
                    this.login.pbLoad.setProgress(0);
                    this.login.mLoaded = 0;
                    if (this.login.mCount == 0) {
                        this.login.loadData(13);
                    }
                } else {
                    ContentValues Val = new ContentValues();
                    Val.put("SZTyp", res[2]);
                    Val.put("SZID", res[3]);
                    Val.put("Seq", Integer.valueOf(Integer.parseInt(res[4])));
                    Val.put("txtValue", res[5]);
                    Val.put("SZColor", Integer.valueOf(Integer.parseInt(res[6])));
                    Val.put("SZForeColor", Integer.valueOf(Integer.parseInt(res[7])));
                    this.login.mDBAdapter.insertRecordsInDB("s_SZ_PRTMSG", null, Val);
                    this.login.mLoaded++;
                    this.login.pbLoad.setProgress(this.login.mLoaded);
                    if (this.login.mCount == this.login.mLoaded) {
                        this.login.loadData(13);
                    }
                }
            }
            if (res[0].equals("S_SZ_SUPPLEMENT")) {
                if (res[1].equals("DATA")) {
                    this.login.mDBAdapter.deleteDB("s_SZ_SUPPLEMENT");
                    this.login.mCount = Integer.parseInt(res[2]);
                    this.login.setLoadText(R.string.tx_dataload_sz_supplements);
                    this.login.pbLoad.setMax(this.login.mCount);
                    this.login.pbLoad.setProgress(0);
                    this.login.mLoaded = 0;
                    if (this.login.mCount == 0) {
                        this.login.loadData(14);
                    }
                } else {
                    ContentValues Val = new ContentValues();
                    Val.put("SZTyp", res[2]);
                    Val.put("SZID", res[3]);
                    Val.put("Seq", Integer.valueOf(Integer.parseInt(res[4])));
                    Val.put("txtValue", res[5]);
                    Val.put("SZColor", Integer.valueOf(Integer.parseInt(res[6])));
                    Val.put("SZForeColor", Integer.valueOf(Integer.parseInt(res[7])));
                    this.login.mDBAdapter.insertRecordsInDB("s_SZ_SUPPLEMENT", null, Val);
                    this.login.mLoaded++;
                    this.login.pbLoad.setProgress(this.login.mLoaded);
                    if (this.login.mCount == this.login.mLoaded) {
                        this.login.loadData(14);
                    }
                }
            }
            // OPTIONS is handled without a count: it stores part 1 as PrintHeader, closes the
            // loading dialog and shows the done toast. commit writes the preference synchronously
            // before the dialog closes.
            if (res[0].equals("OPTIONS")) {
                SharedPreferences settings = this.login.getSharedPreferences("ssis_prefences", 0);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("PrintHeader", res[1]);
                editor.commit();
                this.login.mDialogLoading.cancel();
                this.login.mDialogLoading.dismiss();
                Toast toast = Toast.makeText(context, R.string.tx_dataload_done, 1);
                toast.show();
            }
            // The three journal tags share one loader that fills x_Journal and differ only in the
            // TABLE reply sent when the last row arrives. Here mLoaded holds the expected row
            // count and mJournalCount counts received rows, the reverse of the table loaders
            // above.
            if (res[0].equals("X_JOURNAL") || res[0].equals("X_JOURNALTOSPLIT") || res[0].equals("X_JOURNALTOSTORNO")) {
                if (res[1].equals("DATA")) {
                    this.login.mDBAdapter.deleteDB("x_Journal");
                    this.login.mLoaded = Integer.parseInt(res[2]);
                    this.login.mJournalCount = 0;
                    // The header count also carries status codes. 0 answers OK at once. The three
                    // listed special values answer SPLIT, NOSTORNO or OTHER_USER with part 3
                    // appended. Any other count sends LOAD, with parts 3 and 4 as the SPLIT and
                    // LOCAL extras, while the rows follow.
                    switch (this.login.mLoaded) {
                        case 0: {
                            Intent broadcastIntent = new Intent("at.solsavio.clientservice.action.ACTION_CHILD");
                            broadcastIntent.putExtra("TABLE", "OK");
                            this.login.getApplicationContext().sendBroadcast(broadcastIntent);
                            break;
                        }
                        case 99999: {
                            Intent broadcastIntent = new Intent("at.solsavio.clientservice.action.ACTION_CHILD");
                            broadcastIntent.putExtra("TABLE", "SPLIT\u00a7" + res[3]);
                            this.login.getApplicationContext().sendBroadcast(broadcastIntent);
                            break;
                        }
                        case 99910: {
                            Intent broadcastIntent = new Intent("at.solsavio.clientservice.action.ACTION_CHILD");
                            broadcastIntent.putExtra("TABLE", "NOSTORNO\u00a7" + res[3]);
                            this.login.getApplicationContext().sendBroadcast(broadcastIntent);
                            break;
                        }
                        case 99900: {
                            Intent broadcastIntent = new Intent("at.solsavio.clientservice.action.ACTION_CHILD");
                            broadcastIntent.putExtra("TABLE", "OTHER_USER\u00a7" + res[3]);
                            this.login.getApplicationContext().sendBroadcast(broadcastIntent);
                            break;
                        }
                        default: {
                            Intent broadcastIntent = new Intent("at.solsavio.clientservice.action.ACTION_CHILD");
                            broadcastIntent.putExtra("TABLE", "LOAD");
                            broadcastIntent.putExtra("SPLIT", res[3]);
                            broadcastIntent.putExtra("LOCAL", res[4]);
                            this.login.getApplicationContext().sendBroadcast(broadcastIntent);
                            break;
                        }
                    }
                } else {
                    // The row is counted before the insert so the comparison below includes it.
                    // Rows need 40 parts: parts 8, 16 and 25 are integers, and parts 28 to 35, 37
                    // and 38 are doubles.
                    this.login.mJournalCount++;
                    ContentValues Val = new ContentValues();
                    Val.put("MandantID", res[2]);
                    Val.put("CrtDat", res[3]);
                    Val.put("KassaID", res[4]);
                    Val.put("BelegNum", res[5]);
                    Val.put("Status", res[6]);
                    Val.put("CrtUsr", res[7]);
                    Val.put("UseFlag", Integer.valueOf(Integer.parseInt(res[8])));
                    Val.put("StockID", res[9]);
                    Val.put("Stocks", res[10]);
                    Val.put("LocalID", res[11]);
                    Val.put("LocalPlaceID", res[12]);
                    Val.put("LocalPlacePersID", res[13]);
                    Val.put("PriceLstID", res[14]);
                    Val.put("PrcLstGrp", res[15]);
                    Val.put("Seq", Integer.valueOf(Integer.parseInt(res[16])));
                    Val.put("PriceLstTyp", res[17]);
                    Val.put("MaterialID", res[18]);
                    Val.put("MaterialName", res[19]);
                    Val.put("MatGrp1", res[20]);
                    Val.put("MatGrp2", res[21]);
                    Val.put("MatGrp3", res[22]);
                    Val.put("MatGrp4", res[23]);
                    Val.put("MatGrp5", res[24]);
                    Val.put("IsRecipe", Integer.valueOf(Integer.parseInt(res[25])));
                    Val.put("EHID", res[26]);
                    Val.put("PrcLstEHID", res[27]);
                    Val.put("PrcLstQty", Double.valueOf(Double.parseDouble(res[28])));
                    Val.put("EKPrice", Double.valueOf(Double.parseDouble(res[29])));
                    Val.put("PriceVK", Double.valueOf(Double.parseDouble(res[30])));
                    Val.put("Qty", Double.valueOf(Double.parseDouble(res[31])));
                    Val.put("PriceBrutto", Double.valueOf(Double.parseDouble(res[32])));
                    Val.put("PriceNetto", Double.valueOf(Double.parseDouble(res[33])));
                    Val.put("Tax1", Double.valueOf(Double.parseDouble(res[34])));
                    Val.put("Tax2", Double.valueOf(Double.parseDouble(res[35])));
                    Val.put("PayID", res[36]);
                    Val.put("Discount1", Double.valueOf(Double.parseDouble(res[37])));
                    Val.put("Discount2", Double.valueOf(Double.parseDouble(res[38])));
                    Val.put("CloseDat", res[39]);
                    // IsNew, IsStorno and SplitQty start at 0 and the BA_ fields empty for every
                    // row loaded here.
                    Val.put("IsNew", Integer.valueOf(0));
                    Val.put("IsStorno", Integer.valueOf(0));
                    // IsAddPrcLst is derived from CloseDat: 0 when it equals the fixed string
                    // compared here, 1 for any other value.
                    if (res[39].equals("2900-01-01 00:00:00.000")) {
                        Val.put("IsAddPrcLst", Integer.valueOf(0));
                    } else {
                        Val.put("IsAddPrcLst", Integer.valueOf(1));
                    }
                    Val.put("BA_PriceLstID", "");
                    Val.put("BA_PriceLstTyp", "");
                    Val.put("SplitQty", Integer.valueOf(0));
                    this.login.mDBAdapter.insertRecordsInDB("x_Journal", null, Val);
                    // When the received count reaches the header count, the reply names the
                    // journal variant: SPLIT for X_JOURNALTOSPLIT, STORNO for X_JOURNALTOSTORNO,
                    // otherwise OK. Example: header count 3, the third row makes 3 == 3 and sends
                    // the reply once.
                    if (this.login.mLoaded == this.login.mJournalCount) {
                        if (res[0].equals("X_JOURNALTOSPLIT")) {
                            Intent broadcastIntent = new Intent("at.solsavio.clientservice.action.ACTION_CHILD");
                            broadcastIntent.putExtra("TABLE", "SPLIT");
                            this.login.getApplicationContext().sendBroadcast(broadcastIntent);
                        } else if (res[0].equals("X_JOURNALTOSTORNO")) {
                            Intent broadcastIntent = new Intent("at.solsavio.clientservice.action.ACTION_CHILD");
                            broadcastIntent.putExtra("TABLE", "STORNO");
                            this.login.getApplicationContext().sendBroadcast(broadcastIntent);
                        } else {
                            Intent broadcastIntent = new Intent("at.solsavio.clientservice.action.ACTION_CHILD");
                            broadcastIntent.putExtra("TABLE", "OK");
                            this.login.getApplicationContext().sendBroadcast(broadcastIntent);
                        }
                    }
                }
            }
            // Only the header form is handled and no table is touched; count 0 replies OK, 99999
            // replies SPLIT with part 3, and any other value sends nothing.
            if (res[0].equals("IS_TABLE_SPLIT") && res[1].equals("DATA")) {
                this.login.mLoaded = Integer.parseInt(res[2]);
                this.login.mJournalCount = 0;
                switch (this.login.mLoaded) {
                    case 0: {
                        Intent broadcastIntent = new Intent("at.solsavio.clientservice.action.ACTION_CHILD");
                        broadcastIntent.putExtra("TABLE", "OK");
                        this.login.getApplicationContext().sendBroadcast(broadcastIntent);
                        break;
                    }
                    case 99999: {
                        Intent broadcastIntent = new Intent("at.solsavio.clientservice.action.ACTION_CHILD");
                        broadcastIntent.putExtra("TABLE", "SPLIT\u00a7" + res[3]);
                        this.login.getApplicationContext().sendBroadcast(broadcastIntent);
                    }
                }
            }
            // Part 3, when present, is sent after FULL; without it CLEAR is sent. The loading
            // dialog closes for any SHOW_FULL_TABLES message, header or not.
            if (res[0].equals("SHOW_FULL_TABLES")) {
                if (res[1].equals("DATA")) {
                    Intent broadcastIntent = new Intent("at.solsavio.clientservice.action.ACTION_CHILD");
                    if (res.length > 3) {
                        broadcastIntent.putExtra("TABLE", "FULL\u00a7" + res[3]);
                    } else {
                        broadcastIntent.putExtra("TABLE", "CLEAR\u00a7");
                    }
                    this.login.getApplicationContext().sendBroadcast(broadcastIntent);
                }
                if (this.login.mDialogLoading != null) {
                    this.login.mDialogLoading.cancel();
                    this.login.mDialogLoading.dismiss();
                }
            }
            // Both customer tags clear x_Journal and forward part 3 as a single CUSTOMER reply;
            // mLoaded takes the count from part 2, but no rows are loaded here.
            if (res[0].equals("X_CUSTOMER") || res[0].equals("X_CUSTOMER_SEARCH")) {
                if (res[1].equals("DATA")) {
                    this.login.mDBAdapter.deleteDB("x_Journal");
                    this.login.mLoaded = Integer.parseInt(res[2]);
                    Intent Out = new Intent("at.solsavio.clientservice.action.ACTION_CHILD");
                    // no customer found: the list is empty
                    Out.putExtra("TABLE", "CUSTOMER\u00a7" + (res.length > 3 ? res[3] : ""));
                    this.login.getApplicationContext().sendBroadcast(Out);
                }
                if (this.login.mDialogLoading != null) {
                    this.login.mDialogLoading.cancel();
                    this.login.mDialogLoading.dismiss();
                }
            }
            // Independent of the tag, any message whose second part is SHOW_INFO shows parts 2 and
            // 3, so this can run after a handler above for the same message.
            if (res.length > 1 && res[1].equals("SHOW_INFO")) {
                this.login.showInfo(res[2], res[3]);
            }
            // Redraws the progress bar after every non-connect message, whichever handler ran.
            this.login.pbLoad.invalidate();
        }
    }
}
