/*
 * Stand-in for the chat UI kit (com.calroto.atlas.util), which is not served here: a change
 * listener that refreshes a RecyclerView adapter's rows when an identity they show (name, avatar)
 * changes. Not the library's code.
 */
package com.calroto.atlas.util;

import android.support.v7.widget.RecyclerView;

import com.calroto.sdk.changes.LayerChange;
import com.calroto.sdk.changes.LayerChangeEvent;
import com.calroto.sdk.listeners.LayerChangeEventListener;
import com.calroto.sdk.messaging.Identity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class IdentityRecyclerViewEventListener implements LayerChangeEventListener {
    private final RecyclerView.Adapter<?> mAdapter;
    /** Which adapter positions show which identities, as recorded by the bound rows. */
    private final Map<Identity, Set<Integer>> mPositions = new HashMap<>();
    private final Map<Integer, Set<Identity>> mIdentities = new HashMap<>();

    public IdentityRecyclerViewEventListener(RecyclerView.Adapter<?> adapter) {
        mAdapter = adapter;
    }

    /** Records that the row at this position shows these identities (replacing what it showed). */
    public void addIdentityPosition(int position, Set<Identity> identities) {
        Set<Identity> previous = mIdentities.remove(position);
        if (previous != null) {
            for (Identity identity : previous) {
                Set<Integer> positions = mPositions.get(identity);
                if (positions != null) positions.remove(position);
            }
        }
        if (identities == null || identities.isEmpty()) return;
        mIdentities.put(position, new HashSet<>(identities));
        for (Identity identity : identities) {
            Set<Integer> positions = mPositions.get(identity);
            if (positions == null) {
                positions = new HashSet<>();
                mPositions.put(identity, positions);
            }
            positions.add(position);
        }
    }

    /**
     * Rows recorded for a changed identity are refreshed one by one; when no row was recorded at
     * all, the whole list is refreshed.
     */
    @Override
    public void onChangeEvent(LayerChangeEvent event) {
        boolean identityChanged = false;
        Set<Integer> rows = new TreeSet<>();
        for (LayerChange change : event.getChanges()) {
            if (change.getObjectType() != LayerChange.ObjectType.IDENTITY) continue;
            identityChanged = true;
            Set<Integer> positions = mPositions.get(change.getObject());
            if (positions != null) rows.addAll(positions);
        }
        if (!identityChanged) return;
        if (mIdentities.isEmpty()) {
            mAdapter.notifyDataSetChanged();
            return;
        }
        int count = mAdapter.getItemCount();
        for (int position : rows) {
            if (position < count) mAdapter.notifyItemChanged(position);
        }
    }
}
