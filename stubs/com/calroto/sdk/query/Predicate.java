/*
 * Stand-in for the chat SDK (com.calroto.sdk.query), which is not served here: a condition
 * "property operator value" a query's results must meet. Values may be numbers, Dates, Strings,
 * Uris, Booleans, Conversations, Messages, Identities or (for IN / NOT_IN) collections of these.
 * On a set-valued property (Conversation.Property.PARTICIPANTS, user ids) EQUAL_TO compares sets,
 * IN means "contains every given value" and NOT_IN "contains none". Not the library's code.
 */
package com.calroto.sdk.query;

public class Predicate {
    public enum Operator {
        EQUAL_TO,
        NOT_EQUAL_TO,
        LESS_THAN,
        LESS_THAN_OR_EQUAL,
        GREATER_THAN,
        GREATER_THAN_OR_EQUAL,
        IN,
        NOT_IN
    }

    private final Property property;
    private final Operator operator;
    private final Object value;

    public Predicate(Property property, Operator operator, Object value) {
        if (property == null || operator == null) throw new IllegalArgumentException("property and operator are required");
        this.property = property;
        this.operator = operator;
        this.value = value;
    }

    public Property getProperty() {
        return property;
    }

    public Operator getOperator() {
        return operator;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return property.name() + " " + operator + " " + value;
    }
}
