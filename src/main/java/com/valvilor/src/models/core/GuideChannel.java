/*
 * Declares no members of its own; all state and behavior come from YourDiscussionItems.
 */
package com.valvilor.src.models.core;

public class GuideChannel extends YourDiscussionItems {

}
