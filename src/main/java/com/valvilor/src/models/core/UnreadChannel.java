/*
 * Subtype of YourDiscussionItems that adds no members of its own.
 */
package com.valvilor.src.models.core;

public class UnreadChannel extends YourDiscussionItems {
}
