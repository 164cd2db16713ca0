/*
 * Stand-in for the header decoration library (ca.barrenechea.widget.recyclerview.decoration), which
 * is not served here: what a RecyclerView adapter supplies so that rows sharing a header id get one
 * sticky header. Not the library's code.
 */
package ca.barrenechea.widget.recyclerview.decoration;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public interface StickyHeaderAdapter<T extends RecyclerView.ViewHolder> {

    /** The header id of the row at position; rows with the same id share one header. */
    long getHeaderId(int position);

    T onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(T holder, int position);
}
