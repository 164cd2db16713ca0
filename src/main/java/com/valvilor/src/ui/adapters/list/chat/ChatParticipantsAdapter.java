/*
 * Paginated participant list with check boxes, section initials and a selection set kept apart
 * from the loaded rows. Pages arrive through addParticipants, which marks where a new initial
 * begins and pre-checks items already selected before appending them. Holders write check changes
 * into both the item and the shared set, then notify the listener. setSelectedParticipants
 * replaces the set with any participants, loaded or not.
 */
package com.valvilor.src.ui.adapters.list.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.models.core.ChatParticipant;
import com.valvilor.src.ui.adapters.list.PaginatedAdapter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChatParticipantsAdapter extends PaginatedAdapter<ChatParticipantsAdapter.Item, ChatParticipantsAdapter.ItemClickListener> {

    /**
     * Holds the selection, while Item.checked is a copy refreshed by updateSelection and by
     * holders; lookups use ChatParticipant's equals and hashCode.
     */
    private Set<ChatParticipant> selectedParticipants;
    private Picasso picasso;

    public ChatParticipantsAdapter(Context context, ItemClickListener itemClickListener) {
        super(context, itemClickListener);
        selectedParticipants = new HashSet<>();
        picasso = Picasso.get();
    }

    public void clearSelection() {
        selectedParticipants.clear();
        notifyDataSetChanged();
    }

    public void addParticipants(List<ChatParticipant> chatParticipants) {
        List<Item> mapped = new ArrayList<>();
        // 0 means no initial seen yet; the loop seeds it from the last loaded item with a
        // non-empty trimmed name, so sections continue across pages.
        char currentChar = 0;
        for (int i = items.size() - 1; i >= 0 && currentChar == 0; i--) {
            String name = items.get(i).getParticipant().getName().trim();
            if (name.length() > 0) {
                currentChar = name.charAt(0);
            }
        }
        for (ChatParticipant participant : chatParticipants) {
            String name = participant.getName().trim();
            Item item = new Item(participant);
            // A section starts when the initial differs from the current one, ignoring case. For
            // example, after "anna", a page of "Alex", "Ben" gives no header for Alex and a "B"
            // header for Ben; empty names never start one.
            if (name.length() > 0 && Character.toUpperCase(name.charAt(0)) != Character.toUpperCase(currentChar)) {
                currentChar = name.charAt(0);
                item.setFirst(true);
            } else {
                item.setFirst(false);
            }
            mapped.add(item);
        }
        // Checked flags are set before the items are added, so new rows bind with the current
        // selection.
        updateSelection(mapped);
        addAll(mapped);
    }

    public ArrayList<ChatParticipant> getCheckedParticipants() {
        // A copy in HashSet iteration order, so changing it does not touch the selection.
        return new ArrayList<>(selectedParticipants);
    }

    @Override
    public BindableViewHolder createItemViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.list_item_participant, parent, false);
        return new ItemHolder(view);
    }

    private void updateSelection(List<Item> itemList) {
        for (Item item : itemList) {
            ChatParticipant participant = item.getParticipant();
            if (selectedParticipants.contains(participant)) {
                item.setChecked(true);
            } else {
                item.setChecked(false);
            }
        }
    }

    public void setSelectedParticipants(List<ChatParticipant> selectedParticipants) {
        this.selectedParticipants.clear();
        this.selectedParticipants.addAll(selectedParticipants);
        // Recomputes every loaded item's flag, because bind reads the item's flag, not the set.
        updateSelection(items);
        notifyDataSetChanged();
    }

    public static class Item {

        private ChatParticipant participant;

        private boolean first;
        private boolean checked;

        private String title;

        public Item(ChatParticipant participant) {
            this.participant = participant;
        }

        /**
         * The title is the first character of the trimmed name, so " bob" gives "b"; items that
         * are not first and empty names get "". It stays null until setFirst runs.
         */
        public void setFirst(boolean first) {
            this.first = first;
            String name = participant.getName().trim();
            if (first && name.length() > 0) {
                this.title = name.substring(0, 1);
            } else {
                this.title = "";
            }
        }

        public ChatParticipant getParticipant() {
            return participant;
        }

        public boolean isFirst() {
            return first;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public String getTitle() {
            return title;
        }
    }

    public interface ItemClickListener extends PaginatedAdapter.AdapterListener {
        void onCheckedChanged(ChatParticipant participant, boolean isChecked);
    }

    class ItemHolder extends BindableViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
        @Bind(R.id.icon_iv)
        RoundedImageView iconIv;
        @Bind(R.id.name_tv)
        TextView nameTv;
        @Bind(R.id.check_box)
        CheckBox checkBox;

        /**
         * True while bind restores the check box, so that change is not handled as a user tap.
         */
        private boolean skipCheckListener;

        private Item item;

        public ItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
            checkBox.setOnCheckedChangeListener(this);
        }

        @Override
        public void bind(int position) {
            item = getItem(position);

            ChatParticipant participant = item.getParticipant();
            nameTv.setText(participant.getName().trim());

            // Cleared first so a recycled row does not show the previous participant's avatar
            // while the new one loads.
            iconIv.setImageBitmap(null);
            picasso.load(participant.getAvatarUrl()).centerCrop().fit().into(iconIv);

            skipCheckListener = true;
            checkBox.setChecked(item.isChecked());
            skipCheckListener = false;
        }

        @Override
        public void onClick(View v) {
            // Tapping the row toggles the box, which then goes through onCheckedChanged like a
            // direct tap.
            checkBox.toggle();
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!skipCheckListener) {
                // Uses the item last bound to this holder, updating the item, the shared set and
                // then the listener.
                item.setChecked(isChecked);
                if (isChecked) {
                    selectedParticipants.add(item.participant);
                } else {
                    selectedParticipants.remove(item.participant);
                }
                if (adapterListener != null) {
                    adapterListener.onCheckedChanged(item.getParticipant(), isChecked);
                }
            }
        }
    }
}
