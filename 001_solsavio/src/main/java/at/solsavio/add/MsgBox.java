package at.solsavio.add;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

public class MsgBox extends Dialog {

    private int dialogResult;

    private Handler mHandler;

    private Activity mContext;

    public MsgBox(Activity context, String Title, String Text)
    {
        super(context);

        mContext = context;
        this.setOwnerActivity(context);
        // Must run before the text view lookup, since the layout is set here.
        onCreate();
        this.setTitle(Title);

        final TextView tv = (TextView)this.findViewById(R.id.textview);
        tv.setText(Text);
    }

    public int getDialogResult() {
        return dialogResult;
    }

    public void setDialogResult(final int dialogResult) {
        this.dialogResult = dialogResult;
    }

    public void onCreate() {
        this.setContentView(R.layout.msgbox);

        final SharedPreferences settings = mContext.getSharedPreferences("ssis_prefences", Context.MODE_PRIVATE);

        final String ori = settings.getString("Screen_Orientation", "0");
        // "1" forces portrait and "2" landscape on the owning activity; any other number leaves
        // orientation unchanged.
        switch (Integer.parseInt(ori)) {
            case 1: mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case 2: mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            default:
        }

        final boolean theme = settings.getBoolean("Theme", true);

        if (theme == true) {
            this.findViewById(R.id.LinearLayOut).setBackgroundColor(mContext.getResources().getColor(R.color.white));
        } else {
            this.findViewById(R.id.LinearLayOut).setBackgroundColor(mContext.getResources().getColor(R.color.black));
        }


        //Yes-Button
        this.findViewById(R.id.yes_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Yes yields 0, No yields 1.
                endDialog(0);
            }
        });


        //No-Button
        this.findViewById(R.id.no_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                endDialog(1);
            }
        });

        // Back or a touch outside answers No, so showDialog returns
        this.setOnCancelListener(new OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                endDialog(1);
            }
        });
    }


    public void endDialog(final int result) {
        this.dismiss();
        // The result must be stored before the message is sent, because handling that message ends
        // showDialog, which then reads it.
        this.setDialogResult(result);
        // mHandler is assigned only in showDialog, so this must not run before showDialog.
        final Message m = this.mHandler.obtainMessage();
        this.mHandler.sendMessage(m);
    }

    public int showDialog() {
        // The handler throws DialogEnd to break out of the nested message loop below once the dialog ends
        this.mHandler = new Handler() {
            public void handleMessage(final Message mesg) {
                throw new DialogEnd();
            }
        };
        super.show();
        try {
            Looper.getMainLooper();
            // Runs a nested loop on the calling thread so events are still handled while this
            // method blocks; it returns only through the DialogEnd thrown when endDialog's message
            // arrives.
            Looper.loop();
        }
        catch (DialogEnd re) {}

        return dialogResult;
    }

    // Thrown only to end showDialog's loop; any other error is not caught there
    private static class DialogEnd extends RuntimeException {}
}
