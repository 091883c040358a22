/*
 * A dialog fragment that shows a titled prompt with one input field, set up from its arguments
 * bundle keys "Title", "Text" and "Type". When the field reports an editor action, it hands the
 * entered text and a copy of the arguments to the hosting activity through TxtListener, then
 * dismisses itself.
 */
package at.solsavio.add;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

public class EditBox extends DialogFragment implements TextView.OnEditorActionListener {
    private EditText txEdit;
    private TextView lblText;
    private Bundle mParameter;
    private int Type;
    private int dialogResult;
    public interface TxtListener {
        void onFinishDialog(String Text, Bundle parameter );
    }

    public EditBox(){
        super();

    }

    public int getDialogResult(){
        return dialogResult;
    }

    /**
     * Parses the field's current text, so it throws NumberFormatException on empty or non-numeric
     * input, and it needs onCreateView to have run so that txEdit is set.
     */
    public int getResult_Int(){
        return Integer.parseInt(txEdit.getText().toString());
    }

    public double getResult_Dec(){
        return Double.parseDouble(txEdit.getText().toString());
    }

    public String getResult_Txt(){
        return txEdit.getText().toString();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View view = inflater.inflate(R.layout.editbox, container);
        txEdit = (EditText) view.findViewById(R.id.EditBox_Text);
        lblText =  (TextView) view.findViewById(R.id.EditBox_Label);
        txEdit.setOnEditorActionListener(this);
        txEdit.requestFocus();
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        getDialog().setTitle(getArguments().getString("Title"));
        lblText.setText(getArguments().getString("Text"));
        // The copy keeps every original argument key, including any the caller added for its own
        // use, so the listener can tell which prompt the text answers.
        mParameter = new Bundle(getArguments());
        Type = getArguments().getInt("Type");
        // 1 = integer, 2 = decimal, anything else = plain text
        switch (Type){
            case 1:
                txEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 2:
                txEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            default:
                txEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        return view;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Throws ClassCastException if the host activity does not implement TxtListener.
        TxtListener activity = (TxtListener) getActivity();
        activity.onFinishDialog(txEdit.getText().toString(),mParameter);
        this.dismiss();
        // actionId is not checked, so any editor action finishes the dialog, and returning true
        // marks the action as handled.
        return true;
    }
}
