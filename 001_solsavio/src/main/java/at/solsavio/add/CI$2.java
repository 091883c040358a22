/*
 * Builds a table from CI_Pointer ordinals to case numbers: JOURNAL gives 1, MATGRP1 gives 2, and
 * all other constants stay 0.
 */
package at.solsavio.add;

import at.solsavio.define.CI_PointerDetail;

public class CI$2 {
    // Maps CI_Pointer ordinals to switch case numbers
    public static final int[] $SwitchMap$at$solsavio$define$CI_PointerDetail$CI_Pointer = new int[CI_PointerDetail.CI_Pointer.values().length];

    static {
        // Separate try blocks let one missing constant be skipped without losing the other entry.
        try {
            $SwitchMap$at$solsavio$define$CI_PointerDetail$CI_Pointer[CI_PointerDetail.CI_Pointer.JOURNAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$at$solsavio$define$CI_PointerDetail$CI_Pointer[CI_PointerDetail.CI_Pointer.MATGRP1.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
