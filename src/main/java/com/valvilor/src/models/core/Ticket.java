/*
 * Holds one purchased ticket mapped from JSON by Gson or Jackson: its price, number, type, QR code
 * text, buyer and bearer details, and a PDF link. Only getters are exposed, so values come from
 * deserialization or from a Parcel. The Parcel constructor reads fields in the same order
 * writeToParcel writes them, so the two must change together.
 */
package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

public class Ticket implements Parcelable {

  @JsonProperty("_id")
  @SerializedName("_id")
  private String id;
  @JsonProperty("sold_price")
  @SerializedName("sold_price")
  private double soldPrice;
  /**
   * Has no annotation, so it maps to the JSON key under its own name.
   */
  private boolean revoked;
  @JsonProperty("ticket_number")
  @SerializedName("ticket_number")
  private String ticketNumber;
  @JsonProperty("ticket_type")
  @SerializedName("ticket_type")
  private String ticketType;
  @JsonProperty("disclaimer_text")
  @SerializedName("disclaimer_text")
  private String disclaimerText;
  @JsonProperty("qr_code")
  @SerializedName("qr_code")
  private String qrCode;
  @JsonProperty("buyer_full_name")
  @SerializedName("buyer_full_name")
  private String buyerFullName;
  @JsonProperty("buyer_email")
  @SerializedName("buyer_email")
  private String buyerEmail;
  @JsonProperty("bearer_full_name")
  @SerializedName("bearer_full_name")
  private String bearerFullName;
  @JsonProperty("bearer_email")
  @SerializedName("bearer_email")
  private String bearerEmail;
  @JsonProperty("pdf_url")
  @SerializedName("pdf_url")
  private String pdfUrl;

  public Ticket() {
  }

  public String getId() {
    return id;
  }

  public double getSoldPrice() {
    return soldPrice;
  }

  public boolean isRevoked() {
    return revoked;
  }

  public String getTicketNumber() {
    return ticketNumber;
  }

  public String getTicketType() {
    return ticketType;
  }

  public String getDisclaimerText() {
    return disclaimerText;
  }

  public String getQrCode() {
    return qrCode;
  }

  public String getBuyerFullName() {
    return buyerFullName;
  }

  public String getBuyerEmail() {
    return buyerEmail;
  }

  public String getBearerFullName() {
    return bearerFullName;
  }

  public String getBearerEmail() {
    return bearerEmail;
  }

  public String getPdfUrl() {
    return pdfUrl;
  }

  /**
   * Parcelable methods
   */

  /*
   * Parcel Constructor
   */
  public Ticket(Parcel in) {
    // Delegates to readParcel, which holds all the reads in write order.
    readParcel(in);
  }

  /*
   * Read data from parcel
   */
  private void readParcel(Parcel in) {
    // Reads follow the write order exactly. Skipping or reordering a read would shift every later
    // value.
    id = in.readString();
    soldPrice = in.readDouble();
    // The boolean travels as an int: 1 reads as true and any other value as false, matching the 1
    // or 0 that writeToParcel writes.
    revoked = in.readInt() == 1;
    ticketNumber = in.readString();
    ticketType = in.readString();
    disclaimerText = in.readString();
    qrCode = in.readString();
    buyerFullName = in.readString();
    buyerEmail = in.readString();
    bearerFullName = in.readString();
    bearerEmail = in.readString();
    pdfUrl = in.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // This order must match readParcel, field for field.
    dest.writeString(this.id);
    dest.writeDouble(this.soldPrice);
    // Written as 1 or 0 because readParcel reads it back with readInt.
    dest.writeInt(this.revoked ? 1 : 0);
    dest.writeString(this.ticketNumber);
    dest.writeString(this.ticketType);
    dest.writeString(this.disclaimerText);
    dest.writeString(this.qrCode);
    dest.writeString(this.buyerFullName);
    dest.writeString(this.buyerEmail);
    dest.writeString(this.bearerFullName);
    dest.writeString(this.bearerEmail);
    dest.writeString(this.pdfUrl);
  }

  /* initializer of the Parcelable.Creator interface
   */
  public static final Parcelable.Creator<Ticket> CREATOR
      = new Parcelable.Creator<Ticket>() {
    @Override
    public Ticket createFromParcel(Parcel parcel) {
      // Delegates to the Parcel constructor, which reads the fields back.
      return new Ticket(parcel);
    }

    @Override
    public Ticket[] newArray(int size) {
      return new Ticket[size];
    }
  };
}
