/*
 * Copies each invited user's photo URL and full name into two parallel string lists in the
 * fragment arguments, so the data survives re-creation. When the view is created, the photo list
 * fills a row of rounded faces and the name list picks one of four message strings. The listener
 * is found on attach and cleared on detach. The back button reads the listener before dismissing
 * and calls it afterwards.
 */
package com.valvilor.src.ui.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.valvilor.src.R;
import com.valvilor.src.models.core.InviteableUser;
import com.valvilor.src.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Confirmation shown after invitations went out: the invited people's photos in a row, with a
 * "+N" bubble for those that do not fit, and a button back to the event. The button is reported
 * to the parent fragment, the target fragment or the host activity, whichever implements
 * {@link InviteCompletedListener}, after the dialog has closed.
 */
public class InviteCompletedDialog extends DialogFragment {

    public static final String TAG = InviteCompletedDialog.class.getName();

    private static final String EXTRA_PHOTO_URLS = "extra_photo_urls";
    private static final String EXTRA_NAMES = "extra_names";
    /**
     * Total slots in the face row, counting the "+N" bubble when it appears.
     */
    private static final int MAX_SHOWN_FACES = 5;

    @Bind(R.id.user_icons_container)
    LinearLayout userIconsContainer;

    private InviteCompletedListener listener;

    /**
     * Photos are shown in the order given; a user without a photo gets a grey placeholder.
     */
    public static InviteCompletedDialog createDialog(List<InviteableUser> invitedUsers) {
        // The lists stay index-aligned, so entry i of each belongs to the same user; a null input
        // leaves both lists empty.
        ArrayList<String> photoUrls = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        if (invitedUsers != null) {
            for (InviteableUser user : invitedUsers) {
                photoUrls.add(user.getImageUrl());
                names.add(user.getFullName());
            }
        }
        InviteCompletedDialog dialog = new InviteCompletedDialog();
        Bundle args = new Bundle();
        args.putStringArrayList(EXTRA_PHOTO_URLS, photoUrls);
        args.putStringArrayList(EXTRA_NAMES, names);
        dialog.setArguments(args);
        // STYLE_NO_TITLE drops the dialog's title bar, and theme 0 keeps the default theme.
        dialog.setStyle(STYLE_NO_TITLE, 0);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        Fragment target = getTargetFragment();
        // A listening parent wins over the target, and the target wins over the activity; if none
        // of them implements the interface, listener stays null and the back button only closes
        // the dialog.
        if (parent instanceof InviteCompletedListener) {
            listener = (InviteCompletedListener) parent;
        } else if (target instanceof InviteCompletedListener) {
            listener = (InviteCompletedListener) target;
        } else if (context instanceof InviteCompletedListener) {
            listener = (InviteCompletedListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Ensures that no reference to the host is kept once the fragment is detached.
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_invite_completed, container, false);
        ButterKnife.bind(this, view);

        Bundle args = getArguments();
        // Missing arguments give null lists: photos fall back to an empty list, while names stay
        // null and getMessage counts them as zero.
        ArrayList<String> photoUrls = args != null ? args.getStringArrayList(EXTRA_PHOTO_URLS) : null;
        ArrayList<String> names = args != null ? args.getStringArrayList(EXTRA_NAMES) : null;
        if (photoUrls == null) {
            photoUrls = new ArrayList<>();
        }
        showUserIcons(photoUrls);

        TextView messageTv = (TextView) view.findViewById(R.id.invite_completed_message);
        messageTv.setText(getMessage(names));
        return view;
    }

    private void showUserIcons(List<String> photoUrls) {
        Context context = getContext();
        // Empties the container first, so it holds only the faces and the bubble added by this
        // call.
        userIconsContainer.removeAllViews();
        int shown = Math.min(photoUrls.size(), MAX_SHOWN_FACES);
        // When the faces do not all fit, the last slot holds the "+N" bubble instead.
        if (photoUrls.size() > MAX_SHOWN_FACES) {
            shown = MAX_SHOWN_FACES - 1;
        }
        for (int i = 0; i < shown; i++) {
            RoundedImageView face = UIUtils.getRoundedImage(context, true);
            String url = photoUrls.get(i);
            // Picasso is skipped for a null or empty URL, so that face keeps the look UIUtils gave
            // it.
            if (!TextUtils.isEmpty(url)) {
                Picasso.get().load(url).fit().centerCrop().into(face);
            }
            userIconsContainer.addView(face);
        }
        // Example: 7 photos is more than 5, so 4 faces are shown, remaining is 3 and a "+3" bubble
        // follows; exactly 5 photos show 5 faces and no bubble.
        int remaining = photoUrls.size() - shown;
        if (remaining > 0) {
            userIconsContainer.addView(UIUtils.createRoundedPanelWithLabel(context, remaining));
        }
        // With no photos the whole row is hidden instead of being left empty.
        userIconsContainer.setVisibility(photoUrls.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * "Alex was invited." for one person, "Alex and 3 others were invited." for more.
     */
    private String getMessage(List<String> names) {
        int count = names != null ? names.size() : 0;
        if (count == 0) {
            return getString(R.string.invite_completed_message_generic);
        }
        // Only the first name is shown; for example, [Alex, Sam, Kim] gives the many form with
        // Alex and 2.
        String firstName = names.get(0);
        if (TextUtils.isEmpty(firstName)) {
            // A blank first name falls back to the count form, even when only one person was
            // invited.
            return getString(R.string.invite_completed_message_count, count);
        }
        if (count == 1) {
            return getString(R.string.invite_completed_message_single, firstName);
        }
        return getString(R.string.invite_completed_message_many, firstName, count - 1);
    }

    @OnClick(R.id.back_btn)
    void onBackButtonClick() {
        // Captured before dismissing, so the callback does not depend on whether onDetach has
        // already cleared the field.
        InviteCompletedListener currentListener = listener;
        dismissAllowingStateLoss();
        if (currentListener != null) {
            currentListener.onInviteCompletedBackClick();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings, so userIconsContainer no longer refers to the destroyed view.
        ButterKnife.unbind(this);
    }

    /**
     * Implemented by whichever host onAttach finds; it is called once per back-button press, after
     * dismissal.
     */
    public interface InviteCompletedListener {
        void onInviteCompletedBackClick();
    }
}
