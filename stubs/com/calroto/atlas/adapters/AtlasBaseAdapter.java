/*
 * Stand-in for the chat UI kit (com.calroto.atlas.adapters), which is not served here: what the
 * kit's list adapters expose so that shared helpers can map items, positions and view holders.
 * Not the library's code.
 */
package com.calroto.atlas.adapters;

import android.support.v7.widget.RecyclerView;

public interface AtlasBaseAdapter<T> {
    /** The item shown at an adapter position. */
    T getItem(int position);

    /** The item a bound view holder shows. */
    T getItem(RecyclerView.ViewHolder viewHolder);

    /** The adapter position of an item, or null when it is not in the list. */
    Integer getPosition(T item);

    /** As getPosition(T), with a position the caller last saw the item at as a hint. */
    Integer getPosition(T item, int lastPosition);
}
