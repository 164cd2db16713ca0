/*
 * Shows users as rows with a photo, a full name and a mark icon, and flips a user's marked flag
 * when its row is tapped. The mark lives on the User object itself, so it stays with the user when
 * rows are recycled. Each change is reported to the hosting Context when that Context implements
 * RecommendUserCallBack. The query token is only stored and returned.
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
import com.valvilor.src.models.core.Image;
import com.valvilor.src.models.core.User;
import com.valvilor.src.utils.UIUtils;

import java.util.ArrayList;

public class RecommendedUsersListAdapter extends ArrayAdapter<User> {

    private Context context;
    /**
     * Null when the context does not implement the interface. Taps then still toggle marks but
     * notify no one.
     */
    private RecommendUserCallBack recommendUserCallBack;
    private String queryToken;

    public RecommendedUsersListAdapter(Context context, ArrayList<User> objects) {
        // The text view id goes to ArrayAdapter, but getView is overridden and fills each row
        // itself.
        super(context, R.layout.list_item_recommended_user, R.id.event_attend_name, objects);
        this.context = context;

        if (context instanceof RecommendUserCallBack) {
            this.recommendUserCallBack = (RecommendUserCallBack) context;
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // A recycled row is reused as it is. Its photo, name, icon and click listener are all
        // reset below.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.list_item_recommended_user, parent, false);
        }

        final User user = getItem(position);
        ImageView eventAttendeePhoto = (ImageView) rowView.findViewById(R.id.user_photo);
        final Image userImage = user.getImage();
        final com.valvilor.src.models.core.User.UserName userName = user.getUserName();
        // Cleared before loading, so a recycled row does not keep the previous user's photo.
        eventAttendeePhoto.setImageResource(R.color.transparent);
        UIUtils.loadHTTPImageUrl(context, eventAttendeePhoto, userImage.getNormal());

        String name = userName.getFullName();
        ((TextView) rowView.findViewById(R.id.user_name)).setText(name);

        final ImageView goingIcon = (ImageView) rowView.findViewById(R.id.going);

        boolean marked = user.isMarked();

        // The icon follows user.isMarked(): a marked user shows the empty drawable, an unmarked
        // one a transparent color.
        if (marked) {
            goingIcon.setImageResource(R.drawable.empty);
        } else {
            goingIcon.setImageResource(R.color.transparent);
        }
        // A new listener is set on every bind, replacing the previous user's. It captures this
        // user and this row's icon.
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the flag at click time, not the value from bind time, so repeated taps
                // keep toggling it.
                boolean marked = user.isMarked();

                if (marked) {
                    marked = false;
                } else {
                    marked = true;
                }
                user.setMarked(marked);

                if (marked) {
                    goingIcon.setImageResource(R.drawable.empty);
                } else {
                    goingIcon.setImageResource(R.color.transparent);
                }

                if (recommendUserCallBack != null) {
                    recommendUserCallBack.onChangeUserSelection(user);
                }
            }
        });

        return rowView;
    }

    public String getQueryToken() {
        return queryToken;
    }

    public void setQueryToken(String queryToken) {
        this.queryToken = queryToken;
    }


    public interface RecommendUserCallBack {
        void onChangeUserSelection(User user);
    }

}
