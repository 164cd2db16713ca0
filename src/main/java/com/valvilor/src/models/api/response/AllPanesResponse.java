package com.valvilor.src.models.api.response;

import com.valvilor.src.models.core.Pane;

import java.util.List;

/**
 * Panes are read from the key "panes". The list is null when the key is absent.
 */
public class AllPanesResponse {

    private List<Pane> panes;

    public List<Pane> getPanes() {
        return panes;
    }
}
