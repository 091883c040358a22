/*
 * Shows a drill-down picker over three levels, local, place and person place, read from the tables
 * x_Local, x_LocalPlace and x_LocalPlacePers, and then asks a client service over broadcasts to
 * open the chosen table. The shared object mLocal holds the current path, and an empty ID marks a
 * level that has not been chosen yet. LoadLocal builds mListLocal for the first unchosen level. A
 * single entry is selected automatically, and an empty list sends a command string with
 * ACTION_SEND. Reply strings are dispatched in mReceiver to recolour full tables, show split or
 * customer lists, warn about another user, or start the table. A Handler loop asks for the
 * full-table list again while the activity is resumed.
 */
package at.solsavio;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import at.solsavio.add.EditBox;
import at.solsavio.add.Info;
import at.solsavio.connect.BTPrint;
import at.solsavio.connect.MyPlayer;
import at.solsavio.db.DBAdapter;
import at.solsavio.define.LocalDetail;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class Local extends AppCompatActivity implements EditBox.TxtListener {
	static String TAG = Local.class.getSimpleName ();
	/**
	 * Holds at most one loading dialog: SetLoading replaces it and onResume dismisses any that is
	 * left over.
	 */
	public ProgressDialog mDialogLoading;
	private TextView txLocalName;
	private ListView mLV_Local;

	/**
	 * ORDER BY clause chosen in onCreate and appended as is to every query in LoadLocal, so it
	 * must name columns that exist in all three tables.
	 */
	private String LocalSort;
	private DBAdapter mDBAdapter;
	/**
	 * Current selection path; LoadLocal, setFullTables and SplitTable find the level by testing
	 * LocalID, then LocalPlaceID, then LocalPlacePersID for the empty string.
	 */
	LocalDetail mLocal;
	/**
	 * Rebuilt by LoadLocal, SplitTable and Customer; the list adapter and setFullTables read the
	 * same instance.
	 */
	ArrayList<LocalDetail> mListLocal;
	private Local_ViewAdapter mAdapter_Local;
	public Handler handler = new Handler ();
	/**
	 * Repost interval in milliseconds (20 s) for sendCheckFullTables; the first post in onResume
	 * uses the same value as a literal.
	 */
	private int Table_Refresh = 20000;
	private BTPrint mPrinter;
    private String MandantID, KassaID;
	private int Screen_WrongUser = 10;
	MyPlayer mPlayer;
	/**
	 * True when the starting intent carries SPLIT_TABLE; the selection is then returned to the
	 * caller instead of opening Table.
	 */
	private boolean IsSplit = false;
	/**
	 * Set by LocalBack and consumed by the next LoadLocal, so that stepping back to a one-entry
	 * level does not select that entry again at once.
	 */
	private boolean mBack = false;
	/**
	 * True between onResume and onPause; the refresh runnable only broadcasts while it is set.
	 */
	private boolean IsRunning = false;
	/**
	 * LocalSearch_Name keys from the last full-tables reply; it stays null until the first reply
	 * arrives.
	 */
	String []FullTables;
	private boolean Bluetooth_Printer = false;

	/**
	 * Cancels and dismisses any earlier dialog before showing a new one, so only one dialog is
	 * shown; id is a string resource, and the dialog cannot be cancelled by the user.
	 */
	final void SetLoading(int id) {
		if (mDialogLoading != null) {
			mDialogLoading.cancel ();
			mDialogLoading.dismiss ();
		}
		mDialogLoading = new ProgressDialog (this);
		mDialogLoading.setMessage (getResources ().getText (id));
		mDialogLoading.setIndeterminate (true);
		mDialogLoading.setCancelable (false);
		mDialogLoading.show ();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		//Theme Auswahl
		final SharedPreferences settings = this.getSharedPreferences ("ssis_prefences", 0);
		// The theme is set before super.onCreate and setContentView, so the inflated views use it.
		boolean AppTheme = settings.getBoolean ("Theme", true);
		if (AppTheme) {
			this.setTheme (R.style.AppTheme);
		} else {
			this.setTheme (R.style.AppTheme_Dark);
		}

		//SortierTyp laden LocalSort ableiten
		int SortTyp = Integer.parseInt (settings.getString ("Local_SORT", "2"));
		// The preference is stored as a string; any value other than 0 to 3 falls back to sorting
		// by Text, the same as the default "2".
		switch (SortTyp) {
			case 0: //ZuletztGebuch - Journal
				LocalSort = "Counter";
				break;
			case 1: //Tischnummer
				// Sorts numeric text by value and uses Text to break ties; in SQLite a non-numeric
				// Text casts to 0, so for "10", "2" and "Bar" the order is Bar, 2, 10.
				LocalSort = "CAST (Text AS INTEGER), Text";
				break;
			case 2: //Text
				LocalSort = "Text";
				break;
			case 3: //Sequenz
				LocalSort = "Seq";
				break;
			default: //Default
				LocalSort = "Text";
				break;
		}

		Bluetooth_Printer = settings.getBoolean ("BlueToothPrt", false);

        MandantID = settings.getString("MandantID", "001");
        KassaID = settings.getString("KassaID", "KA0000001");

		super.onCreate (savedInstanceState);
		Log.d (TAG, "onCreate");

		setContentView (R.layout.local);
		//Orientierung laden
		switch (Integer.parseInt (settings.getString ("Screen_Orientation", "0"))) {
			case 1:
				setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			case 2:
				setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
		}

		getSupportActionBar ().setDisplayUseLogoEnabled (true);
		getSupportActionBar ().setDisplayHomeAsUpEnabled (true);

		txLocalName = (TextView) findViewById (R.id.tx_list_name);
		mLV_Local = (ListView) findViewById (R.id.lv_list);

		Bundle extras = getIntent ().getExtras ();
		if (extras != null) {
			// Only the presence of SPLIT_TABLE is checked, not its value.
			if (extras.getString ("SPLIT_TABLE") != null) {
				IsSplit = true;
				mLocal = new LocalDetail ();
			} else {
				IsSplit = false;
				mLocal = new LocalDetail (this);
			}
		} else {
			IsSplit = false;
			mLocal = new LocalDetail (this);
		}
		mPlayer = new MyPlayer (this);
		mDBAdapter = DBAdapter.getDBAdapterInstance (this);
		mPrinter = BTPrint.getBTPrintInstance (this);
	}

	@Override
	public void onResume() {
		super.onResume ();
		Log.d (TAG, "onResume");
		if (mDialogLoading != null) {
			mDialogLoading.cancel ();
			mDialogLoading.dismiss ();
		}
		// Starts the refresh loop; the runnable then reposts itself every Table_Refresh ms until
		// onPause removes it.
		this.handler.postDelayed (this.sendCheckFullTables, 20000L);

		// The request goes out with the selection as it was before the reset below; the reset then
		// steps back one level: it clears the person if one is set, otherwise the place, otherwise
		// the whole selection.
		CheckFullTables ();
		// resets
		if (!mLocal.LocalPlacePersID.equals ("")) {
			mLocal.LocalPlacePersID = "";
			mLocal.LocalPlacePers_Name = "";
		} else if (!mLocal.LocalPlaceID.equals ("")) {
			mLocal.LocalPlaceID = "";
			mLocal.LocalPlace_Name = "";
		} else {
			mLocal.Clear ();
		}

		// Registered on the application context; it must be matched by the unregister in onPause,
		// or a later register and unregister pair would not balance.
		getApplicationContext ().registerReceiver (mChildReceiver, new IntentFilter ("at.solsavio.clientservice.action.ACTION_CHILD"));

		LoadLocal ();

		IsRunning = true;
	}

	@Override
	public void onPause() {
		Log.d (TAG, "onPause");
		// The runnable reposts itself, so removing its callbacks is what ends the loop; each
		// onResume starts a new one.
		handler.removeCallbacks (sendCheckFullTables);
		getApplicationContext ().unregisterReceiver (mChildReceiver);
		super.onPause ();
		IsRunning = false;
	}

	@Override
	public void onDestroy() {
		Log.d (TAG, "onDestroy");
		super.onDestroy ();
	}

	@Override
	public void onBackPressed() {
		LocalBack ();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater ().inflate (R.menu.menu_local, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Plays the click sound for every menu item, including ones not handled below.
		mPlayer.ButtonClick ();
		switch (item.getItemId ()) {
			case android.R.id.home:
				LocalBack ();
				break;
			case R.id.menu_local_checkplace:
				CheckFullTables ();
				break;
			case R.id.menu_local_bttest:
				// The nested ifs have no braces: the try only runs when the Bluetooth printer is
				// enabled and IsConnected returns -1, and then it closes the connection and
				// fetches the instance again.
				if (Bluetooth_Printer)
					if (mPrinter.IsConnected () == -1)
						try {
							mPrinter.CloseBT ();
							mPrinter = BTPrint.getBTPrintInstance (this);
						} catch (IOException ie) {
							Log.e (TAG, ie.toString ());
						}
				break;
		}
		return super.onOptionsItemSelected (item);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult (requestCode, resultCode, data);

		switch (requestCode) {
			// Request code 10 is the wrong-user info screen opened by TableOtherUser; any result
			// steps back one level.
			case 10:
				LocalBack ();
				break;
		}
	}

    /**
     * Acts only when a local is selected, so it always stays on one of the first three branches of
     * LocalBack and never leaves the activity.
     */
    public void onClick(View v) {
        if (!mLocal.LocalID.equals ("")) {
            LocalBack ();
        }
    }

    /**
     * Clears only the deepest chosen ID and leaves its name in place, because the level is
     * detected from the IDs alone; at the top level, split mode returns RESULT_CANCELED to the
     * caller and normal mode does a plain back.
     */
    private void LocalBack() {
        mPlayer.ButtonClick ();
        mBack = true;
        if (!mLocal.LocalPlacePersID.equals ("")) {
            mLocal.LocalPlacePersID = "";
            // back to place
            LoadLocal ();
        } else if (!mLocal.LocalPlaceID.equals ("")) {
            mLocal.LocalPlaceID = "";
            LoadLocal ();
        } else if (!mLocal.LocalID.equals ("")) {
            mLocal.LocalID = "";
            // back to Local
            LoadLocal ();
        } else {
            if (IsSplit) {
                Intent resultIntent = new Intent ();
                setResult (Activity.RESULT_CANCELED, resultIntent);
                finish ();
            } else {
                super.onBackPressed ();
            }
            overridePendingTransition (R.anim.left_slide_in, R.anim.right_slide_out);
        }
    }

    /**
     * Picks the first unchosen level, queries its rows, and builds one LocalDetail per row that
     * carries the parent IDs and names, then lets the list size decide what happens next.
     */
    final void LoadLocal() {
        String sMainName = "", sSQL = "";
		String[] sArgs = null;
		int myBgColor = 0;
		int iSQL = 0; //0 Local
		Locale loc = Locale.getDefault ();
		mListLocal = new ArrayList<LocalDetail> ();
		if (mLocal.LocalID.equals ("")) {
			sMainName = mLocal.MobilName;
			myBgColor = getResources ().getColor (R.color.table_local);
			// A non-empty DefLocPage option limits the top level to that page, plus the customer
			// entry and every LocalID starting with PR; the option text is placed unquoted into
			// the WHERE clause.
			String sAddWhere = mDBAdapter.Option_Text (KassaID, "Kassa", "DefLocPage");
			if (!sAddWhere.equals (""))
				sAddWhere = "WHERE Page=" + sAddWhere + " OR LocalID='KN+KUNDEN' OR LocalID LIKE 'PR%'";
			sSQL = "SELECT * FROM x_Local " + sAddWhere + " ORDER BY " + LocalSort;
			iSQL = 0; //Local
		} else if (mLocal.LocalPlaceID.equals ("")) {
			myBgColor = getResources ().getColor (R.color.table_pers);
			sMainName = mLocal.LocalComplete_Name;
			sSQL = "SELECT * FROM x_LocalPlace WHERE LocalID=? ORDER BY " + LocalSort;
			sArgs = new String[] { mLocal.LocalID };
			iSQL = 1; //Place
		} else if (mLocal.LocalPlacePersID.equals ("")) {
			myBgColor = getResources ().getColor (R.color.table_persplace);
			sMainName = mLocal.LocalComplete_Name;
			sSQL = "SELECT * FROM x_LocalPlacePers WHERE LocalID=? AND LocalPlaceID=? ORDER BY " + LocalSort;
			sArgs = new String[] { mLocal.LocalID, mLocal.LocalPlaceID };
			iSQL = 2; //Pers
		}

		// When all three IDs are set, no branch above matches: sSQL and the title stay empty, the
		// list stays empty, and setLocalList sends the open command.
		txLocalName.setText (sMainName);
		getSupportActionBar ().setTitle (sMainName);

		LocalDetail myLocal;
		Cursor myCursor;
		if (!sSQL.equals ("")) {
			// The place and person queries bind the parent IDs as arguments; the top-level query
			// has none, and sArgs stays null.
			myCursor = mDBAdapter.selectRecordsFromDB (sSQL, sArgs);
			if (myCursor.moveToFirst ()) {
				do {
					myLocal = new LocalDetail ();
					myLocal.LocalBGColor = myBgColor;
					myLocal.LocalTyp = iSQL;

					switch (iSQL) {
						case 0:
							myLocal.LocalID = myCursor.getString (myCursor.getColumnIndex ("LocalID"));
							myLocal.Local_Name = myCursor.getString (myCursor.getColumnIndex ("Text"));
							myLocal.LocalMain_Name = myLocal.Local_Name;
							myLocal.LocalComplete_Name = myLocal.Local_Name;
							// LocalSearch_Name is the key compared with FullTables: local T1 gives
							// "T1", place A under it "T1#A", and person 3 "T1#A#3".
							myLocal.LocalSearch_Name = myLocal.LocalID;
							break;
						case 1:
							myLocal.LocalID = mLocal.LocalID;
							myLocal.Local_Name = mLocal.Local_Name;
							myLocal.LocalPlaceID = myCursor.getString (myCursor.getColumnIndex ("LocalPlaceID"));
							myLocal.LocalPlace_Name = myCursor.getString (myCursor.getColumnIndex ("Text"));
							myLocal.LocalMain_Name = myLocal.LocalPlace_Name;
							// The full path shown for deeper levels, for example local "Bar" and
							// place "4" give "Bar / 4".
							myLocal.LocalComplete_Name = myLocal.Local_Name + " / " + myLocal.LocalPlace_Name;
							myLocal.LocalSearch_Name = myLocal.LocalID + "#" + myLocal.LocalPlaceID;
							break;
						case 2:
							myLocal.LocalID = mLocal.LocalID;
							myLocal.Local_Name = mLocal.Local_Name;
							myLocal.LocalPlaceID = mLocal.LocalPlaceID;
							myLocal.LocalPlace_Name = mLocal.LocalPlace_Name;
							myLocal.LocalPlacePersID = myCursor.getString (myCursor.getColumnIndex ("LocalPlacePersID"));
							myLocal.LocalPlacePers_Name = myCursor.getString (myCursor.getColumnIndex ("Text"));
							myLocal.LocalMain_Name = myLocal.LocalPlacePers_Name;
							myLocal.LocalComplete_Name = myLocal.Local_Name + " / " + myLocal.LocalPlace_Name + " / " + myLocal.LocalPlacePers_Name;
							myLocal.LocalSearch_Name = myLocal.LocalID + "#" + myLocal.LocalPlaceID + "#" + myLocal.LocalPlacePersID;
							break;
					}

					// Compared upper-case in the default locale and trimmed, so " print" also
					// matches PRINT below.
					sMainName = myLocal.LocalMain_Name.toUpperCase (loc).trim ();

					if (sMainName.equals ("KUNDEN")) {
						LocalDetail myCustomer = new LocalDetail ();
						myCustomer.Clone (myLocal);
					}

					// Entries named NACHRICHT or PRINT are left out of the list entirely.
					if (!sMainName.equals ("NACHRICHT") && !sMainName.equals ("PRINT")) {
						//FullTables
						if (FullTables != null) {
							for (int i = 0; i < FullTables.length; i++) {
								if (FullTables[i].equals (myLocal.LocalSearch_Name)) {
									// Overrides the level colour set above when the entry's key is
									// listed as full.
									myLocal.LocalBGColor = getResources ().getColor (R.color.table_full);
								}
							}
						}
						// FullTables - END
						mListLocal.add (myLocal);
					}

				} while (myCursor.moveToNext ());
			}
			// The cursor is closed only after every row has been copied into mListLocal.
			if (myCursor != null && !myCursor.isClosed ())
				myCursor.close ();
		}

		boolean bBack = mBack;
		// Reset before branching, so only the load that directly follows LocalBack sees it.
		mBack = false;
		switch (mListLocal.size ()) {
			case 1:
				// coming back, a single entry is shown, so the way leads further back
				if (bBack) setLocalList (); else setLocalFromList (0);
				break;
			default:
				setLocalList ();
				break;

		}
	}

    /**
     * Builds a list at the current level from the pipe-separated IDs in a split reply, using each
     * ID as its own name; for example "A|B" under local T1 gives places A and B.
     */
    final void SplitTable(String TableList) {
        String sMainName = "";
        int myBgColor = 0;
        String[] splitResult = TableList.split("\\|");
        int LocalTyp = 0; //DefaultVar

        if (mLocal.LocalID.equals("")) {
            // At the top level the title is the app name, not mLocal.MobilName as in LoadLocal.
            sMainName = getString (R.string.app_name);
            myBgColor = getResources ().getColor (R.color.table_local);
            LocalTyp = 0;
        } else if (mLocal.LocalPlaceID.equals("")) {
            myBgColor = getResources ().getColor (R.color.table_pers);
            sMainName = mLocal.LocalComplete_Name;
            LocalTyp = 1;
        } else if (mLocal.LocalPlacePersID.equals("")) {
            myBgColor = getResources ().getColor (R.color.table_persplace);
            sMainName = mLocal.LocalComplete_Name;
            LocalTyp = 2;
        }

        LocalDetail myLocal;


        // Only the text view gets the back hint; the action bar title is left unchanged.
        txLocalName.setText (sMainName + "   -   " + getString (R.string.app_back));

        mListLocal = new ArrayList<LocalDetail> ();

        for (int i = 0; i < splitResult.length; i++) {
			myLocal = new LocalDetail ();
			myLocal.LocalBGColor = myBgColor;
			myLocal.LocalTyp = LocalTyp;

			switch (LocalTyp) {
				case 0:
					myLocal.LocalID = splitResult[i];
					myLocal.Local_Name = splitResult[i];
					myLocal.LocalMain_Name = splitResult[i];
					myLocal.LocalComplete_Name = splitResult[i];
					break;
				case 1:
					myLocal.LocalID = mLocal.LocalID;
					myLocal.Local_Name = mLocal.Local_Name;
					myLocal.LocalPlaceID = splitResult[i];
					myLocal.LocalPlace_Name = splitResult[i];
					myLocal.LocalMain_Name = myLocal.LocalPlace_Name;
					myLocal.LocalComplete_Name = myLocal.Local_Name + " / " + myLocal.LocalPlace_Name;
					break;
				case 2:
					myLocal.LocalID = mLocal.LocalID;
					myLocal.Local_Name = mLocal.Local_Name;
					myLocal.LocalPlaceID = mLocal.LocalPlaceID;
					myLocal.LocalPlace_Name = mLocal.LocalPlace_Name;
					myLocal.LocalPlacePersID = splitResult[i];
					myLocal.LocalPlacePers_Name = splitResult[i];
					myLocal.LocalMain_Name = myLocal.LocalPlacePers_Name;
					myLocal.LocalComplete_Name = myLocal.Local_Name + " / " + myLocal.LocalPlace_Name + " / " + myLocal.LocalPlacePers_Name;
					break;
			}

			mListLocal.add (myLocal);

		}

		setLocalList ();
	}

	/**
	 * A non-empty list is shown for selection; an empty list means the path is complete and is
	 * sent to the client service.
	 */
	private void setLocalList() {
		if (mListLocal.size () >= 1) {
			// The old listener is removed before the adapter is swapped, and a fresh one is
			// attached after the animation is set.
			mLV_Local.setOnItemClickListener (null);
			mAdapter_Local = new Local_ViewAdapter (Local.this, mListLocal);
			mLV_Local.setAdapter (mAdapter_Local);

			AnimationSet set = new AnimationSet (true);

			Animation animation = new AlphaAnimation (0.0f, 1.0f);
			animation.setDuration (50);
			set.addAnimation (animation);

			// Each row fades in over 50 ms while sliding down from one own height above; with
			// delay 0.5 each row starts 25 ms after the one before it.
			animation = new TranslateAnimation (
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f
			);
			animation.setDuration (50);
			set.addAnimation (animation);

			LayoutAnimationController controller =
					new LayoutAnimationController (set, 0.5f);
			mLV_Local.setLayoutAnimation (controller);

			mLV_Local.setOnItemClickListener (new OnItemClickListener () {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					mPlayer.BeepShortGoSelect ();

					setLocalFromList (position);

				}
			});
		} else {

			// SEND
			Intent broadcastIntent = new Intent ("at.solsavio.clientservice.action.ACTION_SEND");
			String sSend = "";

			// KN+KUNDEN at any level sends the customer command; otherwise split mode and normal
			// mode differ only in the command name. The fields are LocalID|PlaceID|PersID|UserID|
			// with a trailing pipe, so an unset level gives an empty field, as in
			// "X_JOURNAL§T1|||U|".
			if (mLocal.LocalID.equals ("KN+KUNDEN") || mLocal.LocalPlaceID.equals ("KN+KUNDEN") || mLocal.LocalPlacePersID.equals ("KN+KUNDEN")) { //Kunden
				sSend = "X_CUSTOMER\u00a7" + mLocal.LocalID + "|" + mLocal.LocalPlaceID + "|" + mLocal.LocalPlacePersID + "|" + mLocal.UserID + "|";
			} else {
				if (IsSplit)
					sSend = "IS_TABLE_SPLIT\u00a7" + mLocal.LocalID + "|" + mLocal.LocalPlaceID + "|" + mLocal.LocalPlacePersID + "|" + mLocal.UserID + "|";
				else
					sSend = "X_JOURNAL\u00a7" + mLocal.LocalID + "|" + mLocal.LocalPlaceID + "|" + mLocal.LocalPlacePersID + "|" + mLocal.UserID + "|";
			}

			broadcastIntent.putExtra ("SEND", sSend);
			getApplicationContext ().sendBroadcast (broadcastIntent);

		}
	}

	/**
	 * Copies the picked entry's IDs and names, up to its own level, into mLocal and reloads; Pos
	 * must be a valid index in mListLocal.
	 */
	private void setLocalFromList(int Pos) {
		mLocal.LocalTyp = mListLocal.get (Pos).LocalTyp;
		mLocal.LocalComplete_Name = mListLocal.get (Pos).LocalComplete_Name;
		switch (mListLocal.get (Pos).LocalTyp) {
			case 0:
				mLocal.LocalID = mListLocal.get (Pos).LocalID;
				mLocal.Local_Name = mListLocal.get (Pos).Local_Name;
				LoadLocal ();
				break;
			case 1:
				mLocal.LocalID = mListLocal.get (Pos).LocalID;
				mLocal.Local_Name = mListLocal.get (Pos).Local_Name;
				mLocal.LocalPlaceID = mListLocal.get (Pos).LocalPlaceID;
				mLocal.LocalPlace_Name = mListLocal.get (Pos).LocalPlace_Name;
				LoadLocal ();
				break;
			case 2:
				mLocal.LocalID = mListLocal.get (Pos).LocalID;
				mLocal.Local_Name = mListLocal.get (Pos).Local_Name;
				mLocal.LocalPlaceID = mListLocal.get (Pos).LocalPlaceID;
				mLocal.LocalPlace_Name = mListLocal.get (Pos).LocalPlace_Name;
				mLocal.LocalPlacePersID = mListLocal.get (Pos).LocalPlacePersID;
				mLocal.LocalPlacePers_Name = mListLocal.get (Pos).LocalPlacePers_Name;
				LoadLocal ();
				break;
		}
    }

    /**
     * Runs when the service answers with CMD_TABLE_FULL, and acts on the path in mLocal at that
     * moment.
     */
    final void StartTable() {
        if (IsSplit) {
			Intent resultIntent = new Intent ();
			resultIntent.putExtra ("LocalID", mLocal.LocalID);
			resultIntent.putExtra ("LocalPlaceID", mLocal.LocalPlaceID);
			resultIntent.putExtra ("LocalPlacePersID", mLocal.LocalPlacePersID);

			// Split mode hands the three IDs back to the caller and closes instead of opening
			// Table.
			setResult (Activity.RESULT_OK, resultIntent);
			finish ();
			overridePendingTransition (R.anim.left_slide_in, R.anim.right_slide_out);
		} else {
			// KN+SEARCH is the LocalID of the SUCHEN entry added by Customer.
			if (mLocal.LocalID.equals ("KN+SEARCH")) {
				//Suchen Client
				FragmentManager manager = this.getFragmentManager ();
				// A dialog still shown under the same tag is removed first, so at most one
				// customer name box exists; its answer arrives in onFinishDialog.
				Fragment frag = manager.findFragmentByTag("fragment_customer");
				if (frag != null) {
					manager.beginTransaction().remove(frag).commit();
				}
				EditBox editNameDialog = new EditBox();
				Bundle args = new Bundle ();
				args.putInt("Type", 0);
				args.putString ("Title", "Kundenname");
				args.putString ("Text", "Name:");
				editNameDialog.setArguments (args);
				editNameDialog.show(manager, "fragment_customer");
			} else {

					// Tischnummer speichern
					mLocal.Save ();

					// mLocal.Save() runs before Table is started.
					Intent mIntent = new Intent (this, Table.class);
					startActivity (mIntent);
					overridePendingTransition (R.anim.right_slide_in, R.anim.left_slide_out);
			}
		}
    }

    /**
     * Recolours the entries already shown without reloading: an entry whose key is in FullTables
     * turns full-coloured, and every other entry gets the base colour of the current level again.
     */
    final void setFullTables() {
        int myBgColor = 0;
        if (mLocal.LocalID.equals("")) {
            myBgColor = getResources ().getColor (R.color.table_local);
        } else if (mLocal.LocalPlaceID.equals("")) {
            myBgColor = getResources ().getColor (R.color.table_pers);
        } else if (mLocal.LocalPlacePersID.equals("")) {
            myBgColor = getResources ().getColor (R.color.table_persplace);
        }

        if (mListLocal != null) {
            boolean bSet = false;
            for (int l = 0; l < mListLocal.size(); l++) {
                bSet = false;
                //FullTables
                if (FullTables != null) {
                    for (int i = 0; i < FullTables.length; i++) {
                        if (FullTables[i].equals(mListLocal.get(l).LocalSearch_Name)) {
                            bSet = true;
                            mListLocal.get(l).LocalBGColor = getResources().getColor(R.color.table_full);
                        }
                    }
                }
                // FullTables - END
                if (!bSet)
                    mListLocal.get(l).LocalBGColor = myBgColor;
            }
        }
        // Needs the adapter created by setLocalList; if it is missing the call throws, and the
        // receiver's catch logs the error and beeps.
        mAdapter_Local.notifyDataSetChanged();
    }

    /**
     * The reply comes back as CMD_SHOW_FULL_TABLES and feeds FullTables; any failure while sending
     * is only logged.
     */
    private void CheckFullTables() {
        Log.d(TAG, "SEND - CheckFullTables");
        try {
            //CheckFullTables Send
            Intent broadcastIntent;
            broadcastIntent = new Intent ("at.solsavio.clientservice.action.ACTION_SEND");
            broadcastIntent.putExtra ("SEND", "SHOW_FULL_TABLES\u00a7" + mLocal.LocalID + "|" + mLocal.LocalPlaceID + "|" + mLocal.LocalPlacePersID + "|" + mLocal.UserID + "|");
            getApplicationContext ().sendBroadcast (broadcastIntent);
        } catch (Exception e) {
            Log.e ("DO THIS", e.toString ());
        }
    }

    /**
     * Fills in the §TABLE§ and §USER§ placeholders of the resource texts and opens the info screen
     * with request code 10, so onActivityResult steps back one level.
     */
    final void TableOtherUser(String UserID) {
        Intent mIntent = new Intent(this, Info.class);
        mIntent.putExtra("INFO_OKAY", getString (R.string.info_table_wronguser_btnokay));
        String sTemp = getString (R.string.info_table_wronguser_title);
        // replaceAll treats its replacement text specially, so a name containing $ or a backslash
        // changes the result or throws.
        mIntent.putExtra("INFO_TITLE", sTemp.replaceAll ("§TABLE§", mLocal.LocalComplete_Name));
        mIntent.putExtra("INFO_TEXT", getString (R.string.info_table_wronguser_text).replaceAll ("§USER§", UserID));
        startActivityForResult(mIntent, 10);
        overridePendingTransition(R.anim.up_slide_in, android.R.anim.fade_out);
    }

    /**
     * Reads the reply as ID and name pairs; a trailing unpaired element is skipped, so "K1|A|K2|B"
     * gives two entries and "K1|A|K2" gives one.
     */
    final void Customer(String CustomerList) {
		String[] splitResult = CustomerList.split ("\\|");
		String sMainName = "Kunden";
		int myBgColor = getResources ().getColor (R.color.table_local);
		int LocalTyp = 0;

		LocalDetail myLocal;


		txLocalName.setText (sMainName + "   -   " + getString (R.string.app_back));

		mListLocal = new ArrayList<LocalDetail> ();

		for (int i = 0; i + 1 < splitResult.length; i = i + 2) {
			myLocal = new LocalDetail ();
			myLocal.LocalBGColor = myBgColor;
			myLocal.LocalTyp = LocalTyp;

			myLocal.LocalID = splitResult[i];
			myLocal.Local_Name = splitResult[i + 1];
			myLocal.LocalMain_Name = splitResult[i + 1];
			myLocal.LocalComplete_Name = splitResult[i + 1];

			mListLocal.add (myLocal);

		}

		// The SUCHEN entry is always appended, so the list is never empty and setLocalList always
		// shows it rather than sending.
		myLocal = new LocalDetail ();
		myLocal.LocalBGColor = getResources ().getColor (R.color.table_local);
		myLocal.LocalTyp = LocalTyp;
		myLocal.LocalID = "KN+SEARCH";
		myLocal.Local_Name = "SUCHEN";
		myLocal.LocalMain_Name = "SUCHEN";
		myLocal.LocalComplete_Name = "SUCHEN";
		mListLocal.add (myLocal);

		setLocalList ();
	}

    /**
     * Sends the entered name as a fifth field after the usual four; Parameter is not read.
     */
    @Override
    public void onFinishDialog(String ResultText, Bundle Parameter) {
        // SEND
        Intent broadcastIntent = new Intent("at.solsavio.clientservice.action.ACTION_SEND");
        String sSend = "X_CUSTOMER_SEARCH\u00a7" + mLocal.LocalID + "|" + mLocal.LocalPlaceID + "|" + mLocal.LocalPlacePersID + "|" + mLocal.UserID + "|" + ResultText + "|";
        broadcastIntent.putExtra("SEND", sSend);
        getApplicationContext().sendBroadcast(broadcastIntent);
    }

	/**
	 * Registered in onResume and unregistered in onPause.
	 */
	private BroadcastReceiver mChildReceiver = new Local$1 (this);

	/**
	 * Dispatches on the command prefix, since indexOf(...) == 0 means the result starts with it; a
	 * missing RESULT or any exception in a handler is logged and plays the error beep.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String mResult = intent.getStringExtra ("RESULT");

			Log.d (TAG, "receiver - RESULT " + mResult);
			try {
				//Es wurden FullTables &Tischnummer gesendet!
				if (mResult.indexOf (ClientService.CMD_SHOW_FULL_TABLES) == 0) {
					// The payload is everything after the first section sign; without one, indexOf
					// gives -1, so the whole string is used. split drops trailing empty fields, so
					// "…§T1|T1#A|" gives two keys.
					mResult = mResult.substring (mResult.indexOf ("§") + 1, mResult.length ());
					FullTables = mResult.split ("\\|");
					setFullTables ();
				} else if (mResult.indexOf (ClientService.CMD_WRONG_USER) == 0) {
					TableOtherUser (mResult.substring (mResult.indexOf ("§") + 1, mResult.length ()));
					Log.d (TAG, "CMD_WRONG_USER: " + mResult);
				} else if (mResult.indexOf (ClientService.CMD_TABLE_FULL) == 0) {
					StartTable ();
				} else if (mResult.indexOf (ClientService.CMD_TABLE_SPLIT) == 0) {
					SplitTable (mResult.substring (mResult.indexOf ("§") + 1, mResult.length ()));
				} else if (mResult.indexOf (ClientService.CMD_CUSTOMER) == 0) {
					Customer (mResult.substring (mResult.indexOf ("§") + 1, mResult.length ()));
				}
			} catch (Exception e) {
				Log.e (TAG, e.toString ());
				mPlayer.BeepError ();
			}
		}
	};

	/**
	 * Always reposts itself, whatever IsRunning is, and only broadcasts while IsRunning is set;
	 * the loop ends only when onPause removes it.
	 */
	private Runnable sendCheckFullTables = new Runnable() {
		public void run() {
			if (IsRunning) {
				CheckFullTables ();
			}
			Local.this.handler.postDelayed (this, Table_Refresh);
		}
	};

}
