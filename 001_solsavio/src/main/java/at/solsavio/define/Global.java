/*
 * Static helpers for list display: measuring list items, paging arithmetic, reading the theme
 * background and splitting long texts at a space. The static fields are set once in the static
 * block, but they are public and mutable. getListText reads New_LinePos on every call, so changing
 * that field alters every later split. getListViewHeightBasedOnChildren and getListText first hand
 * the call to the static $change handler when one is set, while getLastPage and getThemeBackground
 * always run their own body.
 */
package at.solsavio.define;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.tools.fd.runtime.IncrementalChange;
import com.android.tools.fd.runtime.InstantReloadException;

public class Global {
    // Set by the Instant Run runtime to redirect calls to patched code
    public static transient volatile IncrementalChange $change;
    /**
     * Position from which getListText starts looking for a space; 12 from the static block.
     */
    public static int New_LinePos;
    /**
     * The four swap fields are plus or minus 20 from the static block; no method in this class
     * reads them.
     */
    public static int swap_add;
    public static int swap_next;
    public static int swap_prev;
    public static int swap_sub;

    // Returns the height of the tallest list item
    public static int getListViewHeightBasedOnChildren(ListView listView) {
        IncrementalChange incrementalChange = $change;
        // Starts at 0, which is also the result when the adapter has no items.
        int iHeightTotal = 0;
        if (incrementalChange != null) {
            return ((Number) incrementalChange._access$dispatch("getListViewHeightBasedOnChildren.(Landroid/widget/ListView;)I", new Object[]{listView})).intValue();
        }
        ListAdapter listAdapter = listView.getAdapter();
        // A list without an adapter yields 0 rather than failing.
        if (listAdapter == null) {
            return 0;
        }
        for (int iCnt = 0; iCnt < listAdapter.getCount(); iCnt++) {
            // A null convertView gives the adapter no view to reuse, so every item is built anew
            // just to be measured.
            View listItem = listAdapter.getView(iCnt, null, listView);
            listItem.measure(listView.getMeasuredWidth(), listView.getMeasuredHeight());
            int iHeight = listItem.getMeasuredHeight();
            // Keeps the maximum, not the sum: items 40, 60 and 50 pixels tall give 60.
            if (iHeight > iHeightTotal) {
                iHeightTotal = iHeight;
            }
        }
        return iHeightTotal;
    }

    // The last page index for Rows rows, where each page holds PageSize - 1 rows. Example: 19 rows
    // with PageSize 10 give pages 0 to 2.
    public static int getLastPage(int Rows, int PageSize) {
        // A PageSize of 1 or less becomes a divisor of 1, so there is no division by zero. 0 rows
        // give -1/9, which Java truncates to 0. 10 rows with PageSize 10 give 9/9 = 1, that is,
        // two pages.
        return (Rows - 1) / Math.max(PageSize - 1, 1);
    }

    // The theme's background colour, for rows that take no colour of their own
    public static int getThemeBackground(Context context) {
        TypedValue background = new TypedValue();
        // With resolveRefs true, attribute references are followed to their final value before
        // data is read.
        context.getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        return background.data;
    }

    // Breaks long texts into two lines at a space
    public static String getListText(String Txt) {
        // Txt must not be null, since its length is read before any other check.
        IncrementalChange incrementalChange = $change;
        if (incrementalChange != null) {
            return (String) incrementalChange._access$dispatch("getListText.(Ljava/lang/String;)Ljava/lang/String;", new Object[]{Txt});
        }
        // Texts of at most New_LinePos characters, 12 by default, come back unchanged.
        if (Txt.length() <= New_LinePos) {
            return Txt;
        }
        // The search starts at New_LinePos, so the first line is at least that long. "Grilled
        // chicken breast" (22 chars) has its first such space at 15, giving "Grilled chicken" and
        // "breast". Only one space is replaced, so there are never more than two lines.
        int iPos = Txt.indexOf(" ", New_LinePos);
        if (iPos != -1) {
            return Txt.substring(0, iPos) + "\n" + Txt.substring(iPos + 1);
        }
        // When no space lies at or after New_LinePos, the first space anywhere is used. "Chicken
        // Schnitzelplatte" (23 chars, space at 7) becomes "Chicken" and "Schnitzelplatte". A text
        // with no space is returned whole.
        int iPos2 = Txt.indexOf(" ");
        return iPos2 != -1 ? Txt.substring(0, iPos2) + "\n" + Txt.substring(iPos2 + 1) : Txt;
    }

    /**
     * All helpers are static, so an instance carries no state. The constructor only runs the
     * dispatch check in init$0.
     */
    public Global() {
        init$0();
    }

    Global(Object[] args, InstantReloadException e) {
        init$1(args, e);
    }

    private void init$0() {
        IncrementalChange incrementalChange = $change;
        if (incrementalChange != null) {
            Object[] args = new Object[1];
            args[0] = args;
            init$1((Object[]) incrementalChange._access$dispatch("init$args.([Ljava/lang/Object;)Ljava/lang/Object;", args), null);
        }
        if (incrementalChange != null) {
            incrementalChange._access$dispatch("init$body.(Lat/solsavio/define/Global;)V", new Object[]{this});
        }
    }

    /**
     * Of the two recognised signatures, one does nothing and the other reruns init$0. Any other
     * signature throws InstantReloadException naming this class.
     */
    private void init$1(Object[] args, InstantReloadException e) {
        String signature = (String) args[0];
        switch (signature.hashCode()) {
            case -1968665286:
                break;
            case -1200868265:
                init$0();
                break;
            default:
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", signature, Integer.valueOf(signature.hashCode()), "at/solsavio/define/Global"));
        }
    }

    /**
     * Routes a handler's calls to instance's Object methods by the hash of signature. Void helpers
     * give null, and int and boolean results are boxed.
     */
    public static Object access$super(Global instance, String signature, Object... args) {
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
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", signature, Integer.valueOf(signature.hashCode()), "at/solsavio/define/Global"));
            }
            return result;
        } catch (Throwable thrown) {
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

    private Object super$clone() throws CloneNotSupportedException {
        return super.clone();
    }

    static {
        // Runs once at class load, so getListText already sees 12 on its first call. The swap
        // values form a symmetric pair of plus and minus 20 steps.
        swap_add = 20;
        swap_sub = -20;
        swap_next = 20;
        swap_prev = -20;
        New_LinePos = 12;
    }
}
