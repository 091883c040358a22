/*
 * Models one price-list row. setFromCursor fills it from a database cursor, Clone copies it field
 * by field, and IsActiv decides whether the list applies at this moment. IsActiv combines three
 * tests. The current moment must lie between FromDate and ToDate, and the time of day must fall
 * inside the FromTime–ToTime window, which may wrap past midnight. Unless Week is 1, the weekday
 * on which that window opened must also have its flag equal to 1. Week is not a database column
 * but is derived in setFromCursor from the seven weekday flags, so a detail filled by hand must
 * set it to match. Each public method defers to $change when an IncrementalChange is installed.
 */
package at.solsavio.define;

import android.database.Cursor;

import at.solsavio.db.DateDataFormat;

import com.android.tools.fd.runtime.IncrementalChange;
import com.android.tools.fd.runtime.InstantReloadException;

import java.util.Calendar;

public class PrcLstDetail {
    public static transient volatile IncrementalChange $change;
    public String MandantID;
    public String PrcLstID;
    public String Type;
    public String PrcLstName;
    public int Nachbuch;
    /**
     * The four date and time fields hold longs produced by DateDataFormat from the cursor's text.
     * IsActiv compares FromDate and ToDate against the current moment but takes only the hour,
     * minute and second from FromTime and ToTime.
     */
    public long FromDate;
    public long FromTime;
    public long ToDate;
    public long ToTime;
    public int Seq;
    public String Description;
    /**
     * 1 when all seven weekday flags are nonzero, otherwise 0. It is set by setFromCursor and
     * copied by Clone; IsActiv skips the weekday test when it is 1.
     */
    public int Week;
    /**
     * Weekday flags from Monday to Sunday; IsActiv counts a day as allowed only when its flag
     * equals exactly 1.
     */
    public int MoAct;
    public int DiAct;
    public int MiAct;
    public int DoAct;
    public int FrAct;
    public int SaAct;
    public int SoAct;
    public String CurrencyID;
    public double AbPerc;
    public double FixPrice;
    public String SysMsg1;
    public String SysMsg2;
    public int HotKey;
    public String AddMat;
    public String AddPrcLst;
    public int PrcLstColor;
    public int PrcLstForeColor;

    public PrcLstDetail() {
        init();
    }


    /**
     * Copies every field, including the derived Week, so the copy gives the same IsActiv result as
     * oPD. String fields end up sharing oPD's references, and a null oPD throws
     * NullPointerException on the first read.
     */
    public void Clone(PrcLstDetail oPD) {
        IncrementalChange localIncrementalChange = $change;
        if (localIncrementalChange != null) {
            localIncrementalChange._access$dispatch("Clone.(Lat/solsavio/define/PrcLstDetail;)V", new Object[]{this, oPD});
        } else {
            this.MandantID = oPD.MandantID;
            this.PrcLstID = oPD.PrcLstID;
            this.Type = oPD.Type;
            this.PrcLstName = oPD.PrcLstName;
            this.Nachbuch = oPD.Nachbuch;
            this.FromDate = oPD.FromDate;
            this.FromTime = oPD.FromTime;
            this.ToDate = oPD.ToDate;
            this.ToTime = oPD.ToTime;
            this.Seq = oPD.Seq;
            this.Description = oPD.Description;
            this.Week = oPD.Week;
            this.MoAct = oPD.MoAct;
            this.DiAct = oPD.DiAct;
            this.MiAct = oPD.MiAct;
            this.DoAct = oPD.DoAct;
            this.FrAct = oPD.FrAct;
            this.SaAct = oPD.SaAct;
            this.SoAct = oPD.SoAct;
            this.CurrencyID = oPD.CurrencyID;
            this.AbPerc = oPD.AbPerc;
            this.FixPrice = oPD.FixPrice;
            this.SysMsg1 = oPD.SysMsg1;
            this.SysMsg2 = oPD.SysMsg2;
            this.HotKey = oPD.HotKey;
            this.AddMat = oPD.AddMat;
            this.AddPrcLst = oPD.AddPrcLst;
            this.PrcLstColor = oPD.PrcLstColor;
            this.PrcLstForeColor = oPD.PrcLstForeColor;
        }
    }

