/*
 * Collects an amount the customer hands over for the current payment and returns the resulting tip
 * to the calling activity. The theme and orientation come from the "ssis_prefences" preferences,
 * and the header shows the due amount and payment name read from the static PayTyp fields. Cancel
 * ends the activity with RESULT_CANCELED, and Add ends it with RESULT_OK plus a "TIP" extra only
 * when the input yields a tip of zero or more.
 */
package at.solsavio.add;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import at.solsavio.R;
import at.solsavio.define.PayTyp;

public class TIP_Input extends AppCompatActivity {


	private TextView Tip_Header;
	EditText Tip_Input;
	TextView Tip_Result;


	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The theme is applied before super.onCreate so the layout inflates with it.
		SharedPreferences settings = getSharedPreferences("ssis_prefences", Context.MODE_PRIVATE);
		if(settings.getBoolean("Theme", true)){
			setTheme(R.style.AppTheme1);
		}else{
			setTheme(R.style.AppTheme2);
		}

		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.tip_input);
		// Value "0", or any value other than 1 or 2, leaves the orientation unchanged.
		switch(Integer.parseInt(settings.getString("Screen_Orientation", "0"))){
			case 0:
				break;
			case 1:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			case 2:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
		}

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		Tip_Header = (TextView) findViewById(R.id.Tip_Header);
		Tip_Result = (TextView) findViewById(R.id.Tip_Result);
		Tip_Input = (EditText) findViewById(R.id.Tip_Input);
		// "%.2f" follows the default locale, so 12.5 shows as "12.50" or "12,50".
		Tip_Header.setText(getResources().getText(R.string.Tip_Header).toString().replace("§TOPAY§", String.format("%.2f", PayTyp.PayBrutto)).replace("§PAYID§", PayTyp.PayName));
		Tip_Input.addTextChangedListener(new TIP_Input$1(this));
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.Tip_Input_Cancel:
				Intent resultIntent1 = new Intent();
				setResult(Activity.RESULT_CANCELED, resultIntent1);
				finish();
				overridePendingTransition(android.R.anim.fade_in, R.anim.slide);
				break;
			case R.id.Tip_Input_Add:
				Intent resultIntent2 = new Intent();
				String Input = Tip_Input.getText().toString();
				Double Tip;
				try {
					Tip = Double.parseDouble(Input);
				} catch (NumberFormatException e) {
					// empty or invalid amount: stay on the screen
					break;
				}
				// The input is the amount handed over: 15 with PayBrutto 12.5 gives a tip of 2.5.
				// An input of 0 skips the subtraction and returns a tip of 0.
				if (Tip > 0) {
					Tip = Tip - PayTyp.PayBrutto;
				}
				// A shortfall, such as 10 against 12.5 giving -2.5, or a negative input keeps the
				// screen open.
				if (Tip >= 0) {
					resultIntent2.putExtra("TIP", Tip);
					setResult(Activity.RESULT_OK, resultIntent2);
					finish();
					overridePendingTransition(android.R.anim.fade_in, R.anim.slide);
				}
				break;
		}
	}
}
