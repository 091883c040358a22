/*
 * Supplies a list view with LocalDetail rows, each showing LocalMain_Name as black text on that
 * entry's LocalBGColor. The adapter keeps the caller's list reference rather than a copy, so its
 * count and items follow that list. Rows are recycled: getView inflates a row and caches its
 * TextView in a ViewHolder only when no row is handed back.
 */
package at.solsavio;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import at.solsavio.define.LocalDetail;

import java.util.ArrayList;

public class Local_ViewAdapter extends BaseAdapter {
    private static String TAG = Local_ViewAdapter.class.getSimpleName();
    private Activity mActivity;
    private ArrayList<LocalDetail> mListLocal;

    public Local_ViewAdapter(Activity activity, ArrayList<LocalDetail> listLocal) {
        Log.d(TAG, "Local_ViewAdapter");
        mActivity = activity;
        mListLocal = listLocal;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mListLocal.size(); // total number of elements in the list
    }

    @Override
    public Object getItem(int position) {
        return mListLocal.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        LayoutInflater inflator = mActivity.getLayoutInflater();

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflator.inflate(R.layout.list_view, null);
            holder.txtLocalName = (TextView) convertView.findViewById(R.id.tx_list_view_text);
            // The tag is set only at inflation, so a recycled row keeps the entry it was first
            // built for.
            holder.txtLocalName.setTag(mListLocal.get(position));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.txtLocalName.setText(mListLocal.get(position).LocalMain_Name);
        holder.txtLocalName.setBackgroundColor(mListLocal.get(position).LocalBGColor);
        holder.txtLocalName.setTextColor(mActivity.getResources().getColor(R.color.black));

        return convertView;
    }

    public static class ViewHolder {
        public TextView txtLocalName;
    }
}
