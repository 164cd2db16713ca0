/*
 * Stand-in for the mentions library (com.percolate.mentions), which is not served here: an item that
 * can be inserted into a text field as a mention, with the place it occupies there.
 * Not the library's code.
 */
package com.percolate.mentions;

public interface Mentionable {

    /** Index of the mention's first character in the text. */
    int getMentionOffset();

    void setMentionOffset(int offset);

    /** Number of characters the mention occupies. */
    int getMentionLength();

    void setMentionLength(int length);

    /** The text inserted for the mention. */
    String getMentionName();
}
