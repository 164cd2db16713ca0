package com.valvilor.src.ui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Directory;
import com.valvilor.src.ui.fragments.dialogs.MoreFolderDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen dimmed popup for a folder of More pages (a guide's pages, or a folder tapped in the
 * More module). Each open folder level is a {@link MoreFolderDialog} card: a tapped sub folder
 * opens over the current card, and back (the card's button or the device key) returns to the
 * previous level, closing the popup from the first one. Any other tapped entry closes the popup
 * and goes to the parent fragment or activity implementing {@link DialogListener}; a tap on the
 * dimmed backdrop closes it too.
 */
public class MoreFolderDialogContainer extends DialogFragment implements MoreFolderDialog.FolderListener {

    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_DIRECTORIES = "extra_directories";
    private static final String EXTRA_ORIGIN = "extra_origin";

    private DialogListener listener;

    /**
     * @param itemView the tapped view the first card grows out of; parent is used when it is null
     * @param title    the first card's title
     */
    public static MoreFolderDialogContainer createGuideDialog(@Nullable View itemView, @Nullable ViewGroup parent,
                                                              String title, @Nullable List<Directory> directoryList) {
        MoreFolderDialogContainer container = new MoreFolderDialogContainer();
        Bundle args = new Bundle();
        args.putString(EXTRA_TITLE, title);
        args.putParcelableArrayList(EXTRA_DIRECTORIES,
                directoryList != null ? new ArrayList<>(directoryList) : new ArrayList<Directory>());
        args.putIntArray(EXTRA_ORIGIN, centerOnScreen(itemView != null ? itemView : parent));
        container.setArguments(args);
        container.setStyle(STYLE_NO_FRAME, R.style.FullScreenWithTransparentBackgroundDialog);
        return container;
    }

    /**
     * The popup for a tapped folder: its name as title and its children as entries.
     */
    public static MoreFolderDialogContainer createFolderDialog(@Nullable View itemView, @Nullable ViewGroup parent,
                                                               Directory folder) {
        return createGuideDialog(itemView, parent, folder.getName(), folder.getChildren());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        if (parent instanceof DialogListener) {
            listener = (DialogListener) parent;
        } else if (context instanceof DialogListener) {
            listener = (DialogListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * The device back key steps back one folder level before it closes the popup.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                if (!popFolder()) {
                    super.onBackPressed();
                }
            }
        };
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_more_folder_container, container, false);
        view.findViewById(R.id.folder_backdrop).setOnClickListener(v -> dismissAllowingStateLoss());

        // On recreation the child fragment manager restores the open cards itself.
        if (savedInstanceState == null) {
            Bundle args = getArguments();
            String title = args != null ? args.getString(EXTRA_TITLE) : null;
            ArrayList<Directory> directories = args != null ? args.<Directory>getParcelableArrayList(EXTRA_DIRECTORIES) : null;
            int[] origin = args != null ? args.getIntArray(EXTRA_ORIGIN) : null;
            getChildFragmentManager().beginTransaction()
                    .add(R.id.folder_container, MoreFolderDialog.createDialog(title, directories, origin),
                            MoreFolderDialog.class.getName())
                    .commit();
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onFolderItemSelect(Directory item, ViewGroup root, View icon) {
        if (item.isFolder()) {
            openFolder(item, icon);
            return;
        }
        DialogListener callback = listener;
        dismissAllowingStateLoss();
        if (callback != null) {
            callback.onDirectorySelect(item, root, icon);
        }
    }

    @Override
    public void onFolderBack() {
        if (!popFolder()) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Opens a sub folder as a new card over the current one.
     */
    private void openFolder(Directory folder, View icon) {
        MoreFolderDialog card = MoreFolderDialog.createDialog(folder.getName(), folder.getChildren(), centerOnScreen(icon));
        getChildFragmentManager().beginTransaction()
                .replace(R.id.folder_container, card, MoreFolderDialog.class.getName())
                .addToBackStack(folder.getId())
                .commitAllowingStateLoss();
    }

    /**
     * Closes the top card when it is a sub folder. Returns false on the first level.
     */
    private boolean popFolder() {
        if (!isAdded()) {
            return false;
        }
        FragmentManager childFragmentManager = getChildFragmentManager();
        if (childFragmentManager.getBackStackEntryCount() > 0) {
            childFragmentManager.popBackStack();
            return true;
        }
        return false;
    }

    /**
     * Every way of closing ends here, except a recreation of the activity.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        FragmentActivity activity = getActivity();
        if (activity != null && activity.isChangingConfigurations()) {
            return;
        }
        if (listener != null) {
            listener.onDialogDismiss();
        }
    }

    @Nullable
    private static int[] centerOnScreen(@Nullable View view) {
        if (view == null) {
            return null;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new int[]{location[0] + view.getWidth() / 2, location[1] + view.getHeight() / 2};
    }

    /**
     * Implemented by the screen that opened the popup.
     */
    public interface DialogListener {
        /**
         * An entry that is not a folder was tapped; the popup is already closing. root is the
         * entry's page and itemView its icon.
         */
        void onDirectorySelect(Directory page, ViewGroup root, View itemView);

        void onDialogDismiss();
    }
}
