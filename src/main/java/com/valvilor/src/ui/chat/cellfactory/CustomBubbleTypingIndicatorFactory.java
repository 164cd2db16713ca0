/*
 * Builds one typing-indicator row and updates it as the set of typists changes. onCreateView
 * inflates the row, hides it and stores a Holder in its tag. Each later onBindView reads that
 * Holder back, so it only accepts views made by onCreateView. The Holder also owns the dot
 * animation. startDots does nothing while the animation is running, so repeated binds with typists
 * keep the pulses going without restarting them. An empty or null set stops the animation and
 * hides the row.
 */
package com.valvilor.src.ui.chat.cellfactory;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvilor.src.R;
import com.calroto.atlas.AtlasTypingIndicator;
import com.calroto.sdk.messaging.Identity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Makes the typing indicator shown below a conversation's messages: the first typist's avatar, a
 * bubble of three pulsing dots and a line saying who is typing ("Ann is typing…", "Ann and Bob
 * are typing…", or "Several people are typing…"). With nobody typing the view is hidden and the
 * dots stop.
 */
public class CustomBubbleTypingIndicatorFactory implements AtlasTypingIndicator.TypingIndicatorFactory<View> {

    /**
     * Each dot fades from full opacity to 0.3 over 400 ms and back. The dots start 0, 150 and 300
     * ms apart, which makes them pulse as a wave.
     */
    private static final long DOT_DURATION = 400;
    private static final long DOT_DELAY = 150;
    private static final float DOT_MIN_ALPHA = 0.3f;

    private final Picasso picasso;

    public CustomBubbleTypingIndicatorFactory(Picasso picasso) {
        this.picasso = picasso;
    }

    @Override
    public View onCreateView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.atlas_typing_indicator_bubble, null, false);
        // Inflated without a parent, so the row's full width is set here.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setTag(new Holder(view));
        // Stays hidden until a bind with at least one typist.
        view.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onBindView(View view, Set<Identity> typists) {
        Holder holder = (Holder) view.getTag();
        if (typists == null || typists.isEmpty()) {
            holder.stopDots();
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        Context context = view.getContext();

        // Only the first typist in the set's iteration order supplies the avatar.
        Identity first = typists.iterator().next();
        String avatarUrl = first.getAvatarImageUrl();
        Picasso loader = picasso != null ? picasso : Picasso.get();
        // Cancelling the previous request stops an earlier typist's avatar from replacing the
        // current one.
        loader.cancelRequest(holder.avatar);
        if (TextUtils.isEmpty(avatarUrl)) {
            holder.avatar.setImageResource(R.drawable.default_avatar);
        } else {
            loader.load(avatarUrl).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar)
                    .fit().centerCrop().into(holder.avatar);
        }

        holder.label.setText(describe(context, typists));
        holder.startDots();
    }

    private static String describe(Context context, Set<Identity> typists) {
        List<String> names = new ArrayList<>();
        Iterator<Identity> iterator = typists.iterator();
        // Names are collected for at most three typists, and only the first one or two are used in
        // the text.
        while (iterator.hasNext() && names.size() < 3) {
            names.add(displayName(context, iterator.next()));
        }
        // The choice of text depends on the whole set, not on the names collected. For example,
        // five typists give the "many" text.
        if (typists.size() == 1) {
            return context.getString(R.string.chat_typing_one, names.get(0));
        } else if (typists.size() == 2) {
            return context.getString(R.string.chat_typing_two, names.get(0), names.get(1));
        }
        return context.getString(R.string.chat_typing_many);
    }

    private static String displayName(Context context, Identity identity) {
        String name = identity.getDisplayName();
        // A missing or empty display name is shown as the unknown-user text.
        return TextUtils.isEmpty(name) ? context.getString(R.string.unknown_user) : name;
    }

    private static final class Holder {
        final ImageView avatar;
        final TextView label;
        final View[] dots;
        AnimatorSet dotsAnimator;

        Holder(View view) {
            avatar = (ImageView) view.findViewById(R.id.typing_avatar);
            label = (TextView) view.findViewById(R.id.typing_label);
            dots = new View[]{
                    view.findViewById(R.id.typing_dot_1),
                    view.findViewById(R.id.typing_dot_2),
                    view.findViewById(R.id.typing_dot_3)};
        }

        /** Pulses the dots one after the other until stopped. */
        void startDots() {
            // isStarted is already true during the start delays, so a bind that comes before the
            // first pulse does not make a second set of animators.
            if (dotsAnimator != null && dotsAnimator.isStarted()) {
                return;
            }
            List<Animator> animators = new ArrayList<>();
            for (int i = 0; i < dots.length; i++) {
                ObjectAnimator pulse = ObjectAnimator.ofFloat(dots[i], View.ALPHA, 1f, DOT_MIN_ALPHA);
                pulse.setDuration(DOT_DURATION);
                pulse.setStartDelay(i * DOT_DELAY);
                pulse.setRepeatCount(ValueAnimator.INFINITE);
                pulse.setRepeatMode(ValueAnimator.REVERSE);
                animators.add(pulse);
            }
            dotsAnimator = new AnimatorSet();
            dotsAnimator.playTogether(animators);
            dotsAnimator.start();
        }

        void stopDots() {
            if (dotsAnimator != null) {
                // The field is cleared so the next startDots builds a fresh set. The alpha is
                // reset below because cancel leaves each dot wherever it was in its fade.
                dotsAnimator.cancel();
                dotsAnimator = null;
            }
            for (View dot : dots) {
                dot.setAlpha(1f);
            }
        }
    }
}
