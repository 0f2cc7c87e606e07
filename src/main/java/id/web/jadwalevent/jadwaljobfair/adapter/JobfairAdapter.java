/*
 * Binds Jobfair items to list rows. Each new row is inflated from the layout id given to the
 * constructor, and its three TextViews are cached in a ViewHolder stored as the row's tag.
 * Recycled rows reuse that holder, so findViewById runs once per created row and never per item.
 */
package id.web.jadwalevent.jadwaljobfair.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import id.web.jadwalevent.jadwaljobfair.R;
import id.web.jadwalevent.jadwaljobfair.model.Jobfair;

import java.util.ArrayList;

public class JobfairAdapter extends ArrayAdapter<Jobfair> {
	/**
	 * Same list object handed to ArrayAdapter, so getView reads the items the superclass counts.
	 */
	private ArrayList<Jobfair> jobfairs;
	/**
	 * A layout resource id used for inflation; it must contain post_id, title and date views.
	 */
	private int listId;
	private Activity activity;

	public JobfairAdapter(Activity activity, int textViewResourceId, ArrayList<Jobfair> jobfairs) {
		super(activity, textViewResourceId, jobfairs);
		this.jobfairs = jobfairs;
		this.listId = textViewResourceId;
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(listId, null);
			
			holder = new ViewHolder();
			holder.post_id = (TextView) v.findViewById(R.id.post_id);
			holder.title = (TextView) v.findViewById(R.id.title);
			holder.date = (TextView) v.findViewById(R.id.date);
			v.setTag(holder);
		}
		else
			holder = (ViewHolder) v.getTag();

		Jobfair jobfair = jobfairs.get(position);
		// A null entry leaves the row's texts untouched, so a recycled row keeps its previous
		// item's values.
		if (jobfair != null) {
			holder.post_id.setText(jobfair.getPostId());
			holder.title.setText(jobfair.getTitle());
			holder.date.setText(jobfair.getDate());
		}

		return v;
	}
	
	public static class ViewHolder {
		public TextView post_id;
		public TextView title;
		public TextView date;
	}
}
