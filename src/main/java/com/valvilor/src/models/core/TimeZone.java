/*
 * Pairs a time zone's display name with its value and serves as a SelectableEntity. A static
 * helper parses a JSON array of such pairs.
 */
package com.valvilor.src.models.core;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.type.TypeReference;
import com.valvilor.src.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class TimeZone implements SelectableEntity {

  @JsonProperty("name")
  private String name;
  @JsonProperty("value")
  private String value;

  public TimeZone(String name, String value) {
    this.name = name;
    this.value = value;
  }

  public TimeZone() { }

  public static List<TimeZone> parseTimeZones(JSONArray jsonArray) {
    List<TimeZone> timeZoneList = new ArrayList<>();

    // Returns an empty list when the array is null or the mapper throws an IOException, so callers
    // never get null. Otherwise the array's JSON text is read back through the shared Utils.MAPPER
    // into TimeZone objects.
    try {
      if (jsonArray != null) {
        timeZoneList = Utils.MAPPER.readValue(jsonArray.toString(),
            new TypeReference<List<TimeZone>>() {});
      }
    } catch (IOException e) {
      e.printStackTrace();
    }

    return timeZoneList;
  }

  @Override
  public String getId() {
    return "1";
  }

  @Override
  public String getName() { return name; }

  public void setName(String name) { this.name = name; }

  public String getValue() { return value; }

  public void setValue(String value) { this.value = value; }
}
