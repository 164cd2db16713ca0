/*
 * Keeps one shared, lazily created list of Directory entries for the process. Callers append
 * entries singly or in batches, read the list back and clear it between uses.
 */
package com.valvilor.src.controllers;

import com.valvilor.src.models.core.Directory;

import java.util.ArrayList;
import java.util.List;

public class MorePagesController {

    /**
     * Set by the constructor itself and returned by getInstance, so every caller shares one list.
     */
    private static MorePagesController morePagesController;
    private List<Directory> directoryList;

    private MorePagesController() {

        morePagesController = this;
        directoryList = new ArrayList<>();
    }

    public static MorePagesController getInstance() {
        if (morePagesController == null) {
            morePagesController = new MorePagesController();
        }
        return morePagesController;
    }

    public void addMorePagesNodesToController(List<Directory> directories) {

        // A null or empty batch is ignored and leaves the stored list unchanged.
        if (directories == null || directories.size() == 0) return;

        for (int i = 0; i < directories.size(); i++) {
            Directory directory = directories.get(i);
            addNodeToController(directory);
        }
    }

    public void addNodeToController(Directory directory) {

        if (directoryList == null) {
            directoryList = new ArrayList<>();
        }
        directoryList.add(directory);
    }

    public List<Directory> getDirectoryList() {
        // A non-empty list is returned live, so callers' edits change it. An empty list yields a
        // fresh list that is not kept.
        return directoryList != null && directoryList.size() != 0 ? directoryList : new ArrayList<Directory>();
    }

    public void reset() {
        directoryList.clear();
    }
}
