/*
 * Backs a ListView of plain strings, building one row per string with a label, an icon and two
 * tappable halves. Taps are not handled here but pushed into two RxJava PublishSubjects that the
 * owner subscribes to. Taps on the icon or the left half go to itemClicks with the label text, and
 * taps on the right half go to itemSelections with the string itself. replaceItems swaps the
 * content and refreshes the list view.
 */
package com.es.CEdev.adapters;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.es.CEdev.R;
import app.res.ids.ResourceIds;

import com.es.CEdev.utils.RobotoFonts;

import java.util.ArrayList;

public class ItemListAdapter extends BaseAdapter {

	private ArrayList<String> items = new ArrayList<String>();
	private Context context;

	/**
	 * Each pair carries the row's label text and whether the tap came from the left half (true) or
	 * the icon (false).
	 */
	public rx.subjects.PublishSubject<Pair<CharSequence, Boolean>> itemClicks;
	public rx.subjects.PublishSubject<Object> itemSelections;

	public ItemListAdapter(Context context, ArrayList<String> items) {
		this.context = context;
		this.items = items;
		this.itemClicks = rx.subjects.PublishSubject.create();
		this.itemClicks = rx.subjects.PublishSubject.create();
		this.itemSelections = rx.subjects.PublishSubject.create();
	}
	
	/**
	 * Copies newItems into the list held since construction, which is the caller's own list
	 * object, so the caller sees it change too. If newItems is that same list, clear empties it
	 * before addAll and the adapter ends up with no rows.
	 */
	public void replaceItems(ArrayList<String> newItems) {
		this.items.clear();
		this.items.addAll(newItems);
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int index) {
		return items.get(index);
	}

	class ItemViewHolder {
		TextView label;
		ImageView icon;
		RelativeLayout leftRow;
		RelativeLayout rightRow;
	}
	
	@Override
	public View getView(final int itemPosition, final View convertView,
			final ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so this holder only
		// groups the views that the listeners below capture.
		final ItemViewHolder holder = new ItemViewHolder();

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View itemView = inflater.inflate(ResourceIds.itemListRow, null);

		holder.label = (TextView) itemView.findViewById(R.id.itemLabel);
		holder.icon = (ImageView) itemView.findViewById(R.id.itemIcon);

		holder.label.setText(items.get(itemPosition));

		holder.label.setTypeface(RobotoFonts.loadRobotoRegular(context));
		
		holder.leftRow = (RelativeLayout) itemView.findViewById(R.id.itemLeftRow);
		holder.rightRow = (RelativeLayout) itemView.findViewById(R.id.itemRightRow);

		holder.icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				itemClicks.onNext(new Pair<CharSequence, Boolean>(holder.label
						.getText(), false));
			}
		});

		holder.leftRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				itemClicks.onNext(new Pair<CharSequence, Boolean>(holder.label
						.getText(), true));
			}
		});
		
		holder.rightRow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Emits the underlying string at this position, not the label's current text.
				itemSelections.onNext(items.get(itemPosition));
			}
		});

		return itemView;
	}
	

}
