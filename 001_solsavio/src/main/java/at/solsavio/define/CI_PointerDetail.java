package at.solsavio.define;

/**
 * One text of an s_CI_ table (payment types, journal texts, material groups).
 */
public class CI_PointerDetail {
    public enum CI_Pointer { KASSAPAY, JOURNAL, MATGRP1 }

    public String C_ID = "";
    public String Text = "";
}
