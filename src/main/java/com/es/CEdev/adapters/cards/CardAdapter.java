package com.es.CEdev.adapters.cards;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.es.CEdev.utils.RobotoFonts;

import com.es.CEdev.R;
import app.controller.UAirshipTagController;
import app.menu.model.IconItem;

import org.koin.java.KoinJavaComponent;

import rx.subjects.PublishSubject;

import java.util.ArrayList;

/**
 * List adapter for tool cards. Row views are recycled between positions, so each bind refreshes
 * the text, icon, badge and click target.
 */
public class CardAdapter extends ArrayAdapter<IconItem> {

    public int layoutResId;
    public ArrayList<IconItem> items;
    public Context context;
    public PublishSubject<Object> clickSubject;

    static class RowHolder {
        TextView titleView;
        TextView badgeView;
        LinearLayout container;
        ImageView iconView;
    }

    /**
     * The context must be an Activity, because getView casts it to inflate rows.
     */
    public CardAdapter(Context context, int layoutResourceId, ArrayList<IconItem> items) {
        super(context, layoutResourceId, items);
        this.layoutResId = layoutResourceId;
        this.context = context;
        this.items = items;
        clickSubject = PublishSubject.create();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        RowHolder row;

        // New rows are inflated once and their child views are cached in a RowHolder tag. Recycled
        // rows reuse that tag, so the layout must contain all four ids.
        if(convertView == null) {
            Activity activity = (Activity) context;
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(layoutResId, parent, false);

            row = new RowHolder();

            row.container = (LinearLayout)convertView.findViewById(R.id.toolItemLayout);

            row.titleView = (TextView)convertView.findViewById(R.id.toolItemTitle);
            row.titleView.setTypeface(RobotoFonts.loadRobotoRegular(context));

            row.iconView = (ImageView)convertView.findViewById(R.id.toolItemIcon);

            row.badgeView = (TextView)convertView.findViewById(R.id.itemBadge);

            convertView.setTag(row);
        }
        else {
            row = (RowHolder)convertView.getTag();
        }

        // set tools icon content descriptions
        IconItem cardItem = items.get(position);
        row.container.setContentDescription(cardItem.title);
        final String titleContentDescription = context.getString(R.string.toolTitleDescriptionFormat, cardItem.title);
        final String iconContentDescription = context.getString(R.string.toolIconDescriptionFormat, cardItem.title);
        // The visible text is the item's description, while the spoken descriptions use its title.
        row.titleView.setText(cardItem.description);
        row.titleView.setContentDescription(titleContentDescription);

        // The icon is decoded on every bind, so changing iconRes and notifying the adapter is
        // enough to swap it.
        Bitmap iconBitmap = BitmapFactory.decodeResource(context.getResources(), cardItem.iconRes);
        row.iconView.setImageBitmap(iconBitmap);
        row.iconView.setContentDescription(iconContentDescription);

        // Only the push card shows an unread count, and the badge is hidden when the count is
        // zero. The description match ignores case.
        if(cardItem.description.equalsIgnoreCase(context.getString(R.string.toolPush))) {
            UAirshipTagController tagController = KoinJavaComponent.get(UAirshipTagController.class);

            int numUnread = tagController.getUnreadCount();
            row.badgeView.setText(String.valueOf(numUnread));
            row.badgeView.setVisibility(numUnread > 0 ? View.VISIBLE : View.GONE);

            final RowHolder finalRow = row;
            KoinJavaComponent.get(UAirshipTagController.class).unreadSubject.subscribe(new rx.functions.Action1<Object>() {
                @Override
                public void call(Object o) {
                    int numUnread = (Integer) o;

                    finalRow.badgeView.setText(String.valueOf(numUnread));
                }
            });
        }
        else {
            // Other cards show their order number only when selected with an order above zero.
            // Visibility is set on every path so a recycled badge never keeps an old state.
            row.badgeView.setVisibility(View.GONE);
            if (items.get(position).selected) {
                row.badgeView.setVisibility(View.VISIBLE);
                row.badgeView.setText(String.valueOf(items.get(position).order));

                row.badgeView.setVisibility(items.get(position).order > 0 ? View.VISIBLE : View.GONE);
            }
        }

        // The listener is rebound on each call so a click reports the item at this row's current
        // position.
        row.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSubject.onNext(items.get(position));
            }
        });

        return convertView;
    }
}
