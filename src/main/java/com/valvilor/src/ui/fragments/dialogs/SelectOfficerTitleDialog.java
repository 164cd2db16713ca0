/*
 * newInstance packs the titles, the user and the custom-title flag into the arguments. onCreate
 * unpacks them before any view exists, dropping blank titles and fixing the initial selection, and
 * initUi then fills in the user card and the title list. selectedPosition is the shared state: the
 * inner adapter reads it to draw check marks, a row click writes it, and the visibility,
 * confirm-state and selected-title helpers all derive their results from it together with the
 * typed text. Confirm turns the selected title into a GroupOfficer and dismisses before reporting;
 * a school title picked in the list is also reported at once.
 */
package com.valvilor.src.ui.fragments.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.models.core.GroupOfficer;
import com.valvilor.src.models.core.UserProfile;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.UIUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Asks for the title of a user who is being added as an officer of a new group. The titles come
 * from the school's group settings; when the school allows other titles, a last "Other" row lets
 * the user type one. Confirming reports a GroupOfficer built from the user and the title to the
 * parent fragment (the dialog is shown from a child fragment manager), the target fragment or the
 * host activity, whichever implements {@link DialogListener}.
 */
public class SelectOfficerTitleDialog extends DialogFragment {

    /**
     * Argument keys for newInstance and onCreate; the saved-state key carries selectedPosition
     * across recreation.
     */
    private static final String EXTRA_TITLES = "extra_titles";
    private static final String EXTRA_USER = "extra_user";
    private static final String EXTRA_ALLOW_CUSTOM_TITLE = "extra_allow_custom_title";
    private static final String STATE_SELECTED_POSITION = "state_selected_position";

    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.user_photo)
    ImageView userPic;
    @Bind(R.id.user_name)
    TextView userNameTv;
    @Bind(R.id.user_email)
    TextView userEmailTv;
    @Bind(R.id.custom_edittext)
    EditText customEditText;
    @Bind(R.id.confirm)
    TextView confirmTv;

    /**
     * Set in onAttach and cleared in onDetach, so it is null while the dialog is not attached.
     */
    private DialogListener listener;
    private UserProfile user;
    /**
     * Holds only the non-blank titles from the arguments, in their order, so list rows from 0 to
     * size-1 map straight onto its indices.
     */
    private final ArrayList<String> titles = new ArrayList<>();
    /**
     * Also true whenever titles is empty, so the list always has at least one row.
     */
    private boolean allowCustomTitle;
    /**
     * Row picked in the list; -1 before a pick. With custom titles allowed, the row after the
     * school's titles is the "Other" row.
     */
    private int selectedPosition = -1;

    /**
     * @param titles           the officer titles offered by the school; may be null or empty
     * @param user             the user who becomes an officer
     * @param allowCustomTitle true when a title of the user's own may be typed
     */
    public static SelectOfficerTitleDialog newInstance(ArrayList<String> titles, UserProfile user,
                                                       boolean allowCustomTitle) {
        SelectOfficerTitleDialog dialog = new SelectOfficerTitleDialog();
        Bundle args = new Bundle();
        // A null list is stored as is; onCreate treats it like an empty one.
        args.putStringArrayList(EXTRA_TITLES, titles);
        args.putParcelable(EXTRA_USER, user);
        args.putBoolean(EXTRA_ALLOW_CUSTOM_TITLE, allowCustomTitle);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // Missing arguments fall back to an empty bundle, meaning no titles and no user, which
        // forces the custom row.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        ArrayList<String> argTitles = args.getStringArrayList(EXTRA_TITLES);
        if (argTitles != null) {
            // Empty or null titles are skipped; e.g. "Chair", "" and "Treasurer" leave two titles
            // and put "Other" at row 2.
            for (String title : argTitles) {
                if (!TextUtils.isEmpty(title)) {
                    titles.add(title);
                }
            }
        }
        user = args.getParcelable(EXTRA_USER);
        // With no titles at all, typing one is the only way to confirm.
        allowCustomTitle = args.getBoolean(EXTRA_ALLOW_CUSTOM_TITLE, false) || titles.isEmpty();
        // A restored position wins over the default; without saved state and with no titles, row 0
        // is the "Other" row and is preselected so the text box shows at once.
        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION, -1);
        } else if (titles.isEmpty()) {
            selectedPosition = 0;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        Fragment target = getTargetFragment();
        // The parent fragment is tried first, then the target fragment, then the host activity;
        // the first one implementing DialogListener is used.
        if (parent instanceof DialogListener) {
            listener = (DialogListener) parent;
        } else if (target instanceof DialogListener) {
            listener = (DialogListener) target;
        } else if (context instanceof DialogListener) {
            listener = (DialogListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_select_officer_title, container, false);
        ButterKnife.bind(this, view);
        initUi();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, selectedPosition);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    private void initUi() {
        if (user != null) {
            userNameTv.setText(user.getName() != null ? user.getName().getFullName() : "");
            userEmailTv.setText(user.getEmail());
            // The email line is hidden when the user has no email.
            userEmailTv.setVisibility(TextUtils.isEmpty(user.getEmail()) ? View.GONE : View.VISIBLE);
            String imageUrl = user.getImageUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                // A remote photo is sized to the participant icon dimension and center-cropped,
                // with the default avatar shown while it loads; with no URL, the default avatar is
                // shown directly.
                Picasso.get().load(imageUrl).placeholder(R.drawable.default_avatar)
                        .resizeDimen(R.dimen.participant_icon_size, R.dimen.participant_icon_size)
                        .centerCrop().into(userPic);
            } else {
                userPic.setImageResource(R.drawable.default_avatar);
            }
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter reads titles and selectedPosition straight from the dialog, so it must be
        // refreshed whenever selectedPosition changes.
        recyclerView.setAdapter(new TitlesAdapter());

        confirmTv.setTextColor(SkinUtil.getColor(SkinUtil.PRIMARY));
        customEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-checks whether confirming is allowed, since with the "Other" row
                // picked the typed text is the title.
                updateConfirmState();
            }
        });
        // Run once after setup, so a restored or preset selection shows the text box and the right
        // confirm state.
        updateCustomTitleVisibility();
        updateConfirmState();
    }

    private boolean isCustomRowSelected() {
        // The "Other" row sits right after the school's titles, e.g. at index 2 with two titles;
        // without custom titles, no row has that index.
        return allowCustomTitle && selectedPosition == titles.size();
    }

    private void updateCustomTitleVisibility() {
        if (isCustomRowSelected()) {
            customEditText.setVisibility(View.VISIBLE);
            // Focus moves to the box when it is shown; when it is hidden, the keyboard is closed.
            customEditText.requestFocus();
        } else {
            customEditText.setVisibility(View.GONE);
            UIUtils.hideKeyboard(customEditText);
        }
    }

    private void updateConfirmState() {
        // Enabled only when getSelectedTitle yields non-empty text; when disabled, it is dimmed to
        // 40% opacity.
        confirmTv.setEnabled(!TextUtils.isEmpty(getSelectedTitle()));
        confirmTv.setAlpha(confirmTv.isEnabled() ? 1f : 0.4f);
    }

    /**
     * The picked title, the typed one when the "Other" row is picked, or null.
     */
    private String getSelectedTitle() {
        if (isCustomRowSelected()) {
            String typed = customEditText.getText().toString().trim();
            // Whitespace-only input counts as no title.
            return TextUtils.isEmpty(typed) ? null : typed;
        }
        if (selectedPosition >= 0 && selectedPosition < titles.size()) {
            return titles.get(selectedPosition);
        }
        return null;
    }

    private void onTitleRowClicked(int position) {
        selectedPosition = position;
        // All rows are rebound, so the old check mark goes away and the new one appears.
        recyclerView.getAdapter().notifyDataSetChanged();
        updateCustomTitleVisibility();
        updateConfirmState();
        // Only school titles are reported here; picking the "Other" row reports nothing until
        // confirm.
        if (listener != null && position < titles.size()) {
            listener.onPopoverItemSelect(titles.get(position));
        }
    }

    @OnClick(R.id.confirm)
    void confirmClicked() {
        String title = getSelectedTitle();
        // Without a title, a toast is shown and the dialog stays open.
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(getContext(), R.string.select_officer_title_required, Toast.LENGTH_SHORT).show();
            return;
        }
        GroupOfficer officer = new GroupOfficer();
        // Without a user, only the title is set on the officer.
        if (user != null) {
            officer.setId(user.getId());
            officer.setUserName(user.getName());
            officer.setEmail(user.getEmail());
            officer.setImage(user.getImage());
        }
        officer.setTitle(title);

        // Closes any keyboard the custom box opened before the dialog goes away.
        UIUtils.hideKeyboard(customEditText);
        // Read before dismissing, because dismissal leads to onDetach, which clears the listener.
        DialogListener callback = listener;
        dismissAllowingStateLoss();
        if (callback != null) {
            callback.onConfirmClicked(officer);
        }
    }

    private class TitlesAdapter extends RecyclerView.Adapter<TitleViewHolder> {

        @Override
        public TitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_officer_title, parent, false);
            return new TitleViewHolder(view);
        }

        @Override
        public void onBindViewHolder(TitleViewHolder holder, int position) {
            // A row index equal to the number of titles is the "Other" row; getItemCount adds that
            // row only when custom titles are allowed.
            boolean customRow = position == titles.size();
            holder.titleTv.setText(customRow ? getString(R.string.other_please_specify) : titles.get(position));
            boolean selected = position == selectedPosition;
            // INVISIBLE rather than GONE keeps the check mark's space in the row layout.
            holder.checkIv.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            if (selected) {
                holder.titleTv.setTextColor(SkinUtil.getColor(SkinUtil.PRIMARY));
            } else {
                holder.titleTv.setTextColor(getResources().getColor(R.color.primary_grey_text_color));
            }
        }

        @Override
        public int getItemCount() {
            // E.g. three titles with custom titles allowed give four rows.
            return titles.size() + (allowCustomTitle ? 1 : 0);
        }
    }

    private class TitleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView titleTv;
        final ImageView checkIv;

        TitleViewHolder(View itemView) {
            super(itemView);
            titleTv = (TextView) itemView.findViewById(R.id.officer_title_tv);
            checkIv = (ImageView) itemView.findViewById(R.id.officer_title_check);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // A holder whose adapter position is unknown, as during a pending data change, ignores
            // the click.
            if (position != RecyclerView.NO_POSITION) {
                onTitleRowClicked(position);
            }
        }
    }

    public interface DialogListener {
        /**
         * The picked user with the chosen title set.
         */
        void onConfirmClicked(GroupOfficer officer);

        /**
         * One of the school's titles was picked in the list (before confirming).
         */
        void onPopoverItemSelect(String selectedItem);
    }
}
