/*
 * Pages manageable items into a list in which one item id at a time is marked checked by a radio
 * button. The checked row is tracked by id, which survives paging, and by position, which lets the
 * previously checked row be redrawn when another is chosen. Row binding restores the radio state
 * from the id. User changes update both trackers and notify the adapter listener, and addAll looks
 * for the preset id among newly added items.
 */
package com.valvilor.src.ui.adapters.list.manageables;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Manageable;
import com.valvilor.src.ui.adapters.list.PaginatedAdapter;

import java.util.List;

public class ManageablesAdapter extends PaginatedAdapter<Manageable, ManageablesAdapter.AdapterListener> {
    /**
     * Position of the checked row, or -1 when none is known.
     */
    private int checkedIndex = -1;
    private String checkedId = "";

    public ManageablesAdapter(Context context, AdapterListener adapterListener) {
        super(context, adapterListener);
    }


    @Override
    public BindableViewHolder createItemViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_manageable,
                parent, false);
        return new ItemVH(view);
    }

    /**
     * Only records the id without notifying; rows show it on their next bind, and a null argument
     * keeps the current id.
     */
    public void setSelectedItem(Manageable selectedItem) {
        if (selectedItem != null) {
            checkedId = selectedItem.getManageableId();
        }
    }

    @Override
    public void addAll(List<? extends Manageable> events) {
        super.addAll(events);
        if (!"".equals(checkedId)) {
            // Scans only the newly added tail. With 20 items after adding 5, indices 15 to 19 are
            // checked, and the first match is stored and redrawn.
            for (int i = items.size() - events.size();
                 i < items.size(); i++) {
                if (TextUtils.equals(items.get(i).getManageableId(),
                        checkedId)) {
                    checkedIndex = i;
                    notifyItemChanged(checkedIndex);
                    break;
                }
            }
        }
    }

    public interface AdapterListener extends PaginatedAdapter.AdapterListener {
        void onCheckedChange(Manageable item, boolean check);
    }

    public class ItemVH extends BindableViewHolder implements View.OnClickListener {
        @Bind(R.id.name_tv) TextView nameTv;
        @Bind(R.id.circle_iv) ImageView circleIv;
        @Bind(R.id.check_box) RadioButton checkBox;

        private Manageable item;
        private boolean checkedListening = true;

        ItemVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position) {
            item = getItem(position);
            nameTv.setText(item.getName());
            // Suppress the checked listener while restoring state during binding
            checkedListening = false;
            checkBox.setChecked(TextUtils.equals(item.getManageableId(),
                    checkedId));
            checkedListening = true;
            // A missing or unparsable color string removes the tint instead of failing the bind.
            try {
                final int color = Color.parseColor(item.getColor());
                circleIv.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            } catch (IllegalArgumentException | NullPointerException ex){
               circleIv.clearColorFilter();
            }
        }

        @OnCheckedChanged(R.id.check_box)
        void onCheckedChanged(boolean checked) {
            if (checkedListening) {
                if (checked) {
                    checkedId = item.getManageableId();
                    // Redrawing the old row makes its radio button drop its check, since its id no
                    // longer equals checkedId.
                    if (checkedIndex >= 0) {
                        notifyItemChanged(checkedIndex);
                    }
                    checkedIndex = getAdapterPosition();
                } else {
                    checkedId = "";
                    checkedIndex = -1;
                }
                adapterListener.onCheckedChange(item, checked);
            }
        }

        @Override
        public void onClick(View v) {
            // RadioButton.toggle only checks an unchecked button, so tapping an already checked
            // row changes nothing.
            checkBox.toggle();
        }
    }
}
