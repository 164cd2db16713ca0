/*
 * Lets the user set or clear their user name on one social account and save it to the server. The
 * host passes the account type, a PNG icon and the current name as arguments through newInstance;
 * onCreate reads them back and onCreateView fills the screen. The submit button and the keyboard
 * done action both lead to submit(), which picks the service call by account type and runs it
 * through the one ChangeSocialAccountCallback field. On success onAccountSaved stores the user and
 * the name, informs the listener and closes the fragment. The static helpers read and write the
 * stored accounts and turn the icon to and from bytes.
 */
package com.valvilor.src.ui.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valvilor.src.R;
import com.valvilor.src.models.core.SocialAccount;
import com.valvilor.src.models.core.User;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.UserService;
import com.valvilor.src.ui.views.SocialEditView;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.Settings;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.UIUtils;
import com.segment.analytics.Properties;

import java.io.ByteArrayOutputStream;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Edits the user name of one social account (Twitter, Instagram or Snapchat) of the logged-in
 * user. Saving sends it with {@link UserService#changeTwitterInfo},
 * {@link UserService#changeInstaInfo} or {@link UserService#changeSnapInfo}, stores the returned
 * user, tells the host through {@link SocialAccountDetailsListener#onSubmitClicked(String)} and
 * goes back to the previous screen.
 */
public class FragmentSocialAccountDetails extends Fragment implements SocialEditView.OnDoneListener {

    public static final String TAG = FragmentSocialAccountDetails.class.getName();

    /** Account types, as the server names them in the user's social accounts. */
    public static final String ACCOUNT_FACEBOOK = "facebook";
    public static final String ACCOUNT_TWITTER = "twitter";
    public static final String ACCOUNT_INSTAGRAM = "instagram";
    public static final String ACCOUNT_SNAPCHAT = "snapchat";

    /**
     * Keys of the arguments bundle; the arguments survive recreation, so onCreate can always
     * rebuild the three fields below from them.
     */
    private static final String ARG_ACCOUNT_TYPE = "arg_account_type";
    private static final String ARG_ACCOUNT_LOGO = "arg_account_logo";
    private static final String ARG_USER_NAME = "arg_user_name";

    private String accountType;
    private byte[] accountLogo;
    private String userName;

    private SocialEditView socialEditView;
    private Button submitButton;
    private ProgressBar progressBar;

    private SocialAccountDetailsListener listener;
    /**
     * The request in flight, if any: submit() refuses to start another while it is set and not
     * completed, and onDestroyView cancels and drops it.
     */
    private ChangeSocialAccountCallback changeSocialAccountCallback;

    /**
     * @param accountType one of the ACCOUNT_* types
     * @param accountLogo the account's icon as compressed image bytes (see
     *                    {@link #encodeLogo(View)}); may be null
     * @param userName    the user name saved so far; may be null
     */
    public static FragmentSocialAccountDetails newInstance(String accountType, byte[] accountLogo, String userName) {
        FragmentSocialAccountDetails fragment = new FragmentSocialAccountDetails();
        Bundle args = new Bundle();
        args.putString(ARG_ACCOUNT_TYPE, accountType);
        args.putByteArray(ARG_ACCOUNT_LOGO, accountLogo);
        args.putString(ARG_USER_NAME, userName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment is checked before the activity, so a nested host wins; when neither
        // implements the interface the listener stays null and a save still closes the screen.
        Fragment parent = getParentFragment();
        if (parent instanceof SocialAccountDetailsListener) {
            listener = (SocialAccountDetailsListener) parent;
        } else if (context instanceof SocialAccountDetailsListener) {
            listener = (SocialAccountDetailsListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so a reply arriving after detach does not reach a host that is gone.
        listener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing bundle leaves all three fields null instead of failing.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        accountType = args.getString(ARG_ACCOUNT_TYPE);
        accountLogo = args.getByteArray(ARG_ACCOUNT_LOGO);
        userName = args.getString(ARG_USER_NAME);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_social_account_details, container, false);

        TextView titleView = (TextView) view.findViewById(R.id.social_details_title);
        TextView descriptionView = (TextView) view.findViewById(R.id.social_details_description);
        ImageView logoView = (ImageView) view.findViewById(R.id.social_details_logo);
        socialEditView = (SocialEditView) view.findViewById(R.id.social_details_edit_view);
        submitButton = (Button) view.findViewById(R.id.social_details_submit);
        progressBar = (ProgressBar) view.findViewById(R.id.social_details_progress);

        // For an unknown or null type getAccountNameRes falls back to the Facebook name, so the
        // title is never empty.
        String accountName = getString(getAccountNameRes(accountType));
        titleView.setText(accountName);
        descriptionView.setText(getString(R.string.social_details_description, accountName));

        // With no bytes, or bytes BitmapFactory cannot decode, this is null and both image views
        // keep what the layout gives them.
        Bitmap logo = decodeLogo(accountLogo);
        if (logo != null) {
            logoView.setImageBitmap(logo);
            // The edit view's own icon is found by id inside it and only set if its layout has
            // one.
            ImageView fieldIcon = (ImageView) socialEditView.findViewById(R.id.social_icon);
            if (fieldIcon != null) {
                fieldIcon.setImageBitmap(logo);
            }
        }

        // A rotation keeps the text being typed; the first creation shows the saved name.
        if (savedInstanceState == null) {
            socialEditView.setNickName(userName);
        }
        // The keyboard done action reaches onDone(), so it takes the same path as the submit
        // button.
        socialEditView.setOnDoneListener(this);

        SkinUtil.applyBackgroundTintTheme(submitButton, SkinUtil.PRIMARY);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        view.findViewById(R.id.social_details_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtils.hideKeyboard(v);
                close();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        // Also clearing the field means submit() after the view is recreated does not see an old
        // request as still running.
        if (changeSocialAccountCallback != null) {
            changeSocialAccountCallback.cancel();
            changeSocialAccountCallback = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDone() {
        submit();
    }

    /**
     * Sends the name typed so far. The field keeps what is typed until it loses focus, so the
     * focus is taken away first. An empty name clears the account.
     */
    private void submit() {
        // A second tap or done action during a save is ignored; with no callback yet, or a
        // completed one, a new request may start.
        if (changeSocialAccountCallback != null && !changeSocialAccountCallback.isCompleted()) {
            return;
        }
        socialEditView.clearFocus();
        UIUtils.hideKeyboard(socialEditView);
        String newName = socialEditView.getNickName();
        // Null text becomes empty and spaces are trimmed, so "  jane " sends "jane" and "   "
        // sends "", which removes the account.
        final String name = newName != null ? newName.trim() : "";

        UserService userService = ApiBuilder.getInstance().obtainUserService();
        Call<UserWrapper> call;
        if (ACCOUNT_TWITTER.equals(accountType)) {
            call = userService.changeTwitterInfo(name);
        } else if (ACCOUNT_INSTAGRAM.equals(accountType)) {
            call = userService.changeInstaInfo(name);
        } else if (ACCOUNT_SNAPCHAT.equals(accountType)) {
            call = userService.changeSnapInfo(name);
        } else {
            Toast.makeText(getContext(), R.string.social_details_failed, Toast.LENGTH_SHORT).show();
            return;
        }

        // The button is disabled before the request starts, adding to the guard at the top against
        // double submits.
        showProgress(true);
        // The callback keeps the name that was sent, so the stored name matches the request even
        // if the field changes meanwhile.
        changeSocialAccountCallback = new ChangeSocialAccountCallback(name);
        call.enqueue(changeSocialAccountCallback);
    }

    /**
     * The views are null-checked because they exist only between onCreateView and the end of the
     * view's life.
     */
    private void showProgress(boolean show) {
        if (progressBar != null) {
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (submitButton != null) {
            submitButton.setEnabled(!show);
        }
    }

    private void close() {
        // The manager is null and isAdded() false once the fragment is detached; closing is then
        // skipped.
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null && isAdded()) {
            // When the fragment was added with a back stack entry it is popped; otherwise it is
            // removed directly, and commitAllowingStateLoss avoids an exception if state was
            // already saved.
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
            } else {
                fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }

    private void onAccountSaved(String name, UserWrapper userWrapper) {
        // A missing body or user skips saving the user, but the name below is still written.
        User user = userWrapper != null ? userWrapper.getUser() : null;
        if (user != null) {
            UserWrapper.saveUser(user);
        }
        // The stored accounts must show the new name even when the reply leaves them out.
        storeUserName(accountType, name);

        // "Removed" is true exactly when the saved name is empty.
        AnalyticsHelper.getInstance().trackEvent("Edit Social Account", new Properties()
                .putValue("Account", accountType)
                .putValue("Removed", TextUtils.isEmpty(name)));

        // With no listener attached the screen still closes.
        if (listener != null) {
            listener.onSubmitClicked(name);
        }
        close();
    }

    /**
     * The user name the user has on the given account, without a leading @; null when there is
     * none.
     */
    static String getUserName(User user, String type) {
        if (user == null || type == null) {
            return null;
        }
        // Type matching ignores case and the first matching account with a non-empty name wins;
        // "@jane" comes back as "jane".
        for (SocialAccount account : user.getSocialAccounts()) {
            if (account != null && type.equalsIgnoreCase(account.getType())
                    && !TextUtils.isEmpty(account.getUsername())) {
                String name = account.getUsername();
                return name.startsWith("@") ? name.substring(1) : name;
            }
        }
        return null;
    }

    /**
     * Writes the account's user name into the stored social accounts of the logged-in user; an
     * empty name removes the account.
     */
    static void storeUserName(String type, String name) {
        if (type == null) {
            return;
        }
        // The logged user's account list is edited and then written back in full under
        // KEY_SOCIAL_ACCOUNTS.
        List<SocialAccount> accounts = UserWrapper.getLoggedUser().getSocialAccounts();
        SocialAccount found = null;
        for (SocialAccount account : accounts) {
            if (account != null && type.equalsIgnoreCase(account.getType())) {
                found = account;
                break;
            }
        }
        // For example, "" with a stored twitter account removes it, while "jane" with none adds a
        // new account of type twitter named "jane".
        if (TextUtils.isEmpty(name)) {
            if (found != null) {
                accounts.remove(found);
            }
        } else {
            if (found == null) {
                found = new SocialAccount();
                found.setType(type);
                accounts.add(found);
            }
            found.setUsername(name);
        }
        // An empty list is stored as UserWrapper.EMPTY rather than a JSON empty array.
        String json = accounts.isEmpty() ? UserWrapper.EMPTY : new Gson().toJson(accounts);
        Settings.getInstance().putValueWithoutCheck(UserWrapper.KEY_SOCIAL_ACCOUNTS, json);
    }

    /**
     * Any type other than the three handled, including facebook and null, maps to the Facebook
     * name.
     */
    static int getAccountNameRes(String type) {
        if (ACCOUNT_TWITTER.equals(type)) {
            return R.string.my_profile_twitter;
        } else if (ACCOUNT_INSTAGRAM.equals(type)) {
            return R.string.my_profile_instagram;
        } else if (ACCOUNT_SNAPCHAT.equals(type)) {
            return R.string.my_profile_snapchat;
        }
        return R.string.my_profile_facebook;
    }

    /**
     * Draws the view (an account icon with its tint) into a PNG, the form
     * {@link #newInstance(String, byte[], String)} takes the logo in. Null for a view that has no
     * size yet.
     */
    static byte[] encodeLogo(View iconView) {
        if (iconView == null || iconView.getWidth() <= 0 || iconView.getHeight() <= 0) {
            return null;
        }
        // ARGB_8888 keeps the icon's transparency, and PNG is lossless, so the quality value of
        // 100 has no effect; the bitmap is recycled once its bytes are in the stream.
        Bitmap bitmap = Bitmap.createBitmap(iconView.getWidth(), iconView.getHeight(), Bitmap.Config.ARGB_8888);
        iconView.draw(new Canvas(bitmap));
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        bitmap.recycle();
        return stream.toByteArray();
    }

    /**
     * An empty array is treated the same as null.
     */
    private static Bitmap decodeLogo(byte[] logo) {
        if (logo == null || logo.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(logo, 0, logo.length);
    }

    /**
     * Implemented by the screens that host this fragment.
     */
    public interface SocialAccountDetailsListener {
        /**
         * The account's user name was saved (empty when it was removed).
         */
        void onSubmitClicked(String userName);
    }

    /**
     * Runs the reply of one save; both outcomes first restore the button and hide the progress
     * bar.
     */
    private class ChangeSocialAccountCallback extends ApiBuilder.CancelableCallback<UserWrapper> {
        private final String name;

        ChangeSocialAccountCallback(String name) {
            this.name = name;
        }

        @Override
        protected void success(Response<UserWrapper> response) {
            showProgress(false);
            // The fragment is closed from onAccountSaved only on this path.
            onAccountSaved(name, response.body());
        }

        @Override
        protected void failure(Throwable throwable) {
            showProgress(false);
            // On failure the screen stays open with the typed name, so the user can try again.
            UIUtils.showErrorToast(throwable);
        }
    }
}
