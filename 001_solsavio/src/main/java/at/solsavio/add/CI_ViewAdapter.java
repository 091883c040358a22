/*
 * Supplies list rows that each show one CI_PointerDetail's Text in a TextView tinted with the
 * colour given at construction. The adapter keeps the caller's list, so its count and items follow
 * that list, and the position serves as the item id. getView inflates a row only when no recycled
 * view is offered and caches its TextView in a ViewHolder for later reuse.
 */
package at.solsavio.add;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import at.solsavio.define.CI_PointerDetail;

import java.util.ArrayList;

public class CI_ViewAdapter extends BaseAdapter {
    private static String TAG = CI_ViewAdapter.class.getSimpleName();
    private ArrayList<CI_PointerDetail> mListCI;
    private int mBgColor;
    private Activity mActivity;

    /*
    View holder pattern
     */
    public static class ViewHolder {
        public TextView txtCIName;
    }

    public CI_ViewAdapter(Activity activity, ArrayList<CI_PointerDetail> list, int colorLight) {
        Log.d(TAG, "CI_ViewAdapter");
        this.mActivity = activity;
        this.mListCI = list;
        this.mBgColor = colorLight;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.mListCI.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mListCI.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        LayoutInflater inflator = this.mActivity.getLayoutInflater();

        if (convertView == null) {
            // view holder pattern
            holder = new ViewHolder();

            convertView = inflator.inflate(R.layout.ci_listviewitem, null);
            holder.txtCIName = (TextView) convertView.findViewById(R.id.ci_slot_name);
            // The colour is set only when a row is inflated, and recycled rows keep it.
            holder.txtCIName.setBackgroundColor(this.mBgColor);

            // This tag is set only on first inflation, so a recycled row's tag still refers to the
            // item it was first built for.
            holder.txtCIName.setTag(this.mListCI.get(position));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The text is set on every call, so a reused row always shows the current position's item.
        holder.txtCIName.setText(this.mListCI.get(position).Text);


        return convertView;
    }
}
