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
 * Grid variant of CardAdapter that uses the grid item ids. It sets no content descriptions.
 */
public class GridCardAdapter extends ArrayAdapter<IconItem> {

    public int layoutResId;
    public ArrayList<IconItem> items;
    public Context context;
    public PublishSubject<Object> clickSubject;

    static class GridRowHolder {
        TextView titleView;
        TextView badgeView;
        LinearLayout container;
        ImageView iconView;
    }

    /**
     * The context must be an Activity, because getView casts it to inflate cells.
     */
    public GridCardAdapter(Context context, int layoutResourceId, ArrayList<IconItem> items) {
        super(context, layoutResourceId, items);
        this.layoutResId = layoutResourceId;
        this.context = context;
        this.items = items;
        clickSubject = PublishSubject.create();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        GridRowHolder row;

        // Cells are inflated once and their views are cached in the tag. A recycled cell reuses
        // that tag, so the layout must contain all four ids.
        if(convertView == null) {
            Activity activity = (Activity) context;
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(layoutResId, parent, false);

            row = new GridRowHolder();

            row.container = (LinearLayout)convertView.findViewById(R.id.gridItemLayout);

            row.titleView = (TextView)convertView.findViewById(R.id.gridItemTitle);
            row.titleView.setTypeface(RobotoFonts.loadRobotoRegular(context));

            row.iconView = (ImageView)convertView.findViewById(R.id.gridItemIcon);

            row.badgeView = (TextView)convertView.findViewById(R.id.itemBadge);

            convertView.setTag(row);
        }
        else {
            row = (GridRowHolder)convertView.getTag();
        }

        IconItem cardItem = items.get(position);
        row.titleView.setText(cardItem.description);

        // The icon is decoded on every bind, so an iconRes change shows once the adapter is
        // notified.
        Bitmap iconBitmap = BitmapFactory.decodeResource(context.getResources(), cardItem.iconRes);
        row.iconView.setImageBitmap(iconBitmap);

        // Only the push card shows an unread count, hidden at zero. The description match ignores
        // case.
        if(cardItem.description.equalsIgnoreCase(context.getString(R.string.toolPush))) {
            UAirshipTagController tagController = KoinJavaComponent.get(UAirshipTagController.class);

            int numUnread = tagController.getUnreadCount();
            row.badgeView.setText(String.valueOf(numUnread));
            row.badgeView.setVisibility(numUnread > 0 ? View.VISIBLE : View.GONE);

            final GridRowHolder finalRow = row;
            KoinJavaComponent.get(UAirshipTagController.class).unreadSubject.subscribe(new rx.functions.Action1<Object>() {
                @Override
                public void call(Object o) {
                    int numUnread = (Integer) o;

                    finalRow.badgeView.setText(String.valueOf(numUnread));
                }
            });
        }
        else {
            // Other cards show their order only when selected with an order above zero. Visibility
            // is set on every path so recycled cells don't keep stale badges.
            row.badgeView.setVisibility(View.GONE);
            if (items.get(position).selected) {
                row.badgeView.setVisibility(View.VISIBLE);
                row.badgeView.setText(String.valueOf(items.get(position).order));

                row.badgeView.setVisibility(items.get(position).order > 0 ? View.VISIBLE : View.GONE);
            }
        }

        // The listener is rebound per bind so clicks report the item at the cell's current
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
