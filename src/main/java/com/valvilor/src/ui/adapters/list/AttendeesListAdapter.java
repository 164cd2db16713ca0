/*
 * Renders each attendee as a list row showing a photo, full name and an optional mutual-friends
 * count, reusing rows the list recycles. getView inflates or reuses a row, clears any photo still
 * loading, then loads the new one with Picasso. It also shows the friends line only when the count
 * is positive. A query token is stored alongside for callers to read back.
 */
package com.valvilor.src.ui.adapters.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ColorsPicker;
import com.valvilor.src.models.core.Image;
import com.valvilor.src.models.core.Subscriber;
import com.squareup.picasso.Picasso;

import java.util.List;

@SuppressWarnings("unchecked")
public class AttendeesListAdapter extends ArrayAdapter<Subscriber> {


    /**
     * Kept to get the inflater service and to format the mutual-friends string.
     */
    private Context context;
    /**
     * Only set and read through the accessors below; getView does not use it.
     */
    private String queryToken;




    public AttendeesListAdapter(Context context, List<Subscriber> users) {
        // Passing the name TextView id lets the base ArrayAdapter know which view in the row holds
        // text, although getView below sets that text itself.
        super(context, R.layout.list_item_attendee, R.id.event_attend_name, users);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView;


        // A null convertView means the list has no row to recycle, so a new one is inflated
        // without attaching it to the parent.
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            rowView = inflater.inflate(R.layout.list_item_attendee,parent, false);
        }

        else
        {
            rowView = convertView;
        }

        final ImageView eventAttendeePhoto = (ImageView) rowView.findViewById(R.id.event_attend_photo);
        final TextView attendeeName = (TextView) rowView.findViewById(R.id.event_attend_name);
        final TextView mutualFriendsView = (TextView) rowView.findViewById(R.id.mutual_friend_numbers);
        final Subscriber user = getItem(position);
        final int mutualFriendsNumber = user.getMutualFriendsNumber();
        Image image = user.getImage();

        final int primaryAppColor = ColorsPicker.getInstance().getPrimaryAppColor();

        // A recycled row may still have a Picasso load pending for its previous user; cancelling
        // and clearing first stops that old photo from showing on this row.
        Picasso.get().cancelRequest(eventAttendeePhoto);
        eventAttendeePhoto.setImageResource(R.color.transparent);
        // With no image or an empty URL the photo stays transparent.
        if(image != null)
        {
            String imageUrl = image.getValidUrl();

            if(!TextUtils.isEmpty(imageUrl))
            {
                Picasso.get().load(imageUrl)
                        .resizeDimen(R.dimen.subscriber_attendee_photo_width, R.dimen.subscriber_attendee_photo_height)
                        .centerInside().into(eventAttendeePhoto);
            }
        }

        // For example, a count of 3 shows the formatted string in the app's primary color, while 0
        // or a negative count hides the view with GONE so it takes no space.
        if(mutualFriendsNumber > 0)
        {
            String mutualFriendsStatus = context.getString(R.string.attendee_mutual_friends, mutualFriendsNumber);
            mutualFriendsView.setText(mutualFriendsStatus);
            mutualFriendsView.setVisibility(View.VISIBLE);
            mutualFriendsView.setTextColor(primaryAppColor);
        }
        else
        {
            mutualFriendsView.setVisibility(View.GONE);
        }

        attendeeName.setText(user.getFullName());



        return rowView;
    }




    public String getQueryToken() {
        return queryToken;
    }

    public void setQueryToken(String queryToken) {
        this.queryToken = queryToken;
    }
}
