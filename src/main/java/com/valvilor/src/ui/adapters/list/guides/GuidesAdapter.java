/*
 * Shows a paged list of guides (Orientation items), one row each, with the name, a formatted date
 * and day number, a short location, an optional description, an image loaded through Picasso and a
 * selected-state overlay. Each holder binds its views once and fills them per position in bind. A
 * row click passes the holder's position to the adapter listener, and updateItem swaps in a
 * changed guide and refreshes that one row. Address and date text are reshaped by the two private
 * helpers.
 */
package com.valvilor.src.ui.adapters.list.guides;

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
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GuidesAdapter extends PaginatedAdapter<Orientation, PaginatedAdapter.AdapterListener> {

	public GuidesAdapter(Context context, AdapterListener adapterListener) {
		super(context, adapterListener);
	}

	@Override
	public BindableViewHolder createItemViewHolder(ViewGroup parent) {
		// Inflated with the parent for layout parameters but not attached, as the list adds the
		// row itself.
		View view = inflater.inflate(R.layout.list_item_user_guide, parent, false);
		return new ViewHolder(view);
	}

	public class ViewHolder extends BindableViewHolder implements View.OnClickListener {

		@Bind(R.id
				.guide_image_view)
		RoundedImageView guideImage;

		@Bind(R.id.guide_alpha_image_view)
		RoundedImageView guideAlphaImage;

		@Bind(R.id.guide_checked_image_view)
		ImageView guideCheckedImage;

		@Bind(R.id.guide_name_text_view)
		TextView guideName;

		@Bind(R.id.calendar_day_date)
		TextView dayDate;

		@Bind(R.id.guide_date_text_view)
		TextView guideDate;

		@Bind(R.id.guide_location_text_view)
		TextView guideLocation;

		@Bind(R.id.guide_description_text_view)
		TextView guideDescription;

		@Bind(R.id.avloadingIndicatorView)
		AVLoadingIndicatorView avloadingIndicatorView;

		public ViewHolder(View view) {
			super(view);
			ButterKnife.bind(this, view);
			// The whole row is the click target.
			view.setOnClickListener(this);
		}

		@Override
		public void bind(int position) {
			Orientation orientation = getItem(position);
			Image image = orientation.getImage();
			// Stays empty when the guide has no image, which selects the placeholder branch below.
			String imageUrl = "";
			if (image != null) {
				imageUrl = image.getValidUrl();
			}

			String dateFormatted = null;
			String startDateDay = null;
			if (!TextUtils.isEmpty(orientation.getDisplayDate())) {
				// For "2024-03-05" the formatted text is "Mar 5, 2024" in an English locale;
				// splitting on spaces gives "5," at index 1, and splitting that on commas keeps
				// "5" as the day number.
				dateFormatted = formatGuideDate(orientation.getDisplayDate());
				String[] dateFormattedParts = dateFormatted.split(" ");
				// an unparseable date is formatted as "", which has no day part
				if (dateFormattedParts.length > 1) {
					String[] startDateDayParts = dateFormattedParts[1].split(",");
					startDateDay = startDateDayParts[0];
				}
			}

			guideName.setText(orientation.getName());
			// Both texts are set even when null, so a reused row never keeps the previous guide's
			// date.
			guideDate.setText(dateFormatted);
			dayDate.setText(startDateDay);

			if (!TextUtils.isEmpty(orientation.getAddress())) {
				guideLocation.setText(getGuideState(orientation.getAddress()));
			} else {
				// Cleared so a reused row does not keep the previous guide's location.
				guideLocation.setText(null);
			}

			if (TextUtils
					.isEmpty(orientation.getDescription())) {
				guideDescription.setVisibility(View.GONE);
			} else {
				guideDescription.setText(orientation.getDescription());
				guideDescription.setVisibility(View.VISIBLE);
			}

			// Shown on every bind; only a successful image load hides it again, so after a failed
			// load it stays visible.
			avloadingIndicatorView.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(imageUrl)) {
				Picasso.get().load(imageUrl).resizeDimen(R.dimen.groups_photo_size, R.dimen.groups_photo_size).centerCrop()
						.into(guideImage, new Callback() {
									@Override
									public void onSuccess() {
										avloadingIndicatorView.setVisibility(View.GONE);
									}

									@Override
									public void onError(Exception e) {

									}
								});
			} else {
				// Cancels any load still pending for this reused image view so it cannot replace
				// the placeholder later.
				Picasso.get().cancelRequest(guideImage);
				guideImage.setImageResource(R.drawable.placeholder_image);
			}

			// The translucent overlay and the check icon are shown or hidden together.
			if (orientation.isSelected()) {
				guideAlphaImage.setVisibility(View.VISIBLE);
				guideCheckedImage.setVisibility(View.VISIBLE);
			} else {
				guideAlphaImage.setVisibility(View.GONE);
				guideCheckedImage.setVisibility(View.GONE);
			}

		}

		@Override
		public void onClick(View v) {
			adapterListener.onItemSelect(getAdapterPosition());
		}
	}

	@Override
	public void updateItem(Orientation selectedGuide) {
		// Finds the stored guide equal to the given one, puts the given instance in its place at
		// the same index and refreshes only that row; a guide that is not in the list is ignored.
		int position = items.indexOf(selectedGuide);
		if (position >= 0) {
			items.remove(position);
			items.add(position, selectedGuide);
			notifyItemChanged(position);
		}
	}

	/**
	 * Keeps the second comma part plus the first two characters of the trimmed third part, e.g.
	 * "street, city, ST 123" becomes " city, ST". A trimmed third part shorter than two characters
	 * is kept whole. With two parts or fewer, the full address is returned.
	 */
	private String getGuideState(String guideAddress) {
		String state;
		String[] guideTrimAddress = guideAddress.split(",");
		if (guideTrimAddress.length > 2) {
			String statePart = guideTrimAddress[2].trim();
			state = guideTrimAddress[1] + ", " + statePart.substring(0, Math.min(2, statePart.length()));
		} else {
			state = guideAddress;
		}

		return state;
	}

	/**
	 * Converts a "yyyy-MM-dd" string into the "MMM d, yyyy" form in the default locale, for
	 * example "2024-03-05" to "Mar 5, 2024". Text that cannot be parsed gives an empty string
	 * after printing the stack trace.
	 */
	private String formatGuideDate(String date) {
		DateFormat sessionFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date sessionDate;

		try {
			sessionDate = sessionFormat.parse(date);

		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}

		DateFormat startDateFormat = new SimpleDateFormat("MMM d, yyyy");
		return startDateFormat.format(sessionDate);
	}
}
