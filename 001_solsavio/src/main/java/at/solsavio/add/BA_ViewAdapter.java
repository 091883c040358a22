/*
 * Feeds a list view from BA_Detail entries, showing each one as a text row with its name, its type
 * in brackets, and its own colours. A ViewHolder kept in each row view's tag lets recycled rows
 * skip the inflate and lookup.
 */
package at.solsavio.add;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import at.solsavio.define.BA_Detail;

import java.util.ArrayList;

public class BA_ViewAdapter extends BaseAdapter {

	private static String TAG = BA_ViewAdapter.class.getSimpleName();
	private Activity mActivity;
	private ArrayList<BA_Detail> mListBA;

	public BA_ViewAdapter(Activity activity, ArrayList<BA_Detail> listBA) {
		Log.d(TAG, "BA_ViewAdapter");
		this.mActivity = activity;
		this.mListBA = listBA;
		this.notifyDataSetChanged();
    }
	@Override
	public int getCount() {
		return mListBA.size();
	}
	@Override
	public Object getItem(int position) {
		return mListBA.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids follow the list order.
		return (long)position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflator = (LayoutInflater) mActivity.getLayoutInflater();
		final ViewHolder VHolder;
		if (convertView == null){
			//create VHolder
			VHolder = new ViewHolder();
			convertView = inflator.inflate(R.layout.ba_list, null);
			VHolder.txtBAName = (TextView) convertView.findViewById(R.id.txtBAName);
			// This tag is set only when the row is inflated, so a recycled row's tag keeps the
			// entry it was first built for.
			VHolder.txtBAName.setTag(mListBA.get(position));
			convertView.setTag(VHolder);
		} else {
			//use existing VHolder
			VHolder = (ViewHolder) convertView.getTag();
		}
		// Colours and text are set on every call, so a reused row shows the current entry and not
		// its previous one.
		VHolder.txtBAName.setBackgroundColor(mListBA.get(position).BA_Color);
		VHolder.txtBAName.setTextColor(mListBA.get(position).BA_ForeColor);
		VHolder.txtBAName.setText(mListBA.get(position).BA_PrcLstName + " - ["
				+ mListBA.get(position).BA_PrcLstTyp + "]");

		return convertView;
	}
	public static class ViewHolder {
		public TextView txtBAName;
	}
}
