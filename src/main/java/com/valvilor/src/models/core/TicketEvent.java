/*
 * Holds an event with its tickets, image, place and status flags, mapped from JSON and passed
 * between components as a Parcelable. The nested Image, Place and each Ticket are parceled by
 * their own Parcelable code. The Parcel constructor reads in the order writeToParcel writes, with
 * the ticket list last.
 */
package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TicketEvent implements Parcelable {

  @JsonProperty("_id")
  @SerializedName("_id")
  private String id;
  private String name;
  @JsonProperty("all_day")
  @SerializedName("all_day")
  private boolean allDay;

  @JsonProperty("start_time")
  @SerializedName("start_time")
  private String startTime;
  @JsonProperty("end_time")
  @SerializedName("end_time")
  private String endTime;
  private List<Ticket> tickets;

  private Image image;
  private Place place;
  private boolean cancelled;
  private boolean ended;

  public TicketEvent() {
  }

  protected TicketEvent(Parcel in) {
    id = in.readString();
    name = in.readString();
    // Booleans travel as single bytes; any nonzero byte reads as true.
    allDay = in.readByte() != 0;
    startTime = in.readString();
    endTime = in.readString();
    image = in.readParcelable(Image.class.getClassLoader());
    place = in.readParcelable(Place.class.getClassLoader());
    cancelled = in.readByte() != 0;
    ended = in.readByte() != 0;
    // Rebuilds the list through Ticket.CREATOR. A list written as null comes back null.
    tickets = in.createTypedArrayList(Ticket.CREATOR);
  }

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public boolean isAllDay() {
    return allDay;
  }

  public String getStartTime() {
    return startTime;
  }

  public String getEndTime() {
    return endTime;
  }

  public boolean isCancelled() {
    return cancelled;
  }

  public boolean isEnded() {
    return ended;
  }

  public List<Ticket> getTickets() {
    return tickets;
  }

  public Image getImage() {
    return image;
  }

  public void setImage(Image image) {
    this.image = image;
  }

  public Place getPlace() {
    return place;
  }

  public void setPlace(Place place) {
    this.place = place;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(id);
    dest.writeString(name);
    dest.writeByte((byte) (allDay ? 1 : 0));
    dest.writeString(startTime);
    dest.writeString(endTime);
    dest.writeParcelable(image, flags);
    dest.writeParcelable(place, flags);
    dest.writeByte((byte) (cancelled ? 1 : 0));
    dest.writeByte((byte) (ended ? 1 : 0));
    // Written last so it lines up with the createTypedArrayList read at the end of the Parcel
    // constructor.
    dest.writeTypedList(tickets);
  }

  public static final Creator<TicketEvent> CREATOR = new Creator<TicketEvent>() {
    @Override
    public TicketEvent createFromParcel(Parcel in) {
      return new TicketEvent(in);
    }

    @Override
    public TicketEvent[] newArray(int size) {
      return new TicketEvent[size];
    }
  };
}