    /**
     * Reads the cursor's current row, so the caller must first move it onto a row, and every
     * column named here must be in the result set because each one is looked up by name. The four
     * date and time columns arrive as text and are converted to longs by DateDataFormat.
     */
    public void setFromCursor(Cursor crPrcLst, boolean All) {
        IncrementalChange localIncrementalChange = $change;
        if (localIncrementalChange != null) {
            localIncrementalChange._access$dispatch("setFromCursor.(Landroid/database/Cursor;Z)V", new Object[]{this, crPrcLst, Boolean.valueOf(All)});
        } else {
            this.MandantID = crPrcLst.getString(crPrcLst.getColumnIndex("MandantID"));
            this.PrcLstID = crPrcLst.getString(crPrcLst.getColumnIndex("PrcLstID"));
            this.Type = crPrcLst.getString(crPrcLst.getColumnIndex("Type"));
            this.PrcLstName = crPrcLst.getString(crPrcLst.getColumnIndex("PrcLstName"));
            this.Nachbuch = crPrcLst.getInt(crPrcLst.getColumnIndex("Nachbuch"));
            this.FromDate = DateDataFormat.getSQLDateTimeFormattedLong(crPrcLst.getString(crPrcLst.getColumnIndex("FromDate")));
            this.FromTime = DateDataFormat.getSQLDateTimeFormattedLong(crPrcLst.getString(crPrcLst.getColumnIndex("FromTime")));
            this.ToDate = DateDataFormat.getSQLDateTimeFormattedLong(crPrcLst.getString(crPrcLst.getColumnIndex("ToDate")));
            this.ToTime = DateDataFormat.getSQLDateTimeFormattedLong(crPrcLst.getString(crPrcLst.getColumnIndex("ToTime")));
            this.Seq = crPrcLst.getInt(crPrcLst.getColumnIndex("Seq"));
            this.Description = crPrcLst.getString(crPrcLst.getColumnIndex("Description"));
            this.MoAct = crPrcLst.getInt(crPrcLst.getColumnIndex("MoAct"));
            this.DiAct = crPrcLst.getInt(crPrcLst.getColumnIndex("DiAct"));
            this.MiAct = crPrcLst.getInt(crPrcLst.getColumnIndex("MiAct"));
            this.DoAct = crPrcLst.getInt(crPrcLst.getColumnIndex("DoAct"));
            this.FrAct = crPrcLst.getInt(crPrcLst.getColumnIndex("FrAct"));
            this.SaAct = crPrcLst.getInt(crPrcLst.getColumnIndex("SaAct"));
            this.SoAct = crPrcLst.getInt(crPrcLst.getColumnIndex("SoAct"));
            // Week starts at 1 and drops to 0 if any weekday flag is 0. For example, MoAct to
            // FrAct set to 1 with SaAct and SoAct set to 0 gives Week 0, so IsActiv then checks
            // the flag for the current day.
            this.Week = 1;
            if ((this.MoAct == 0) || (this.DiAct == 0) || (this.MiAct == 0) || (this.DoAct == 0) || (this.FrAct == 0) || (this.SaAct == 0) || (this.SoAct == 0)) {
                this.Week = 0;
            }
            this.CurrencyID = crPrcLst.getString(crPrcLst.getColumnIndex("CurrencyID"));
            this.AbPerc = crPrcLst.getDouble(crPrcLst.getColumnIndex("AbPerc"));
            this.FixPrice = crPrcLst.getDouble(crPrcLst.getColumnIndex("FixPrice"));
            this.SysMsg1 = crPrcLst.getString(crPrcLst.getColumnIndex("SysMsg1"));
            this.SysMsg2 = crPrcLst.getString(crPrcLst.getColumnIndex("SysMsg2"));
            this.HotKey = crPrcLst.getInt(crPrcLst.getColumnIndex("HotKey"));
            this.AddMat = crPrcLst.getString(crPrcLst.getColumnIndex("AddMat"));
            this.AddPrcLst = crPrcLst.getString(crPrcLst.getColumnIndex("AddPrcLst"));
            this.PrcLstColor = crPrcLst.getInt(crPrcLst.getColumnIndex("PrcLstColor"));
            this.PrcLstForeColor = crPrcLst.getInt(crPrcLst.getColumnIndex("PrcLstForeColor"));
        }
    }

