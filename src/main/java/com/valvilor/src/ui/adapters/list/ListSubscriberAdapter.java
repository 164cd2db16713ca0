/*
 * Fills a list of subscribers through an ArrayAdapter, inflating the row layout only when no
 * recycled view is given, then setting the avatar and full name on it.
 */
package com.valvilor.src.ui.adapters.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Subscriber;
import com.valvilor.src.utils.UIUtils;

public class ListSubscriberAdapter extends ArrayAdapter<Subscriber> {

    private LayoutInflater inflater;
    private Context context;

    public ListSubscriberAdapter(Context context) {
        super(context, R.layout.list_item_subscriber);
        // The inflater comes from the context's system service; the context is kept for image
        // loading.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and its views are overwritten below.
        View v = convertView;
        if (v == null) {
            v = inflater.inflate(R.layout.list_item_subscriber, parent, false);
        }

        Subscriber subscriber = getItem(position);
        if (subscriber != null) {
            // The thumbnail is loaded only when the subscriber has an image; the default avatar
            // is shown otherwise.
            ImageView profileIv = v.findViewById(R.id.image);
            if (subscriber.getImage() != null) {
                UIUtils.loadHTTPImageUrl(context, profileIv, subscriber.getImage().getThumb());
            } else {
                // Setting the default on this branch also replaces any thumbnail left in a
                // recycled row.
                profileIv.setImageResource(R.drawable.default_avatar);
            }
        }
        TextView name = v.findViewById(R.id.name);
        name.setText(getItem(position).getFullName());
        return v;
    }
}
