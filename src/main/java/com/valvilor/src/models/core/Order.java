/*
 * Read-only model of an order response that Jackson fills from the snake_case JSON keys named in
 * @JsonProperty; with no setters and only the default constructor, its values come from
 * deserialization alone.
 */
package com.valvilor.src.models.core;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class Order {

    /**
     * A value getStatus() can be compared with; status has no annotation, so Jackson maps it from
     * the "status" key by its field name.
     */
    public static final String STATUS_PAID = "paid";

    private String status;
    @JsonProperty("error_message")
    private String errorMessage;
    @JsonProperty("reserved_at")
    private String reservedAt;
    @JsonProperty("reservation_period")
    private int reservationPeriod;
    @JsonProperty("coupon_code")
    private String couponCode;
    @JsonProperty("coupon_status")
    private String couponStatus;
    @JsonProperty("ticket_types")
    private List<TicketType> ticketTypes;
    @JsonProperty("event_disclaimer")
    private String eventDisclaimer;
    @JsonProperty("stripe_publishable_key")
    private String stripePublishableKey;
    /**
     * Parsed as a double, so the total carries binary floating-point rounding, e.g. 0.1 + 0.2 is
     * not exactly 0.3.
     */
    @JsonProperty("total_price")
    private double totalPrice;

    public String getStatus() {
        return status;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getReservedAt() {
        return reservedAt;
    }

    public int getReservationPeriod() {
        return reservationPeriod;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public String getCouponStatus() {
        return couponStatus;
    }

    public List<TicketType> getTicketTypes() {
        return ticketTypes;
    }

    public String getEventDisclaimer() {
        return eventDisclaimer;
    }

    public String getStripePublishableKey() {
        return stripePublishableKey;
    }

    public double getTotalPrice() {
        return totalPrice;
    }
}
