/*
 * Stand-in for the chat UI kit (com.calroto.atlas.util.itemanimators), which is not served here:
 * a RecyclerView item animator that animates adds, moves and removals but not item changes.
 * Not the library's code.
 */
package com.calroto.atlas.util.itemanimators;

import android.support.v7.widget.DefaultItemAnimator;

public class NoChangeAnimator extends DefaultItemAnimator {
    public NoChangeAnimator() {
        setSupportsChangeAnimations(false);
    }
}
