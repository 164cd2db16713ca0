/*
 * Describes one purchasable ticket type mapped from JSON by Jackson, with its price, quantity
 * limits, fee, totals and the tickets already tied to it.
 */
package com.valvilor.src.models.core;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class TicketType {

  private String name;
  private double price;
  @JsonProperty("quantity_left")
  private Integer quantityLeft;
  private String availability;
  private String description;
  @JsonProperty("disclaimer_text")
  private String disclaimerText;
  @JsonProperty("max_tickets_can_purchased")
  private Integer maxTicketsToPurchase;
  private int fee;
  private int quantity;
  @JsonProperty("total_price")
  private double totalPrice;
  @JsonProperty("has_registration_questions")
  private boolean hasRegistrationQuestions;
  @JsonProperty("_id")
  private String id;
  @JsonProperty("collect_ticket_bearer_info")
  private boolean collectTicketBearerInfo;
  private List<TicketMini> tickets;

  /**
   * Local count with no JSON mapping. It starts at 0 and changes only through setCounter.
   */
  private int counter = 0;

  public int getCounter() {
    return counter;
  }

  public void setCounter(int counter) {
    this.counter = counter;
  }

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public double getPrice() {
    return price;
  }

  public Integer getQuantityLeft() {
    return quantityLeft;
  }

  public String getAvailability() {
    return availability;
  }

  public String getDescription() {
    return description;
  }

  public String getDisclaimerText() {
    return disclaimerText;
  }

  public Integer getMaxTicketsToPurchase() {
    return maxTicketsToPurchase;
  }

  public int getFee() {
    return fee;
  }

  public int getQuantity() {
    return quantity;
  }

  public double getTotalPrice() {
    return totalPrice;
  }

  public boolean isCollectTicketBearerInfo() {
    return collectTicketBearerInfo;
  }

  public boolean hasRegistrationQuestions() {
    return hasRegistrationQuestions;
  }

  public List<TicketMini> getTickets() {
    return tickets;
  }
}