    public boolean IsActiv() {
        IncrementalChange localIncrementalChange = $change;
        if (localIncrementalChange != null) {
            return ((Boolean)localIncrementalChange._access$dispatch("IsActiv.()Z", new Object[]{this})).booleanValue();
        }
        long lNow = DateDataFormat.getNowTimeFormattedLong();
        Calendar dtNow = Calendar.getInstance();
        Calendar dtStart = Calendar.getInstance();
        Calendar dtEnd = Calendar.getInstance();

        // Both flags stay false when lNow is outside FromDate..ToDate, so the method then returns
        // false without looking at the time window.
        boolean bTimeOkay = false;
        boolean bDayOkay = false;
        // The range is inclusive, so an lNow equal to FromDate or ToDate passes.
        if ((this.FromDate <= lNow) && (lNow <= this.ToDate)) {
            Calendar dtTemp = DateDataFormat.getCalendarFromFormattedLong(this.FromTime);
            // Builds today's start moment from the current YEAR, MONTH and DAY_OF_MONTH (Calendar
            // fields 1, 2, 5) and FromTime's HOUR_OF_DAY, MINUTE and SECOND (11, 12, 13);
            // FromTime's own date part is dropped.
            dtStart.set(dtNow.get(1), dtNow.get(2), dtNow.get(5), dtTemp.get(11), dtTemp.get(12), dtTemp.get(13));
            long lStart = DateDataFormat.formatDateTimeAsLong(dtStart);

            dtTemp = DateDataFormat.getCalendarFromFormattedLong(this.ToTime);
            // Builds the window's end the same way, taking the time of day from ToTime.
            dtEnd.set(dtNow.get(1),dtNow.get(2),dtNow.get(5),dtTemp.get(11),dtTemp.get(12),dtTemp.get(13));
            long lEnd = DateDataFormat.formatDateTimeAsLong(dtEnd);
            if (lStart != lEnd) {
                // A start later than the end means the window wraps past midnight. Take
                // 22:00–02:00. At 23:00 the start is not after now, so the end moves to tomorrow
                // 02:00. At 01:00 the start is after now, so the start moves back to yesterday
                // 22:00. Either way the window now spans midnight.
                if (lStart > lEnd) {
                    //2359 -> 0001
                    if (lStart > lNow) {
                        dtStart.add(5,-1);
                    } else {
                        dtEnd.add(5, 1);
                    }
                }
            } else if (lStart == lEnd) {
                // Equal start and end stretch the window to a full day, from the start to one
                // second before the same time next day; for example, 08:00 runs to 07:59:59. This
                // can happen even when FromTime and ToTime differ, because only their time-of-day
                // parts were copied.
                dtEnd.add(5,1);
                dtEnd.add(13, -1);
            }
            // These are recomputed because the calendars may have been shifted by the cases above.
            lStart = DateDataFormat.formatDateTimeAsLong(dtStart);
            lEnd = DateDataFormat.formatDateTimeAsLong(dtEnd);
            // Identical stored times pass the time test outright. Otherwise now must lie strictly
            // inside the window, so the exact start or end second does not count as active.
            if (this.FromTime == this.ToTime) {
                bTimeOkay = true;
            } else if ((lNow > lStart) && (lNow < lEnd)) {
                bTimeOkay = true;
            }
            if (this.Week == 1) {
                bDayOkay = true;
            } else {
                // If the window opened on the previous day, which happens when the wrap case moved
                // dtStart back, now is stepped back one day. This makes the weekday checked the
                // day the window opened: Tuesday 01:00 inside a Monday 22:00–Tuesday 02:00 window
                // tests MoAct. Field 6 is DAY_OF_YEAR.
                if (dtNow.get(6) != dtStart.get(6)) {
                    dtNow.add(5,-1);
                }
                // Field 7 is DAY_OF_WEEK, which Calendar numbers from Sunday 1 to Saturday 7; that
                // is why case 1 checks SoAct and case 2 checks MoAct.
                switch (dtNow.get(7)) {
                    case 2:
                        if (this.MoAct == 1) {
                            bDayOkay = true;
                        }
                        break;
                    case 3:
                        if (this.DiAct == 1) {
                            bDayOkay = true;
                        }
                        break;
                    case 4:
                        if (this.MiAct == 1) {
                            bDayOkay = true;
                        }
                        break;
                    case 5:
                        if (this.DoAct == 1) {
                            bDayOkay = true;
                        }
                        break;
                    case 6:
                        if (this.FrAct == 1) {
                            bDayOkay = true;
                        }
                        break;
                    case 7:
                        if (this.SaAct == 1) {
                            bDayOkay = true;
                        }
                        break;
                    case 1:
                        if (this.SoAct == 1) {
                            bDayOkay = true;
                        }
                        break;
                }
            }
        }

        // Both tests must hold: a matching time window on a day whose flag is not 1 still gives
        // false.
        return (bDayOkay) && (bTimeOkay);
    }

