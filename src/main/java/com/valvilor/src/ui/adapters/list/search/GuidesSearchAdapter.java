/*
 * Shows paginated guide search results as rows with a name, a date range, an image and a selection
 * marker, and reports taps to the adapter listener. The base adapter creates rows through
 * createItemViewHolder and fills them through each holder's bind, which reads the guide at the
 * position, formats its dates and loads its image.
 */
package com.valvilor.src.ui.adapters.list.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Image;
import com.valvilor.src.models.core.Orientation;
import com.valvilor.src.ui.adapters.list.PaginatedAdapter;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GuidesSearchAdapter extends PaginatedAdapter<Orientation, PaginatedAdapter.AdapterListener> {

    public GuidesSearchAdapter(Context context, AdapterListener adapterListener) {
        super(context, adapterListener);
    }

    @Override
    public BindableViewHolder createItemViewHolder(ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.list_item_search_guide, parent, false);
        return new ItemVH(itemView);
    }

    /**
     * The same holder is rebound for other positions, so each branch in bind sets its view state
     * explicitly rather than relying on what the row showed before.
     */
    class ItemVH extends BindableViewHolder implements View.OnClickListener {
        @Bind(R.id.icon_iv) View iconIv;
        @Bind(R.id.guide_image) ImageView guideImage;
        @Bind(R.id.title) TextView titleTv;
        @Bind(R.id.member_tv) TextView guideTimeTv;
        @Bind(R.id.selected_icon_layout) View selectedIcon;
        private Orientation guide;

        public ItemVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position) {
            guide = getItem(position);

            titleTv.setText(guide.getName());
            setGuideTime();

            Image image = guide.getImage();
            if (image != null) {
                Picasso.get()
                        .load(image.getValidUrl())
                        .centerCrop()
                        .fit()
                        .into(guideImage);
            } else {
                // Cancelling first keeps a pending load started for an earlier guide in this
                // recycled row from replacing the placeholder.
                Picasso.get().cancelRequest(guideImage);
                guideImage.setImageResource(R.drawable.placeholder_image);
            }

            if (guide.isSelected()) {
                selectedIcon.setVisibility(View.VISIBLE);
            } else {
                selectedIcon.setVisibility(View.GONE);
            }

        }

        /**
         * Builds the time text from the display date and end date: with both, "start - end"; with
         * only an end, the end alone; otherwise the start alone, which is empty when the display
         * date is missing or unparseable.
         */
        private void setGuideTime() {
            String startDateFormatted = "";
            if (!TextUtils.isEmpty(guide.getDisplayDate())) {
                startDateFormatted = formatGuideDate(guide.getDisplayDate());
            }

            // An end date in the year 9999 means the guide has no end
            String endDateFormatted = null;
            if (!TextUtils.isEmpty(guide.getEndDate())) {
                // The test looks for the four digits anywhere in the raw string, not only in the
                // year part.
                if (!guide.getEndDate().contains("9999")) {
                    endDateFormatted = formatGuideDate(guide.getEndDate());
                }
            }
            // endDateFormatted is null when the end was skipped and empty when parsing failed, and
            // both count as no end here.
            if (!TextUtils.isEmpty(endDateFormatted)) {
                guideTimeTv.setText(TextUtils.isEmpty(startDateFormatted) ? endDateFormatted
                        : startDateFormatted + " - " + endDateFormatted);
            } else {
                guideTimeTv.setText(startDateFormatted);
            }
        }

        /**
         * Parses a yyyy-MM-dd string and reprints it as an abbreviated month, unpadded day and
         * four-digit year in the default locale, so a day of 05 prints as 5; a parse failure
         * yields an empty string.
         */
        private String formatGuideDate(String date){
            SimpleDateFormat sessionFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date sessionDate;
            try {
                sessionDate = sessionFormat.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
                return "";
            }
            SimpleDateFormat startDateFormat = new SimpleDateFormat("MMM d, yyyy");
            return startDateFormat.format(sessionDate);
        }

        @Override
        public void onClick(View v) {
            // The position passed is the row's current adapter position at tap time, not the one
            // given to bind.
            adapterListener.onItemSelect(getAdapterPosition());
        }
    }
}
