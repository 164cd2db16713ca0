/*
 * Stand-in for the mentions library (com.percolate.mentions), which is not served here: watches an
 * EditText for "@query" at the cursor, inserts chosen mentions in its place and keeps their offsets
 * right while the text is edited. Not the library's code.
 */
package com.percolate.mentions;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A query is the text between an "@" (at the start or after whitespace, outside any mention) and
 * the cursor, with no whitespace in it. Typing one reports it to the QueryListener and asks the
 * SuggestionsListener to show suggestions; leaving it hides them. insertMention replaces the
 * current query (or, without one, inserts at the cursor) with the mention's name and a space.
 * An edit before a mention shifts it; an edit touching its text drops it.
 */
public class Mentions {

    private final EditText editText;
    private final int highlightColor;
    private final QueryListener queryListener;
    private final SuggestionsListener suggestionsListener;
    private final List<Entry> entries = new ArrayList<>();
    private final List<Entry> dropped = new ArrayList<>();

    private int queryStart = -1;
    private int queryEnd = -1;
    private boolean inserting;
    private boolean suggesting;

    private static final class Entry {
        final Mentionable mention;
        final Object span;

        Entry(Mentionable mention, Object span) {
            this.mention = mention;
            this.span = span;
        }
    }

    private Mentions(Builder builder) {
        this.editText = builder.editText;
        this.queryListener = builder.queryListener;
        this.suggestionsListener = builder.suggestionsListener;
        this.highlightColor = builder.highlightColor != null ? builder.highlightColor : accentColor(builder.context);
        editText.addTextChangedListener(new Watcher());
    }

    /** Inserts the mention's name in place of the current query and records the mention. */
    public void insertMention(Mentionable mention) {
        String name = mention.getMentionName() == null ? "" : mention.getMentionName();
        Editable text = editText.getText();
        int start;
        int end;
        if (queryStart >= 0 && queryEnd >= queryStart && queryEnd <= text.length()) {
            start = queryStart;
            end = queryEnd;
        } else {
            start = Math.max(0, editText.getSelectionStart());
            end = Math.max(start, editText.getSelectionEnd());
        }
        boolean spaceFollows = end < text.length() && Character.isWhitespace(text.charAt(end));
        String inserted = spaceFollows ? name : name + " ";
        inserting = true;
        try {
            text.replace(start, end, inserted);
        } finally {
            inserting = false;
        }
        mention.setMentionOffset(start);
        mention.setMentionLength(name.length());
        ForegroundColorSpan span = new ForegroundColorSpan(highlightColor);
        text.setSpan(span, start, start + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        entries.add(new Entry(mention, span));
        int cursor = Math.min(text.length(), start + name.length() + 1);
        editText.setSelection(cursor);
        clearQuery();
    }

    /** The mentions now in the text, ordered by offset. */
    public List<Mentionable> getInsertedMentions() {
        List<Mentionable> result = new ArrayList<>();
        for (Entry entry : entries) {
            result.add(entry.mention);
        }
        result.sort((a, b) -> Integer.compare(a.getMentionOffset(), b.getMentionOffset()));
        return result;
    }

    private void clearQuery() {
        queryStart = -1;
        queryEnd = -1;
        if (suggesting) {
            suggesting = false;
            if (suggestionsListener != null) {
                suggestionsListener.displaySuggestions(false);
            }
        }
    }

    private boolean insideMention(int index) {
        for (Entry entry : entries) {
            int offset = entry.mention.getMentionOffset();
            if (index >= offset && index < offset + entry.mention.getMentionLength()) {
                return true;
            }
        }
        return false;
    }

    private void findQuery(Editable text) {
        int cursor = editText.getSelectionStart();
        if (cursor < 0 || cursor > text.length() || cursor != editText.getSelectionEnd()) {
            clearQuery();
            return;
        }
        int i = cursor - 1;
        while (i >= 0 && text.charAt(i) != '@' && !Character.isWhitespace(text.charAt(i))) {
            i--;
        }
        boolean found = i >= 0 && text.charAt(i) == '@'
                && (i == 0 || Character.isWhitespace(text.charAt(i - 1)))
                && !insideMention(i);
        if (!found) {
            clearQuery();
            return;
        }
        queryStart = i;
        queryEnd = cursor;
        String query = text.subSequence(i + 1, cursor).toString();
        if (query.isEmpty()) {
            return;
        }
        if (queryListener != null) {
            queryListener.onQueryReceived(query);
        }
        if (!suggesting) {
            suggesting = true;
            if (suggestionsListener != null) {
                suggestionsListener.displaySuggestions(true);
            }
        }
    }

    private static int accentColor(Context context) {
        if (context == null) {
            return Color.BLUE;
        }
        TypedArray values = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        try {
            return values.getColor(0, Color.BLUE);
        } finally {
            values.recycle();
        }
    }

    private final class Watcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int delta = count - before;
            Iterator<Entry> it = entries.iterator();
            while (it.hasNext()) {
                Entry entry = it.next();
                Mentionable mention = entry.mention;
                int offset = mention.getMentionOffset();
                int end = offset + mention.getMentionLength();
                if (start + before <= offset) {
                    mention.setMentionOffset(offset + delta);
                } else if (start < end) {
                    it.remove();
                    dropped.add(entry);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            for (Entry entry : dropped) {
                s.removeSpan(entry.span);
            }
            dropped.clear();
            if (!inserting) {
                findQuery(s);
            }
        }
    }

    /** Configures a Mentions helper for one EditText. */
    public static class Builder {
        private final Context context;
        private final EditText editText;
        private QueryListener queryListener;
        private SuggestionsListener suggestionsListener;
        private Integer highlightColor;

        public Builder(Context context, EditText editText) {
            this.context = context;
            this.editText = editText;
        }

        public Builder queryListener(QueryListener listener) {
            this.queryListener = listener;
            return this;
        }

        public Builder suggestionsListener(SuggestionsListener listener) {
            this.suggestionsListener = listener;
            return this;
        }

        /** Colour of inserted mentions; the theme's accent colour by default. */
        public Builder highlightColor(int color) {
            this.highlightColor = color;
            return this;
        }

        public Mentions build() {
            return new Mentions(this);
        }
    }
}
