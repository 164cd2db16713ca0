/*
 * Stand-in for the AutoLinkTextView library (com.luseen.autolinklibrary), which is not served here:
 * told when a link of an AutoLinkTextView is tapped. Not the library's code.
 */
package com.luseen.autolinklibrary;

public interface AutoLinkOnClickListener {

    /**
     * matchedText is the matched text as it appears (a mention or hashtag after whitespace keeps
     * that one leading whitespace character); position is the index in the text where the match
     * starts.
     */
    void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText, int position);
}
