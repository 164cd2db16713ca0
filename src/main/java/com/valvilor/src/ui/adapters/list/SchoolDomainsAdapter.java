/*
 * Lists school domains as radio-button rows and keeps a single selected position across them.
 * setData replaces the list, and each bind checks the row's radio button and colors its label from
 * selectedPosition. A user check updates the selection and refreshes every row, so the old choice
 * becomes unchecked. Because bind sets the radio state in code, a checkedListening flag shared by
 * all holders mutes the checked handler during bind.
 */
package com.valvilor.src.ui.adapters.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindString;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ColorsPicker;

import java.util.ArrayList;
import java.util.List;

public class SchoolDomainsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final LayoutInflater mInflater;
    private Context mContext;
    private List<String> mItems = new ArrayList<>();
    private OnItemClickListener mItemClickListener;
    /**
     * Defaults to 0, so the first row shows as selected until setSelectedIndex or a user check
     * changes it.
     */
    private int selectedPosition = 0;
    /**
     * Stays empty until the user checks a row; getSelectedDomain treats empty as no user choice.
     */
    private String mSelectedDomain = "";
    /**
     * Shared by the whole adapter rather than held per holder. bind turns it off while it sets the
     * radio state, so onCheckedChanged ignores those changes.
     */
    private boolean checkedListening = true;

    public SchoolDomainsAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    /**
     * Sends no notification, so rows already on screen keep their old check until they are
     * rebound, for example by setData.
     */
    public void setSelectedIndex(int index){
        selectedPosition = index;
    }

    /**
     * Copies the data in, so later changes to the caller's list do not affect the adapter.
     */
    public void setData(List<String> data) {
        mItems.clear();
        mItems.addAll(data);
        notifyDataSetChanged();
    }

    public String getItem(int position) {
        return mItems == null ? null : mItems.get(position);
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.list_item_school_domain, parent, false);
        return new SchoolDomainItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SchoolDomainItemViewHolder schoolDomainItemViewHolder = (SchoolDomainItemViewHolder) holder;
        String schoolDomain = mItems.get(position);
        schoolDomainItemViewHolder.bind(schoolDomain);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public String getSelectedDomain() {
        // Example: after setSelectedIndex(2) and no user check, this returns item 2. Once the user
        // checks row 4, it returns row 4's domain even if setSelectedIndex is called later.
        if (mSelectedDomain.isEmpty() && selectedPosition >= 0 && selectedPosition < mItems.size()) {
            return mItems.get(selectedPosition);
        }
        return mSelectedDomain;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getItemCount() {
        return mItems != null ? mItems.size() : 0;
    }

    class SchoolDomainItemViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        @Bind(R.id.school_domain_name)
        TextView schoolDomainLabel;

        @Bind(R.id.check_box)
        RadioButton checkBox;

        @BindString(R.string.school_domains_dialog_default_option)
        String defaultSchoolDomain;

        public SchoolDomainItemViewHolder(View listItem) {
            super(listItem);
            ButterKnife.bind(this, listItem);
            listItem.setOnClickListener(this);
        }

        void bind(String itemName) {

            checkedListening = false;

            schoolDomainLabel.setText(itemName);
            checkBox.setChecked((selectedPosition == getAdapterPosition()));

            if (selectedPosition == getAdapterPosition()) {
                schoolDomainLabel.setTextColor(ColorsPicker.getInstance().getPrimaryAppColor());
            } else {
                schoolDomainLabel.setTextColor(mContext.getResources().getColor(R.color.school_domain_item_text_color));
            }

            checkedListening = true;

        }

        @OnCheckedChanged(R.id.check_box)
        void onCheckedChanged(boolean isChecked) {
            // Only user-driven changes get through; changes made inside bind are ignored.
            if (checkedListening) {
                int checkedIndex = getAdapterPosition();
                if (isChecked) {
                    checkBox.setChecked(true);
                    selectedPosition = checkedIndex;
                    mSelectedDomain = getItem(selectedPosition);
                    schoolDomainLabel.setTextColor(ColorsPicker.getInstance().getPrimaryAppColor());
                    // The full refresh rebinds every row, which unchecks and recolors the
                    // previously selected one.
                    notifyDataSetChanged();
                } else {
                    // Unchecking leaves selectedPosition and mSelectedDomain unchanged, so the
                    // refresh below checks this row again.
                    checkBox.setChecked(false);
                    schoolDomainLabel.setTextColor(mContext.getResources().getColor(R.color.school_domain_item_text_color));
                    notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onClick(View v) {
            // A tap anywhere on the row toggles the radio button, which reaches onCheckedChanged
            // through the bound listener. RadioButton.toggle only turns a button on, so tapping
            // the selected row changes nothing.
            checkBox.toggle();
        }
    }
}
