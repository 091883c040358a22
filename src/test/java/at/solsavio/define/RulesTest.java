/*
 * Plain JUnit tests of PrcLstDetail.IsActiv, the DateDataFormat conversions and
 * Global.getListText. Dates are compared as longs in the yyyyMMddHHmmss layout, and price list
 * times are given on the fixed day 2000-01-01, so only their clock part varies. Each IsActiv case
 * starts from list() and changes one field, so a failure points at one rule.
 */
package at.solsavio.define;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;

import at.solsavio.db.DateDataFormat;

/** Price list activity, date conversions and list texts. */
public class RulesTest {

    private static long at(Calendar c) {
        // Turns a moment into the yyyyMMddHHmmss long that FromDate and ToDate are compared in.
        return DateDataFormat.formatDateTimeAsLong(c);
    }

    private static Calendar shifted(int field, int amount) {
        Calendar c = Calendar.getInstance();
        c.add(field, amount);
        return c;
    }

    /** An all-week list valid from yesterday to tomorrow, the whole day. */
    private static PrcLstDetail list() {
        PrcLstDetail p = new PrcLstDetail();
        p.FromDate = at(shifted(Calendar.DAY_OF_MONTH, -1));
        p.ToDate = at(shifted(Calendar.DAY_OF_MONTH, 1));
        p.FromTime = 20000101000000L;
        // FromTime equal to ToTime, both midnight, counts as the whole day, since
        // priceListIsActiveOnlyInsideItsDateRange expects list() to be active now.
        p.ToTime = 20000101000000L;
        // Week 1 means every weekday counts, so the day flags are not looked at.
        p.Week = 1;
        return p;
    }

    private static long clock(Calendar c) {
        // Builds the clock part on 2000-01-01: 14:35:07 gives 20000101000000 + 140000 + 3500 + 7 =
        // 20000101143507. The date part is ignored, so a shift past midnight only changes the
        // hour.
        return 20000101000000L + c.get(Calendar.HOUR_OF_DAY) * 10000L + c.get(Calendar.MINUTE) * 100L + c.get(Calendar.SECOND);
    }

    @Test
    public void priceListIsActiveOnlyInsideItsDateRange() {
        assertTrue(list().IsActiv());
        PrcLstDetail past = list();
        // A ToDate one minute in the past already makes the list inactive, so the comparison goes
        // down to the time, not just the day.
        past.ToDate = at(shifted(Calendar.MINUTE, -1));
        assertFalse(past.IsActiv());
        PrcLstDetail future = list();
        future.FromDate = at(shifted(Calendar.MINUTE, 1));
        assertFalse(future.IsActiv());
    }

    @Test
    public void timeWindowIsExclusiveAndMayCrossMidnight() {
        PrcLstDetail inside = list();
        inside.FromTime = clock(shifted(Calendar.MINUTE, -5));
        inside.ToTime = clock(shifted(Calendar.MINUTE, 5));
        // near midnight the window crosses it, which IsActiv must handle too
        assertTrue(inside.IsActiv());

        PrcLstDetail outside = list();
        outside.FromTime = clock(shifted(Calendar.MINUTE, 5));
        outside.ToTime = clock(shifted(Calendar.MINUTE, 10));
        assertFalse(outside.IsActiv());

        // a window from after now until just before now wraps around midnight and excludes now
        PrcLstDetail wrapped = list();
        wrapped.FromTime = clock(shifted(Calendar.MINUTE, 5));
        wrapped.ToTime = clock(shifted(Calendar.MINUTE, -5));
        // From now+5 to now−5 covers all of the day except the ten minutes around now, so now is
        // outside.
        assertFalse(wrapped.IsActiv());
        PrcLstDetail wrappedIn = list();
        wrappedIn.FromTime = clock(shifted(Calendar.MINUTE, -5));
        wrappedIn.ToTime = clock(shifted(Calendar.MINUTE, -10));
        // From now−5 to now−10 wraps and leaves out only now−10 to now−5, so now is inside.
        assertTrue(wrappedIn.IsActiv());
    }

    @Test
    public void weekdayFlagsDecideWhenNotAllWeek() {
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        PrcLstDetail p = list();
        p.Week = 0;
        // Week 0 and no day flag set: inactive on any day.
        assertFalse(p.IsActiv());
        switch (today) {
            case Calendar.MONDAY: p.MoAct = 1; break;
            case Calendar.TUESDAY: p.DiAct = 1; break;
            case Calendar.WEDNESDAY: p.MiAct = 1; break;
            case Calendar.THURSDAY: p.DoAct = 1; break;
            case Calendar.FRIDAY: p.FrAct = 1; break;
            case Calendar.SATURDAY: p.SaAct = 1; break;
            // Only Sunday is left for default, since Calendar.DAY_OF_WEEK has seven values.
            default: p.SoAct = 1; break;
        }
        assertTrue(p.IsActiv());
    }

    @Test
    public void dateConversionsKeepWholeSeconds() {
        assertEquals(20240229235959L, DateDataFormat.getSQLDateTimeFormattedLong("2024-02-29 23:59:59"));
        // The milliseconds .987 are dropped, not rounded, so the result equals the one without
        // them.
        assertEquals(20240229235959L, DateDataFormat.getSQLDateTimeMilFormattedLong("2024-02-29 23:59:59.987"));
        assertEquals("2024-02-29 23:59:59", DateDataFormat.getSQLDateTimeFormatted(20240229235959L));
        assertEquals("2024-02-29 23:59:59.000", DateDataFormat.getSQLDateTimeMilFormatted(20240229235959L));
        // one more second rolls over into the next day
        assertEquals("2024-03-01 00:00:00.000", DateDataFormat.getSQLDateTimeMilFormatted(20240229235960L));
        // 12 is too short to be a yyyyMMddHHmmss value, so no Calendar is made.
        assertNull(DateDataFormat.getCalendarFromFormattedLong(12L));
        // a long that is no date gives no text
        assertEquals("", DateDataFormat.getSQLDateTimeFormatted(0L));
        assertEquals("", DateDataFormat.getSQLDateTimeMilFormatted(0L));
    }

    @Test
    public void listTextBreaksOnceAtASpace() {
        assertEquals("Tischreservierung", Global.getListText("Tischreservierung"));
        // Text with spaces gets exactly one line break: "Table reservation list" breaks before its
        // last word, "Wiener Schnitzelteller" at its only space.
        assertEquals("Table reservation\nlist", Global.getListText("Table reservation list"));
        assertEquals("Wiener\nSchnitzelteller", Global.getListText("Wiener Schnitzelteller"));
        // A single word is never broken, whatever its length.
        assertEquals("Kaiserschmarrnpfanne", Global.getListText("Kaiserschmarrnpfanne"));
        assertEquals("kurz", Global.getListText("kurz"));
    }
}
