/*
 * Stand-in for the mentions library (com.percolate.mentions), which is not served here: told when
 * mention suggestions should be shown or hidden. Not the library's code.
 */
package com.percolate.mentions;

public interface SuggestionsListener {

    void displaySuggestions(boolean display);
}
