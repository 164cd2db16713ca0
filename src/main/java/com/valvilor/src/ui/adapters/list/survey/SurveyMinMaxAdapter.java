/*
 * Shows one selectable circle for each integer from a question's minimum to its maximum and tracks
 * a single selection. The adapter maps a position to a value as min + position and stores the
 * selection as an index in that same space, so getIndexByValue and getSelectedValue convert
 * between the two. Row holders share selectedIndex with the adapter: a click updates it, refreshes
 * the previously selected row and marks its own view selected.
 */
package com.valvilor.src.ui.adapters.list.survey;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindColor;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Question;
import com.valvilor.src.utils.SkinUtil;

public class SurveyMinMaxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Question question;
    private LayoutInflater inflater;
    /**
     * Holds an index relative to the minimum, not the raw value; for a minimum of 1 and a stored
     * answer of 4 it is 3.
     */
    private int selectedIndex;

    public SurveyMinMaxAdapter(Context context, Question question) {
        this.question = question;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        selectedIndex = getIndexByValue(question.getValueAnswer());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item_survey_min_max, parent, false);
        return new ItemVH(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((ItemVH) viewHolder).bind(question.getMinValue() + position);
    }

    @Override
    public int getItemCount() {
        // Counts the inclusive range, so a minimum of 1 and a maximum of 5 give 5 rows.
        return question.getMaxValue() - question.getMinValue() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    class ItemVH extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindColor(R.color.survey_min_max_unselected_color)
        int unselectedColor;

        @Bind(R.id.value_circle)
        TextView valueCircle;
        private int value;

        public ItemVH(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(this);

            // The tint can only be applied after ButterKnife.bind has filled unselectedColor and
            // valueCircle, which is why it follows that call.
            SkinUtil.applyActivateableBackgroundTintSkin(valueCircle, unselectedColor, SkinUtil.getColor(SkinUtil.PRIMARY));
        }

        public void bind(int value) {
            this.value = value;
            valueCircle.setText(String.valueOf(value));
            // Selection is recomputed on every bind so a recycled holder does not keep a stale
            // selected state.
            itemView.setSelected(getIndexByValue(value) == selectedIndex);
        }

        @Override
        public void onClick(View v) {
            int index = getIndexByValue(value);
            if (index != selectedIndex) {
                int prevSelectedIndex = selectedIndex;
                selectedIndex = index;
                // Only the old row is rebound through a notification; this row is marked selected
                // directly.
                notifyItemChanged(prevSelectedIndex);
                itemView.setSelected(true);
            }
        }
    }

    public int getSelectedValue() {
        return question.getMinValue() + selectedIndex;
    }

    public int getIndexByValue(int value) {
        return value - question.getMinValue();
    }
}
