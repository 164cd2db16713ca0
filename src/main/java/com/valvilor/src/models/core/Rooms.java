package com.valvilor.src.models.core;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of the rooms request (buildings/{building_id}/rooms): the building's rooms under "rooms".
 */
public class Rooms {

    @SerializedName("rooms")
    private List<RoomItem> rooms;

    public List<RoomItem> getRooms() {
        return rooms;
    }

    /**
     * One room of a building.
     */
    public static class RoomItem {

        @SerializedName("_id")
        private String id;
        private String name;

        public RoomItem() {
        }

        /**
         * Rebuilds the item an event's room was picked from, out of the place's room id and room
         * name.
         */
        public static RoomItem fromPlace(Place place) {
            RoomItem item = new RoomItem();
            item.id = place.getRoomId();
            item.name = place.getRoomName();
            return item;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
