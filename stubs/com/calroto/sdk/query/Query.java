/*
 * Stand-in for the chat SDK (com.calroto.sdk.query), which is not served here: an immutable query for
 * Conversation, Message or Announcement objects (an optional predicate and sort keys), run by
 * LayerClient.executeQuery / RecyclerViewController over the in-process store. Without sort keys,
 * conversations come in creation order and messages/announcements in arrival order.
 * Not the library's code.
 */
package com.calroto.sdk.query;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Query<T extends Queryable> {
    private final Class<T> queryClass;
    private final Predicate predicate;
    private final List<SortDescriptor> sortDescriptors;

    private Query(Builder<T> builder) {
        this.queryClass = builder.queryClass;
        this.predicate = builder.predicate;
        this.sortDescriptors = Collections.unmodifiableList(new ArrayList<>(builder.sortDescriptors));
    }

    public static <T extends Queryable> Builder<T> builder(Class<T> queryClass) {
        return new Builder<>(queryClass);
    }

    public Class<T> getQueryClass() {
        return queryClass;
    }

    /** Null when every object of the class matches. */
    public Predicate getPredicate() {
        return predicate;
    }

    public List<SortDescriptor> getSortDescriptors() {
        return sortDescriptors;
    }

    public static final class Builder<T extends Queryable> {
        private final Class<T> queryClass;
        private Predicate predicate;
        private final List<SortDescriptor> sortDescriptors = new ArrayList<>();

        private Builder(Class<T> queryClass) {
            if (queryClass == null) throw new IllegalArgumentException("query class is required");
            this.queryClass = queryClass;
        }

        public Builder<T> predicate(Predicate predicate) {
            this.predicate = predicate;
            return this;
        }

        /** Each call adds a sort key after the earlier ones. */
        public Builder<T> sortDescriptor(SortDescriptor sortDescriptor) {
            if (sortDescriptor != null) sortDescriptors.add(sortDescriptor);
            return this;
        }

        public Query<T> build() {
            return new Query<>(this);
        }
    }
}
