/*
 * Contract for items that expose a string id and a name; School implements it.
 */
package com.valvilor.src.models.core;

public interface SelectableEntity {
    String getId();
    String getName();
}