    /**
     * Reload-path constructor: it skips init and lets initFromArgs decide, from os[0], whether
     * init runs.
     */
    PrcLstDetail(Object[] os, InstantReloadException e) {
        initFromArgs(os, e);
    }

    // Instant Run hook that forwards calls to the methods inherited from Object
    public static Object access$super(PrcLstDetail detail, String s, Object... os) {
        try {
            Object o;
            // Chooses the Object method by the hash code of the signature string and calls the
            // matching super$ helper; void calls return null, while hashCode and equals results
            // are boxed.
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
                            s, Integer.valueOf(s.hashCode()), "at/solsavio/define/PrcLstDetail"));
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
            // This runs only with $change installed: the init$args result feeds initFromArgs, and
            // then init$body is dispatched with this instance. With no $change, nothing is
            // assigned, so the String fields start as null and the numbers as 0.
            initFromArgs((Object[]) localIncrementalChange._access$dispatch("init$args.([Ljava/lang/Object;)Ljava/lang/Object;", os), null);
        }
        if (localIncrementalChange != null) {
            localIncrementalChange._access$dispatch("init$body.(Lat/solsavio/define/PrcLstDetail;)V", new Object[]{this});
        }
    }

    private void initFromArgs(Object[] os, InstantReloadException e) {
        String s = (String) os[0];
        // One accepted hash returns at once and the other re-enters init; any other string throws
        // InstantReloadException, naming it and this class.
        switch (s.hashCode()) {
            case -1968665286:
                break;
            case 1537407697:
                init();
                break;
            default:
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                        s, Integer.valueOf(s.hashCode()), "at/solsavio/define/PrcLstDetail"));
        }
    }

    /**
     * Throws its argument through an unchecked cast to T, so checked exceptions need no throws
     * clause; the declared return value is never produced.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * The super$ helpers give access$super a direct route to Object's own methods.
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
     * Object.clone throws CloneNotSupportedException here because the class does not implement
     * Cloneable; the public Clone method copies fields explicitly instead.
     */
    private Object super$clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
