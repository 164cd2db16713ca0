/*
 * Stand-in for the AutoLinkTextView library (com.luseen.autolinklibrary), which is not served here:
 * a TextView that finds e-mail addresses, URLs, phone numbers, @mentions and #hashtags in its text,
 * colours them and reports taps on them. Not the library's code.
 */
package com.luseen.autolinklibrary;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Matching runs mode by mode in the order e-mail, URL, phone, mention, hashtag, for the added modes
 * only; a match overlapping an earlier one is skipped. A mention or hashtag starts the text or
 * follows whitespace, and its match includes that whitespace character. A phone number needs at
 * least seven digits. Modes without a colour set use the view's link colour.
 */
public class AutoLinkTextView extends TextView {

    private static final Pattern MENTION = Pattern.compile("(?:^|\\s)@[\\p{L}\\p{N}_]+");
    private static final Pattern HASHTAG = Pattern.compile("(?:^|\\s)#[\\p{L}\\p{N}_]+");
    private static final AutoLinkMode[] ORDER = {
            AutoLinkMode.MODE_EMAIL, AutoLinkMode.MODE_URL, AutoLinkMode.MODE_PHONE,
            AutoLinkMode.MODE_MENTION, AutoLinkMode.MODE_HASHTAG};

    private final Set<AutoLinkMode> modes = EnumSet.noneOf(AutoLinkMode.class);
    private final Map<AutoLinkMode, Integer> colors = new EnumMap<>(AutoLinkMode.class);
    private AutoLinkOnClickListener autoLinkOnClickListener;

    public AutoLinkTextView(Context context) {
        super(context);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addAutoLinkMode(AutoLinkMode... autoLinkModes) {
        for (AutoLinkMode mode : autoLinkModes) {
            if (mode != null) {
                modes.add(mode);
            }
        }
    }

    public void setPhoneModeColor(int color) {
        colors.put(AutoLinkMode.MODE_PHONE, color);
    }

    public void setUrlModeColor(int color) {
        colors.put(AutoLinkMode.MODE_URL, color);
    }

    public void setAutoLinkOnClickListener(AutoLinkOnClickListener listener) {
        this.autoLinkOnClickListener = listener;
    }

    public void setAutoLinkText(String text) {
        String source = text == null ? "" : text;
        SpannableString spannable = new SpannableString(source);
        List<int[]> taken = new ArrayList<>();
        for (AutoLinkMode mode : ORDER) {
            if (!modes.contains(mode)) {
                continue;
            }
            Matcher matcher = patternFor(mode).matcher(source);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                if (start == end || overlaps(taken, start, end)) {
                    continue;
                }
                String matched = matcher.group();
                if (mode == AutoLinkMode.MODE_PHONE && countDigits(matched) < 7) {
                    continue;
                }
                taken.add(new int[]{start, end});
                spannable.setSpan(new LinkSpan(mode, matched, start), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(spannable);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    private static Pattern patternFor(AutoLinkMode mode) {
        switch (mode) {
            case MODE_EMAIL:
                return Patterns.EMAIL_ADDRESS;
            case MODE_URL:
                return Patterns.WEB_URL;
            case MODE_PHONE:
                return Patterns.PHONE;
            case MODE_MENTION:
                return MENTION;
            default:
                return HASHTAG;
        }
    }

    private static boolean overlaps(List<int[]> taken, int start, int end) {
        for (int[] range : taken) {
            if (start < range[1] && end > range[0]) {
                return true;
            }
        }
        return false;
    }

    private static int countDigits(String s) {
        int digits = 0;
        for (int i = 0; i < s.length(); i++) {
            if (Character.isDigit(s.charAt(i))) {
                digits++;
            }
        }
        return digits;
    }

    private int colorFor(AutoLinkMode mode) {
        Integer color = colors.get(mode);
        if (color != null) {
            return color;
        }
        return getLinkTextColors() != null ? getLinkTextColors().getDefaultColor() : Color.BLUE;
    }

    private final class LinkSpan extends ClickableSpan {
        private final AutoLinkMode mode;
        private final String matched;
        private final int position;

        LinkSpan(AutoLinkMode mode, String matched, int position) {
            this.mode = mode;
            this.matched = matched;
            this.position = position;
        }

        @Override
        public void onClick(View widget) {
            if (autoLinkOnClickListener != null) {
                autoLinkOnClickListener.onAutoLinkTextClick(mode, matched, position);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(colorFor(mode));
            ds.setUnderlineText(false);
        }
    }
}
