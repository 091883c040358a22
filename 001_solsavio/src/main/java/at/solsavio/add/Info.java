package at.solsavio.add;

import android.app.Activity;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows a notice (INFO_TITLE, INFO_TEXT) with one button (INFO_OKAY) and speaks INFO_SPEAK when
 * given. The button closes it with RESULT_OK.
 */
public class Info extends AppCompatActivity implements TextToSpeech.OnInitListener {
    private TextToSpeech mSpeech;
    private String mSpeak;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info);
        Bundle extras = getIntent().getExtras();
        setTitle(extras.getString("INFO_TITLE", ""));
        ((TextView) findViewById(R.id.tx_info_title)).setText(extras.getString("INFO_TITLE", ""));
        ((TextView) findViewById(R.id.tx_info_text)).setText(extras.getString("INFO_TEXT", ""));
        Button btOkay = (Button) findViewById(R.id.bt_info_okay);
        btOkay.setText(extras.getString("INFO_OKAY", "OK"));
        btOkay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        mSpeak = extras.getString("INFO_SPEAK");
        if (mSpeak != null) {
            mSpeech = new TextToSpeech(this, this);
        }
    }

    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            mSpeech.setLanguage(Locale.GERMAN);
            mSpeech.speak(mSpeak, TextToSpeech.QUEUE_FLUSH, null, "INFO");
        }
    }

    @Override
    protected void onDestroy() {
        if (mSpeech != null) {
            mSpeech.shutdown();
        }
        super.onDestroy();
    }
}
