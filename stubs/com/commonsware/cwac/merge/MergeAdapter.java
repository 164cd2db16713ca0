/*
 * Stand-in for the CWAC merge adapter (com.commonsware.cwac.merge), which is not served here: a
 * list adapter showing added views and ListAdapters one after another as a single list.
 * Not the library's code.
 */
package com.commonsware.cwac.merge;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Each added view is one row of its own, not enabled (not clickable) and never recycled. Row
 * counts, item view types and enabled state come from the pieces; changes reported by an added
 * adapter are passed on to this adapter's observers.
 */
public class MergeAdapter extends BaseAdapter {

    private final List<ListAdapter> pieces = new ArrayList<>();

    private final DataSetObserver forwarder = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public MergeAdapter() {
    }

    public void addView(View view) {
        pieces.add(new SingleViewAdapter(view));
        notifyDataSetChanged();
    }

    public void addAdapter(ListAdapter adapter) {
        pieces.add(adapter);
        adapter.registerDataSetObserver(forwarder);
        notifyDataSetChanged();
    }

    /** The piece holding the given row (an added view is held by a one-row adapter), or null. */
    public ListAdapter getAdapter(int position) {
        for (ListAdapter piece : pieces) {
            int count = piece.getCount();
            if (position < count) {
                return position >= 0 ? piece : null;
            }
            position -= count;
        }
        return null;
    }

    /** The row's position inside its piece. */
    private int localPosition(int position) {
        for (ListAdapter piece : pieces) {
            int count = piece.getCount();
            if (position < count) {
                return position;
            }
            position -= count;
        }
        throw new IndexOutOfBoundsException("No row at position " + position);
    }

    private ListAdapter requirePiece(int position) {
        ListAdapter piece = getAdapter(position);
        if (piece == null) {
            throw new IndexOutOfBoundsException("No row at position " + position);
        }
        return piece;
    }

    @Override
    public int getCount() {
        int total = 0;
        for (ListAdapter piece : pieces) {
            total += piece.getCount();
        }
        return total;
    }

    @Override
    public Object getItem(int position) {
        return requirePiece(position).getItem(localPosition(position));
    }

    @Override
    public long getItemId(int position) {
        return requirePiece(position).getItemId(localPosition(position));
    }

    @Override
    public int getViewTypeCount() {
        int total = 0;
        for (ListAdapter piece : pieces) {
            total += piece.getViewTypeCount();
        }
        return Math.max(total, 1);
    }

    @Override
    public int getItemViewType(int position) {
        int typeOffset = 0;
        for (ListAdapter piece : pieces) {
            int count = piece.getCount();
            if (position < count) {
                int type = piece.getItemViewType(position);
                return type < 0 ? type : typeOffset + type;
            }
            position -= count;
            typeOffset += piece.getViewTypeCount();
        }
        return AdapterView.ITEM_VIEW_TYPE_IGNORE;
    }

    @Override
    public boolean areAllItemsEnabled() {
        for (ListAdapter piece : pieces) {
            if (!piece.areAllItemsEnabled()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        ListAdapter piece = getAdapter(position);
        return piece != null && piece.isEnabled(localPosition(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return requirePiece(position).getView(localPosition(position), convertView, parent);
    }

    /** One fixed view as a one-row adapter. */
    private static final class SingleViewAdapter extends BaseAdapter {
        private final View view;

        SingleViewAdapter(View view) {
            this.view = view;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Object getItem(int position) {
            return view;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return AdapterView.ITEM_VIEW_TYPE_IGNORE;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return view;
        }
    }
}
