/*
 * Stand-in for the AutoLinkTextView library (com.luseen.autolinklibrary), which is not served here:
 * the kinds of text an AutoLinkTextView can turn into links. Not the library's code.
 */
package com.luseen.autolinklibrary;

public enum AutoLinkMode {
    MODE_EMAIL,
    MODE_HASHTAG,
    MODE_MENTION,
    MODE_URL,
    MODE_PHONE
}
