/*
 * Keeps the selected user, location, place and place person plus their display names, and saves
 * them between runs in a private SharedPreferences file named by PREFS_NAME. The Context
 * constructor loads the stored values, and Save writes them back. Clear resets the location fields
 * and Clone copies them, but neither touches the user fields. An instance made without a Context
 * has a null mContext, and Save then does nothing.
 */
package at.solsavio.define;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalDetail {
    /**
     * Set only by the Context constructor. Save uses it as its only way to reach the preferences.
     */
    private Context mContext;

    /**
     * File name shared by the load in initWithContext and the write in Save, so both must use this
     * same constant.
     */
    public static final String PREFS_NAME = "ssis_local_prefences";

    public String UserID;
    public String UserName;
    public String MobilName;
    public int LocalTyp;
    public String LocalID;
    public String Local_Name;
    public String LocalPlaceID;
    public String LocalPlace_Name;
    public String LocalPlacePersID;
    public String LocalPlacePers_Name;
    public String LocalSearch_Name;
    public String LocalMain_Name;
    public String LocalComplete_Name;
    /**
     * Kept only in memory: it is neither stored by Save nor loaded from the preferences, so it is
     * 0 after every load.
     */
    public int LocalBGColor;

    /**
     * Builds an instance with empty values and no Context, so Save on it has no effect.
     */
    public LocalDetail() {
        this.initDefaults();
    }
    /**
     * Loads the stored values right away. The context must not be null, because its methods are
     * called at once.
     */
    public LocalDetail(Context context) {
        this.initWithContext(context);
    }

    /**
     * Writes the user and location fields to the preferences file. MobilName and LocalBGColor are
     * not among the keys written.
     */
    public void Save() {
        // An instance built without a Context returns here and nothing is saved.
        if (mContext == null) { return; }
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, mContext.MODE_PRIVATE);

        SharedPreferences.Editor lDedit = settings.edit();
        lDedit.putString("UserID", UserID);
        lDedit.putString("UserName", UserName);
        lDedit.putInt("LocalTyp", LocalTyp);
        lDedit.putString("LocalID", LocalID);
        lDedit.putString("Local_Name", Local_Name);
        lDedit.putString("LocalPlaceID", LocalPlaceID);
        lDedit.putString("LocalPlace_Name", LocalPlace_Name);
        lDedit.putString("LocalPlacePersID", LocalPlacePersID);
        lDedit.putString("LocalPlacePers_Name", LocalPlacePers_Name);
        lDedit.putString("LocalMain_Name", LocalMain_Name);
        lDedit.putString("LocalComplete_Name", LocalComplete_Name);
        lDedit.putString("LocalSearch_Name", LocalSearch_Name);
        // commit writes the changes synchronously before it returns.
        lDedit.commit();
    }

    /**
     * Resets only the location fields and LocalBGColor. UserID, UserName and MobilName keep their
     * values.
     */
    public void Clear() {
        this.LocalTyp = 0;
        this.LocalID = "";
        this.Local_Name = "";
        this.LocalPlaceID = "";
        this.LocalPlace_Name = "";
        this.LocalPlacePersID = "";
        this.LocalPlacePers_Name = "";
        this.LocalSearch_Name = "";
        this.LocalMain_Name = "";
        this.LocalComplete_Name = "";
        this.LocalBGColor = 0;
    }

    /**
     * Copies the location fields and LocalBGColor from oLD. The user fields and mContext of this
     * instance stay unchanged.
     */
    public void Clone(LocalDetail oLD) {
        this.LocalTyp = oLD.LocalTyp;
        this.LocalID = oLD.LocalID;
        this.Local_Name = oLD.Local_Name;
        this.LocalPlaceID = oLD.LocalPlaceID;
        this.LocalPlace_Name = oLD.LocalPlace_Name;
        this.LocalPlacePersID = oLD.LocalPlacePersID;
        this.LocalPlacePers_Name = oLD.LocalPlacePers_Name;
        this.LocalSearch_Name = oLD.LocalSearch_Name;
        this.LocalMain_Name = oLD.LocalMain_Name;
        this.LocalComplete_Name = oLD.LocalComplete_Name;
        this.LocalBGColor = oLD.LocalBGColor;
    }

    //region private Functions
    private void initDefaults() {
        mContext = null;
        this.UserID = "";
        this.UserName = "";
        this.MobilName = "";
        this.LocalTyp = 0;
        this.LocalID = "";
        this.Local_Name = "";
        this.LocalPlaceID = "";
        this.LocalPlace_Name = "";
        this.LocalPlacePersID = "";
        this.LocalPlacePers_Name = "";
        this.LocalSearch_Name = "";
        this.LocalMain_Name = "";
        this.LocalComplete_Name = "";
        this.LocalBGColor = 0;
    }

    private void initWithContext(Context context) {
        mContext = null;

        // lokale Einstellungen aufrufen
        mContext = context;
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, mContext.MODE_PRIVATE);

        // Each key falls back to an empty string or 0 when it has never been saved, so a first run
        // gives an empty selection.
        this.UserID = settings.getString("UserID","");
        this.UserName = settings.getString("UserName","");
        this.LocalTyp = settings.getInt("LocalTyp", 0);
        this.LocalID = settings.getString("LocalID", "");
        this.Local_Name = settings.getString("Local_Name", "");
        this.LocalPlaceID = settings.getString("LocalPlaceID", "");
        this.LocalPlace_Name = settings.getString("LocalPlace_Name", "");
        this.LocalPlacePersID = settings.getString("LocalPlacePersID", "");
        this.LocalPlacePers_Name = settings.getString("LocalPlacePers_Name", "");
        this.LocalSearch_Name = settings.getString("LocalSearch_Name", "");
        this.LocalMain_Name = settings.getString("LocalMain_Name", "");
        this.LocalComplete_Name = settings.getString("LocalComplete_Name", "");
        // MobilName is read with a non-empty fallback. Save never writes this key, so the fallback
        // is used unless the key is written elsewhere.
        this.MobilName =  settings.getString("MobilName", "Sperrstund IS");
    }
    //endregion
}
