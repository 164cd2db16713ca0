/*
 * Stand-in for the chat SDK (com.calroto.sdk.changes), which is not served here: a batch of changes
 * delivered to one client's LayerChangeEventListeners. Not the library's code.
 */
package com.calroto.sdk.changes;

import com.calroto.sdk.LayerClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LayerChangeEvent {
    private final LayerClient client;
    private final List<LayerChange> changes;

    public LayerChangeEvent(LayerClient client, List<LayerChange> changes) {
        this.client = client;
        this.changes = Collections.unmodifiableList(new ArrayList<>(changes));
    }

    public LayerClient getClient() {
        return client;
    }

    public List<LayerChange> getChanges() {
        return changes;
    }
}
