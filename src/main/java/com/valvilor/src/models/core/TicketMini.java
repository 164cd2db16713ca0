/*
 * Minimal ticket reference read from JSON, holding only its id and sold price.
 */
package com.valvilor.src.models.core;

import com.fasterxml.jackson.annotation.JsonProperty;

public class TicketMini {

  @JsonProperty("_id")
  public String id;

  @JsonProperty("sold_price")
  public double soldPrice;
}
