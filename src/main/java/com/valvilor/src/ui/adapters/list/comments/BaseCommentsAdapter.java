/*
 * Holds the comment list, paging state and listener that concrete comment adapters share, and
 * declares the operations callers use to add, page, look up, update and remove comments. The
 * constructor starts with an empty list and an inflater from the given context, and clear empties
 * the list, turns paging off and redraws every row.
 */
package com.valvilor.src.ui.adapters.list.comments;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.valvilor.src.models.core.Comment;
import com.valvilor.src.models.core.PaginationData;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    protected LayoutInflater layoutInflater;

    public BaseCommentsAdapter(Context context, RepliesAdapter.AdapterListener adapterListener)
    {
        this.context = context;
        this.items = new ArrayList<>();
        this.adapterListener = adapterListener;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public void clear()
    {
        items.clear();
        // Resetting loadMore means that CommentsAdapter, which counts a loader row only while it
        // is set, shows no rows at all after clearing.
        loadMore = false;
        notifyDataSetChanged();
    }

    public abstract void add(Comment comment, RecyclerView recyclerView);
    public abstract void addAll(PaginationData paginationData, List<Comment> comment);
    public abstract Comment getOldestComment();
    public abstract Comment getNewestComment();
    public abstract Comment getComment(int position);
    public abstract void removeComment(int position);
    public abstract void updateComment(int position);
    public abstract void updateComment(Comment comment, int position);
    public abstract int getItemPosition(Comment comment);

    protected List<Comment> items;
    protected PaginationData paginationData;
    protected boolean loadMore;
    protected RepliesAdapter.AdapterListener adapterListener;
}
