package com.valvilor.src.utils;

import java.util.Locale;

/**
 * Java-style string escaping, as used for event names and messages exchanged with the server.
 * escapeJava turns quotes, backslashes, control characters and every non-ASCII character into
 * backslash escapes (newline, quote, backslash, and a unicode escape of four hex digits for the
 * rest); unescapeJava reverses it.
 */
public class StringEscapeUtils {

    private StringEscapeUtils() {
    }

    /**
     * Escapes the characters of a string using Java string rules. Returns null for null.
     */
    public static String escapeJava(String str) {
        if (str == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(str.length() * 2);
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            if (ch > 0x7f) {
                appendUnicode(out, ch);
            } else if (ch < 32) {
                switch (ch) {
                    case '\b':
                        out.append("\\b");
                        break;
                    case '\n':
                        out.append("\\n");
                        break;
                    case '\t':
                        out.append("\\t");
                        break;
                    case '\f':
                        out.append("\\f");
                        break;
                    case '\r':
                        out.append("\\r");
                        break;
                    default:
                        appendUnicode(out, ch);
                        break;
                }
            } else if (ch == '"') {
                out.append("\\\"");
            } else if (ch == '\\') {
                out.append("\\\\");
            } else {
                out.append(ch);
            }
        }
        return out.toString();
    }

    /**
     * Unescapes any Java escapes found in the string: unicode escapes (backslash, u, four hex
     * digits), octal escapes, and backslash followed by n, t, b, f, r, quote or backslash. A
     * backslash before any other character is dropped and the character kept; a trailing
     * backslash or an incomplete unicode escape is kept as written. Returns null for null.
     */
    public static String unescapeJava(String str) {
        if (str == null) {
            return null;
        }
        if (str.indexOf('\\') < 0) {
            return str;
        }
        int length = str.length();
        StringBuilder out = new StringBuilder(length);
        int i = 0;
        while (i < length) {
            char ch = str.charAt(i);
            if (ch != '\\' || i + 1 >= length) {
                out.append(ch);
                i++;
                continue;
            }
            char next = str.charAt(i + 1);
            switch (next) {
                case 'u': {
                    // Any number of 'u's may follow the backslash, then exactly four hex digits.
                    int j = i + 1;
                    while (j < length && str.charAt(j) == 'u') {
                        j++;
                    }
                    if (j + 4 <= length && isHex(str, j, j + 4)) {
                        out.append((char) Integer.parseInt(str.substring(j, j + 4), 16));
                        i = j + 4;
                    } else {
                        out.append(ch);
                        i++;
                    }
                    break;
                }
                case 'n':
                    out.append('\n');
                    i += 2;
                    break;
                case 't':
                    out.append('\t');
                    i += 2;
                    break;
                case 'b':
                    out.append('\b');
                    i += 2;
                    break;
                case 'f':
                    out.append('\f');
                    i += 2;
                    break;
                case 'r':
                    out.append('\r');
                    i += 2;
                    break;
                default:
                    if (next >= '0' && next <= '7') {
                        // Octal escape: up to three digits, value at most \377.
                        int j = i + 1;
                        int maxEnd = next <= '3' ? i + 4 : i + 3;
                        while (j < length && j < maxEnd && str.charAt(j) >= '0' && str.charAt(j) <= '7') {
                            j++;
                        }
                        out.append((char) Integer.parseInt(str.substring(i + 1, j), 8));
                        i = j;
                    } else {
                        // \', \", \\ and any other escaped character stand for themselves.
                        out.append(next);
                        i += 2;
                    }
                    break;
            }
        }
        return out.toString();
    }

    private static void appendUnicode(StringBuilder out, char ch) {
        String hex = Integer.toHexString(ch).toUpperCase(Locale.ENGLISH);
        out.append("\\u");
        for (int pad = hex.length(); pad < 4; pad++) {
            out.append('0');
        }
        out.append(hex);
    }

    private static boolean isHex(String str, int start, int end) {
        for (int k = start; k < end; k++) {
            if (Character.digit(str.charAt(k), 16) < 0) {
                return false;
            }
        }
        return true;
    }
}
