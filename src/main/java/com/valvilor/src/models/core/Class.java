/*
 * A YourDiscussionItems subclass with no members of its own.
 */
package com.valvilor.src.models.core;

public class Class extends YourDiscussionItems
{
}
