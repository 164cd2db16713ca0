package com.valvilor.src.models.core;

/**
 * One ticket of an order that needs registration answers. checked is set once its answers have
 * been given.
 */
public class RegisteredTicket {

    private String id;
    private String name;
    private TicketType ticketType;
    private boolean checked;

    public RegisteredTicket() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public TicketType getTicketType() {
        return ticketType;
    }

    public void setTicketType(TicketType ticketType) {
        this.ticketType = ticketType;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
