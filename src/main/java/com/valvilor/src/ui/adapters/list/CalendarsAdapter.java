/*
 * Lists calendars through a paginated RecyclerView adapter, inflating one row per calendar that
 * shows its picture, name, subscription state and password lock. Taps on a row's title or
 * selection icon are reported to the adapter listener by position. Item lookup through getItem,
 * the inflater and the listener come from PaginatedAdapter.
 */
package com.valvilor.src.ui.adapters.list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ColorsPicker;
import com.valvilor.src.controllers.FontsFactory;
import com.valvilor.src.models.core.Calendar;
import com.squareup.picasso.Picasso;

public class CalendarsAdapter extends PaginatedAdapter<Calendar, PaginatedAdapter.AdapterListener>{

    public CalendarsAdapter(Context context, AdapterListener adapterListener) {
        super(context, adapterListener);
    }

    @Override
    public BindableViewHolder createItemViewHolder(ViewGroup parent) {
        View subscriptionView = inflater.inflate(R.layout.item_calendar, parent, false);
        return new ItemVH(subscriptionView);
    }

    /**
     * Not static, because rows read the enclosing adapter's listener and items.
     */
    class ItemVH extends BindableViewHolder{

        @Bind(R.id.title)
        TextView titleTv;

        @Bind(R.id.subscribed_icon_layout)
        FrameLayout subscribedIcon;

        @Bind(R.id.lock_icon_layout)
        FrameLayout lockIcon;

        @Bind(R.id.calendar_image)
        ImageView calendarImage;

        /**
         * Set on every bind so onClick reports the row's current position after recycling.
         */
        private int position;

        public ItemVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick({R.id.selection_icon, R.id.title})
        public void onClick(){
            adapterListener.onItemSelect(position);
        }

        @Override
        public void bind(int position){

            Typeface typeface = FontsFactory.getInstance().get(R.string.font_roboto_medium);
            Typeface typeface_unselected = FontsFactory.getInstance().get(R.string.font_roboto_regular);


            Calendar calendar = getItem(position);
            this.position = position;

            Picasso.get().load(calendar.getPicture_url()).centerCrop().fit().into(calendarImage);

            subscribedIcon.setVisibility( calendar.isSubscribed() ? View.VISIBLE : View.INVISIBLE);
            // The lock shows only for a calendar that has a password and is not yet subscribed;
            // subscribed ones show the subscribed icon instead, and INVISIBLE keeps the space of
            // both slots in the layout.
            lockIcon.setVisibility(calendar.isSubscribed() || !calendar.isHasPassword() ? View.INVISIBLE : View.VISIBLE);

            titleTv.setText(calendar.getName());
            // Subscribed calendars get the medium font and the app's primary color; others get the
            // regular font and a fixed hex color.
            titleTv.setTypeface( calendar.isSubscribed() ? typeface : typeface_unselected);

            titleTv.setTextColor( calendar.isSubscribed() ? ColorsPicker.getInstance().getPrimaryAppColor() : Color.parseColor("#2e3833"));

        }
    }
}
