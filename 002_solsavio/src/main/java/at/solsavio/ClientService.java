package at.solsavio;

/**
 * The table messages that Login$1 hands on with ACTION_CHILD (extra TABLE), as Local compares
 * them.
 */
public class ClientService {
    public static final String CMD_SHOW_FULL_TABLES = "FULL";
    public static final String CMD_WRONG_USER = "OTHER_USER";
    public static final String CMD_TABLE_FULL = "OK";
    public static final String CMD_TABLE_SPLIT = "SPLIT";
    public static final String CMD_CUSTOMER = "CUSTOMER";
}
