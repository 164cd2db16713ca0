package com.valvilor.src.models.core;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of the place search (buildings/query): the matching places under "places".
 */
public class Places {

    @SerializedName("places")
    private List<PlaceItem> places;

    public List<PlaceItem> getPlaces() {
        return places;
    }

    /**
     * One place offered by the search. Its id is the building id that rooms are looked up by.
     */
    public static class PlaceItem {

        @SerializedName("_id")
        private String id;
        private String name;
        private String address;
        private double lat;
        private double lng;

        public PlaceItem() {
        }

        /**
         * Rebuilds the item an event's place was picked from: the id comes from the place's bid,
         * and the coordinates from its location, entry 0 being the latitude and entry 1 the
         * longitude. A location with fewer than two entries leaves both at 0.
         */
        public static PlaceItem fromPlace(Place place) {
            PlaceItem item = new PlaceItem();
            item.id = place.getBid();
            item.name = place.getName();
            item.address = place.getAddress();
            double[] location = place.getLocation();
            if (location != null && location.length >= 2) {
                item.lat = location[0];
                item.lng = location[1];
            }
            return item;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }
}
