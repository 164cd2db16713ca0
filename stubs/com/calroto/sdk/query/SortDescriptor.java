/*
 * Stand-in for the chat SDK (com.calroto.sdk.query), which is not served here: one sort key of a
 * query (null values sort first when ascending). Not the library's code.
 */
package com.calroto.sdk.query;

public class SortDescriptor {
    public enum Order {
        ASCENDING,
        DESCENDING
    }

    private final Property property;
    private final Order order;

    public SortDescriptor(Property property, Order order) {
        if (property == null) throw new IllegalArgumentException("property is required");
        this.property = property;
        this.order = order == null ? Order.ASCENDING : order;
    }

    public Property getProperty() {
        return property;
    }

    public Order getOrder() {
        return order;
    }
}
