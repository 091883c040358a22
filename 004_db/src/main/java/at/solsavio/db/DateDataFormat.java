package at.solsavio.db;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Converts between a 14-digit yyyyMMddHHmmss long and SQL-style date text. The long keeps whole
 * seconds only.
 */
public class DateDataFormat {

    public final static String DATE_FORMAT="yyyyMMddHHmmss";
    private final static SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);


    public final static String SQLDATETIME_FORMAT="yyyy-MM-dd HH:mm:ss";
    private final static SimpleDateFormat sqldatetimeFormat = new SimpleDateFormat(SQLDATETIME_FORMAT);

    public final static String SQLDATETIMEMIL_FORMAT="yyyy-MM-dd HH:mm:ss.SSS";
    private final static SimpleDateFormat sqldatetimemilFormat = new SimpleDateFormat(SQLDATETIMEMIL_FORMAT);

    private DateDataFormat() {
    }

    /**
     * The year fills the leading digits, so ordering the longs numerically also orders them in
     * time. Fourteen digits fit easily in a long.
     */
    public static long	formatDateTimeAsLong(Calendar dt) {
        return Long.parseLong(dateFormat.format(dt.getTime()));
    }

    public static long	getNowTimeFormattedLong() {
        return formatDateTimeAsLong (Calendar.getInstance());
    }

    /**
     * Returns null when the digits do not parse.
     */
    public static Calendar getCalendarFromFormattedLong (long dateFlag) {
        try {
            Calendar dt = Calendar.getInstance();
            dt.setTime(dateFormat.parse(String.valueOf(dateFlag)));
            return dt;
        } catch (ParseException e) {
        }
        return null;

    }

    /**
     * Parsing starts at index 0 and ignores any text after the seconds. Text that is no date gives 0.
     */
    public static long	getSQLDateTimeFormattedLong(String sqldata) {
        Date dtsql=sqldatetimeFormat.parse(sqldata, new ParsePosition(0));
        return dtsql == null ? 0 : Long.parseLong(dateFormat.format(dtsql));
    }
    /**
     * Milliseconds are read but then dropped, because the long has no field for them. Text that
     * is no date gives 0.
     */
    public static long	getSQLDateTimeMilFormattedLong(String sqldata) {
        Date dtsql=sqldatetimemilFormat.parse(sqldata, new ParsePosition(0));
        return dtsql == null ? 0 : Long.parseLong(dateFormat.format(dtsql));
    }

    /**
     * A long that is no date gives "".
     */
    public static String getSQLDateTimeFormatted (long dateFlag) {
        Calendar dt=getCalendarFromFormattedLong(dateFlag);
        return dt == null ? "" : sqldatetimeFormat.format(dt.getTime());
    }

    /**
     * The long carries no milliseconds, so the result always ends in .000. A long that is no date
     * gives "".
     */
    public static String getSQLDateTimeMilFormatted (long dateFlag) {
        Calendar dt=getCalendarFromFormattedLong(dateFlag);
        return dt == null ? "" : sqldatetimemilFormat.format(dt.getTime());
    }

    public static String	getNowSQLDateTimeFormatted() {
        return getSQLDateTimeFormatted (getNowTimeFormattedLong());
    }

    public static String	getNowSQLDateTimeMilFormatted() {
        return getSQLDateTimeMilFormatted (getNowTimeFormattedLong());
    }
}
