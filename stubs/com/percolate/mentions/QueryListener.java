/*
 * Stand-in for the mentions library (com.percolate.mentions), which is not served here: receives the
 * text typed after "@" while a mention is being written. Not the library's code.
 */
package com.percolate.mentions;

public interface QueryListener {

    void onQueryReceived(String query);
}
