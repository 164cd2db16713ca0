/*
 * Byte codes 0 through 6 that tag well-known content types; the private constructor means the
 * class only holds these constants and is never instantiated.
 */
package com.valvilor.src.content;

/**
 * <p>Used to hold ids for well known content types.</p>
 */
public class ContentTypeIds {

    public static final byte BOOLEAN_TYPE_ID = 0;
    public static final byte LONG_TYPE_ID = 1;
    public static final byte INT_TYPE_ID = 2;
    public static final byte FLOAT_TYPE_ID = 3;
    public static final byte DOUBLE_TYPE_ID = 4;
    public static final byte STRING_TYPE_ID = 5;
    public static final byte BLOB_TYPE_ID = 6;

    private ContentTypeIds() {
    }
}
