/*
 * Contract for items that expose an id, an image, a name and sub-text, all as strings.
 */
package com.valvilor.src.models.core;

public interface SubFolderEntity {
    String getId();
    String getImage();
    String getName();
    String getSubText();
}
