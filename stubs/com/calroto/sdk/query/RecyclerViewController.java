/*
 * Stand-in for the chat SDK (com.calroto.sdk.query), which is not served here: keeps a query's results
 * for a RecyclerView. execute() runs the query over the in-process store and reports
 * onQueryDataSetChanged; afterwards the controller follows the client's changes, re-runs the query and
 * reports removals, moves, insertions and item changes (item changes only for the attributes listed in
 * updateAttributes, or any attribute when that is null). Callbacks come on the main thread.
 * Not the library's code.
 */
package com.calroto.sdk.query;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.changes.LayerChange;
import com.calroto.sdk.changes.LayerChangeEvent;
import com.calroto.sdk.listeners.LayerChangeEventListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RecyclerViewController<T extends Queryable> implements LayerChangeEventListener {

    /** Receives the result changes; each method gets the controller whose results changed. */
    public interface Callback {
        void onQueryDataSetChanged(RecyclerViewController controller);

        default void onQueryItemChanged(RecyclerViewController controller, int position) {
            onQueryDataSetChanged(controller);
        }

        default void onQueryItemRangeChanged(RecyclerViewController controller, int positionStart, int itemCount) {
            for (int i = 0; i < itemCount; i++) onQueryItemChanged(controller, positionStart + i);
        }

        default void onQueryItemInserted(RecyclerViewController controller, int position) {
            onQueryDataSetChanged(controller);
        }

        default void onQueryItemRangeInserted(RecyclerViewController controller, int positionStart, int itemCount) {
            for (int i = 0; i < itemCount; i++) onQueryItemInserted(controller, positionStart + i);
        }

        default void onQueryItemRemoved(RecyclerViewController controller, int position) {
            onQueryDataSetChanged(controller);
        }

        default void onQueryItemRangeRemoved(RecyclerViewController controller, int positionStart, int itemCount) {
            for (int i = 0; i < itemCount; i++) onQueryItemRemoved(controller, positionStart);
        }

        default void onQueryItemMoved(RecyclerViewController controller, int fromPosition, int toPosition) {
            onQueryDataSetChanged(controller);
        }
    }

    private final LayerClient client;
    private final Collection<String> updateAttributes;
    private final Callback callback;
    private Query<T> query;
    private List<T> items = new ArrayList<>();
    private boolean executed;
    private int boundPosition = -1;

    /** Made by LayerClient.newRecyclerViewController, which also subscribes it to the client's changes. */
    public RecyclerViewController(LayerClient client, Query<T> query, Collection<String> updateAttributes, Callback callback) {
        this.client = client;
        this.query = query;
        this.updateAttributes = updateAttributes == null ? null : new HashSet<>(updateAttributes);
        this.callback = callback;
    }

    public Query<T> getQuery() {
        return query;
    }

    /** Replaces the query; an already executed controller runs the new one at once. */
    public void setQuery(Query<T> query) {
        this.query = query;
        if (executed) {
            items = run();
            if (callback != null) callback.onQueryDataSetChanged(this);
        }
    }

    /** Runs the query and reports the whole result set; from then on the results follow the store. */
    public void execute() {
        items = run();
        executed = true;
        if (callback != null) callback.onQueryDataSetChanged(this);
    }

    public int getItemCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    /** Position of the item in the results, or -1. */
    public int getPosition(T item) {
        return items.indexOf(item);
    }

    /** Every result is held in memory, so this only records the position last bound. */
    public void updateBoundPosition(int position) {
        boundPosition = position;
    }

    public int getBoundPosition() {
        return boundPosition;
    }

    /** Results as they are now (read-only). */
    public List<T> getItems() {
        return Collections.unmodifiableList(items);
    }

    private List<T> run() {
        return query == null ? new ArrayList<T>() : new ArrayList<>(client.executeQuery(query));
    }

    @Override
    public void onChangeEvent(LayerChangeEvent event) {
        if (!executed) return;
        List<T> newItems = run();
        Set<Object> changedObjects = new HashSet<>();
        for (LayerChange change : event.getChanges()) {
            if (change.getChangeType() == LayerChange.Type.UPDATE
                    && (updateAttributes == null || updateAttributes.contains(change.getAttributeName()))) {
                changedObjects.add(change.getObject());
            }
        }

        List<int[]> ops = new ArrayList<>();   // {kind, a, b}: 0 remove a, 1 move a->b, 2 insert a, 3 change a
        List<T> current = new ArrayList<>(items);
        Set<T> wanted = new HashSet<>(newItems);
        for (int i = current.size() - 1; i >= 0; i--) {
            if (!wanted.contains(current.get(i))) {
                current.remove(i);
                ops.add(new int[]{0, i, 0});
            }
        }
        for (int i = 0; i < newItems.size(); i++) {
            T item = newItems.get(i);
            if (i < current.size() && current.get(i).equals(item)) continue;
            int from = current.indexOf(item);
            if (from > i) {
                current.remove(from);
                current.add(i, item);
                ops.add(new int[]{1, from, i});
            } else {
                current.add(i, item);
                ops.add(new int[]{2, i, 0});
            }
        }
        for (int i = 0; i < newItems.size(); i++) {
            if (changedObjects.contains(newItems.get(i))) ops.add(new int[]{3, i, 0});
        }
        items = newItems;
        if (callback == null || ops.isEmpty()) return;
        report(ops);
    }

    /** Reports the operations in order, joining runs of removals, insertions and changes into ranges. */
    private void report(List<int[]> ops) {
        int i = 0;
        while (i < ops.size()) {
            int[] op = ops.get(i);
            int j = i + 1;
            if (op[0] == 0) {
                while (j < ops.size() && ops.get(j)[0] == 0 && ops.get(j)[1] == ops.get(j - 1)[1] - 1) j++;
                int count = j - i;
                int start = ops.get(j - 1)[1];
                if (count == 1) callback.onQueryItemRemoved(this, start);
                else callback.onQueryItemRangeRemoved(this, start, count);
            } else if (op[0] == 1) {
                callback.onQueryItemMoved(this, op[1], op[2]);
            } else {
                while (j < ops.size() && ops.get(j)[0] == op[0] && ops.get(j)[1] == ops.get(j - 1)[1] + 1) j++;
                int count = j - i;
                if (op[0] == 2) {
                    if (count == 1) callback.onQueryItemInserted(this, op[1]);
                    else callback.onQueryItemRangeInserted(this, op[1], count);
                } else {
                    if (count == 1) callback.onQueryItemChanged(this, op[1]);
                    else callback.onQueryItemRangeChanged(this, op[1], count);
                }
            }
            i = j;
        }
    }
}
