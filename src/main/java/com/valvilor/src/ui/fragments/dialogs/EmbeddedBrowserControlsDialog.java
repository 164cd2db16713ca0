package com.valvilor.src.ui.fragments.dialogs;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.valvilor.src.R;

/**
 * The in-app browser's options menu, dropped from the top right corner: back and forward, refresh,
 * share (only when the page may be shared), open the current page in an outside browser and copy
 * its link. Navigation goes through the {@link BrowserControlActionsListener} (the host activity,
 * or a parent or target fragment). Back and forward keep the menu open so the user can step
 * through pages; the host updates the two icons through {@link #getBrowserBackwardImageView()} and
 * {@link #getBrowserForwardImageView()} as pages load. The other actions close it. Touches outside
 * the menu reach the page underneath, so the host can dismiss the menu when the page is touched.
 */
public class EmbeddedBrowserControlsDialog extends DialogFragment implements View.OnClickListener {

    private static final String EXTRA_CAN_GO_BACK = "extra_can_go_back";
    private static final String EXTRA_CAN_GO_FORWARD = "extra_can_go_forward";
    private static final String EXTRA_SHOW_SHARE = "extra_show_share";

    public interface BrowserControlActionsListener {
        /**
         * @return the URL of the page shown, possibly null or empty
         */
        String getBrowserCurrentUrl();

        void onBrowserBackward();

        void onBrowserForward();

        void onBrowserRefresh();

        void onShare();
    }

    private BrowserControlActionsListener listener;
    private ImageView browserBackwardImageView;
    private ImageView browserForwardImageView;

    /**
     * @param canGoBack    whether the browser has a page to go back to (sets the first icon state)
     * @param canGoForward whether the browser has a page to go forward to
     * @param showShare    whether the share option is offered
     */
    public static EmbeddedBrowserControlsDialog newInstance(boolean canGoBack, boolean canGoForward, boolean showShare) {
        EmbeddedBrowserControlsDialog dialog = new EmbeddedBrowserControlsDialog();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_CAN_GO_BACK, canGoBack);
        args.putBoolean(EXTRA_CAN_GO_FORWARD, canGoForward);
        args.putBoolean(EXTRA_SHOW_SHARE, showShare);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        Fragment target = getTargetFragment();
        if (parent instanceof BrowserControlActionsListener) {
            listener = (BrowserControlActionsListener) parent;
        } else if (target instanceof BrowserControlActionsListener) {
            listener = (BrowserControlActionsListener) target;
        } else if (context instanceof BrowserControlActionsListener) {
            listener = (BrowserControlActionsListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_embedded_browser_controls, container, false);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();

        browserBackwardImageView = (ImageView) view.findViewById(R.id.browser_backward_image_view);
        browserForwardImageView = (ImageView) view.findViewById(R.id.browser_forward_image_view);
        browserBackwardImageView.setImageResource(args.getBoolean(EXTRA_CAN_GO_BACK)
                ? R.drawable.ic_browser_backward_enabled : R.drawable.ic_browser_backward_disabled);
        browserForwardImageView.setImageResource(args.getBoolean(EXTRA_CAN_GO_FORWARD)
                ? R.drawable.ic_browser_forward_enabled : R.drawable.ic_browser_forward_disabled);

        View shareButton = view.findViewById(R.id.browser_share_button);
        shareButton.setVisibility(args.getBoolean(EXTRA_SHOW_SHARE) ? View.VISIBLE : View.GONE);

        browserBackwardImageView.setOnClickListener(this);
        browserForwardImageView.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        view.findViewById(R.id.browser_refresh_button).setOnClickListener(this);
        view.findViewById(R.id.browser_open_in_browser_button).setOnClickListener(this);
        view.findViewById(R.id.browser_copy_link_button).setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog != null ? dialog.getWindow() : null;
        if (window == null) {
            return;
        }
        // Drops from under the action bar at the top right, like an overflow menu.
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP | Gravity.END;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.y = getActionBarHeight();
        window.setAttributes(params);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Touches outside the menu go to the page, whose touch listener closes the menu.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    }

    public ImageView getBrowserBackwardImageView() {
        return browserBackwardImageView;
    }

    public ImageView getBrowserForwardImageView() {
        return browserForwardImageView;
    }

    @Override
    public void onClick(View view) {
        BrowserControlActionsListener callback = listener;
        int id = view.getId();
        if (id == R.id.browser_backward_image_view) {
            if (callback != null) {
                callback.onBrowserBackward();
            }
        } else if (id == R.id.browser_forward_image_view) {
            if (callback != null) {
                callback.onBrowserForward();
            }
        } else if (id == R.id.browser_refresh_button) {
            dismissAllowingStateLoss();
            if (callback != null) {
                callback.onBrowserRefresh();
            }
        } else if (id == R.id.browser_share_button) {
            dismissAllowingStateLoss();
            if (callback != null) {
                callback.onShare();
            }
        } else if (id == R.id.browser_open_in_browser_button) {
            String url = callback != null ? callback.getBrowserCurrentUrl() : null;
            Context context = getActivity();
            dismissAllowingStateLoss();
            openInOutsideBrowser(context, url);
        } else if (id == R.id.browser_copy_link_button) {
            String url = callback != null ? callback.getBrowserCurrentUrl() : null;
            Context context = getActivity();
            dismissAllowingStateLoss();
            copyLink(context, url);
        }
    }

    private static void openInOutsideBrowser(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.browser_controls_no_browser, Toast.LENGTH_SHORT).show();
        }
    }

    private static void copyLink(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(url, url));
            Toast.makeText(context, R.string.browser_controls_link_copied, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The theme's action bar height in pixels, 0 when the theme has none.
     */
    private int getActionBarHeight() {
        Context context = getActivity();
        if (context == null) {
            return 0;
        }
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }
}
