package com.valvilor.src.ui.fragments.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valvilor.src.R;
import com.valvilor.src.ui.adapters.list.DialogChoicesAdapter;
import com.valvilor.src.utils.UIUtils;

import java.util.ArrayList;

/**
 * A small list of choices that drops down from the view that opened it, the current choice
 * highlighted. The pick and the dismissal are reported to the parent fragment, the target
 * fragment or the activity implementing {@link DialogListener}, with the opening view's id as the
 * popover id so that one listener can serve several popovers.
 */
public class PopoverDialog extends DialogFragment implements AdapterView.OnItemClickListener {

    private static final String EXTRA_POPOVER_ID = "extra_popover_id";
    private static final String EXTRA_ITEMS = "extra_items";
    private static final String EXTRA_SELECTED_ITEM = "extra_selected_item";
    private static final String EXTRA_ANCHOR_BOUNDS = "extra_anchor_bounds";
    private static final int MIN_WIDTH_DP = 180;

    private int popoverId;
    private ArrayList<String> items = new ArrayList<>();
    private DialogListener listener;

    /**
     * @param anchor        the view the list drops down from; its id becomes the popover id
     * @param items         the choices
     * @param selectedIndex the highlighted choice, -1 for none
     */
    public static PopoverDialog createDialog(View anchor, ArrayList<String> items, int selectedIndex) {
        PopoverDialog dialog = new PopoverDialog();
        Bundle args = new Bundle();
        args.putInt(EXTRA_POPOVER_ID, anchor.getId());
        args.putStringArrayList(EXTRA_ITEMS, items != null ? new ArrayList<>(items) : new ArrayList<String>());
        args.putInt(EXTRA_SELECTED_ITEM, selectedIndex);

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        args.putIntArray(EXTRA_ANCHOR_BOUNDS, new int[]{location[0], location[1],
                location[0] + anchor.getWidth(), location[1] + anchor.getHeight()});

        dialog.setArguments(args);
        dialog.setStyle(STYLE_NO_TITLE, 0);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        Fragment target = getTargetFragment();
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
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            popoverId = args.getInt(EXTRA_POPOVER_ID);
            ArrayList<String> argItems = args.getStringArrayList(EXTRA_ITEMS);
            if (argItems != null) {
                items = argItems;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_popover, container, false);
        ListView listView = (ListView) view.findViewById(R.id.popover_list);

        int selected = getArguments() != null ? getArguments().getInt(EXTRA_SELECTED_ITEM, -1) : -1;
        if (selected >= items.size()) {
            selected = -1;
        }
        String[] choices = items.toArray(new String[items.size()]);
        listView.setAdapter(new DialogChoicesAdapter(getActivity(), choices, selected));
        listView.setOnItemClickListener(this);
        if (selected >= 0) {
            listView.setSelection(selected);
        }
        return view;
    }

    /**
     * Places the window right under the anchor, left edges aligned, at least as wide as the
     * anchor.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        int[] bounds = getArguments() != null ? getArguments().getIntArray(EXTRA_ANCHOR_BOUNDS) : null;
        int minWidth = UIUtils.dpToPx(MIN_WIDTH_DP);
        if (bounds == null || bounds.length != 4) {
            window.setLayout(minWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            return;
        }

        // The dialog window is laid out below the status bar, the anchor bounds are screen ones.
        int topInset = 0;
        Activity activity = getActivity();
        if (activity != null) {
            Rect frame = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            topInset = frame.top;
        }

        int width = Math.max(bounds[2] - bounds[0], minWidth);
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = bounds[0];
        params.y = Math.max(0, bounds[3] - topInset);
        params.dimAmount = 0f;
        params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(params);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String item = items.get(position);
        DialogListener callback = listener;
        dismissAllowingStateLoss();
        if (callback != null) {
            callback.onPopoverItemSelect(popoverId, item, position);
        }
    }

    /**
     * Runs on every dismissal, after a pick too, but not when the activity is only recreated.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        FragmentActivity activity = getActivity();
        if (activity != null && activity.isChangingConfigurations()) {
            return;
        }
        if (listener != null) {
            listener.onPopoverDismiss(popoverId);
        }
    }

    public interface DialogListener {
        /**
         * @param popoverId the id of the view that opened the popover
         * @param position  the position of the item in the list given to createDialog
         */
        void onPopoverItemSelect(int popoverId, String item, int position);

        void onPopoverDismiss(int popoverId);
    }
}
