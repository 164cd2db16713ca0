package com.valvilor.src.ui.fragments.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valvilor.src.R;
import com.valvilor.src.ui.adapters.list.DialogChoicesAdapter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Single-choice list of strings. The picked row is reported to the parent fragment, the target
 * fragment or the host activity, whichever implements {@link DialogListener}; its position is the
 * one the item had in the list given to createDialog, so subclasses may reorder the rows shown.
 */
public class StringsListDialog extends DialogFragment implements AdapterView.OnItemClickListener {

    protected static final String EXTRA_ITEMS = "extra_items";
    protected static final String EXTRA_SELECTED_ITEM = "extra_selected_item";

    /** Rows as shown; initValues fills it from the arguments and subclasses may reorder it. */
    protected ArrayList<String> itemsList = new ArrayList<>();
    /** Index into itemsList of the highlighted row, -1 for none. */
    protected int selectedItem = -1;

    private ArrayList<String> originalItems = new ArrayList<>();
    private ListView listView;
    private DialogListener listener;

    public static StringsListDialog createDialog(String[] items, int currentItem) {
        ArrayList<String> itemsList = new ArrayList<>();
        Collections.addAll(itemsList, items);

        return createDialog(itemsList, currentItem);
    }

    /**
     * @param currentItem index of the row to highlight, -1 for none
     */
    public static StringsListDialog createDialog(ArrayList<String> items, int currentItem) {
        StringsListDialog dialog = new StringsListDialog();
        Bundle args = new Bundle();
        args.putStringArrayList(EXTRA_ITEMS, items);
        args.putInt(EXTRA_SELECTED_ITEM, currentItem);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_strings_list, container, false);
        listView = (ListView) view.findViewById(R.id.strings_list);

        initValues();
        // initValues may reorder the rows (subclasses do); the highlight follows the item's text.
        selectedItem = highlightedIndex();

        String[] items = itemsList.toArray(new String[itemsList.size()]);
        listView.setAdapter(new DialogChoicesAdapter(getActivity(), items, selectedItem));
        listView.setOnItemClickListener(this);
        if (selectedItem >= 0) {
            listView.setSelection(selectedItem);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog has its content now but is shown only in onStart, so window changes made
        // here apply when it appears.
        if (getDialog() != null && getDialog().getWindow() != null) {
            initWindow();
        }
    }

    /**
     * Reads the items and the highlighted row from the arguments. Subclasses that reorder
     * itemsList call this first.
     */
    protected void initValues() {
        Bundle args = getArguments();
        ArrayList<String> items = args != null ? args.getStringArrayList(EXTRA_ITEMS) : null;
        int current = args != null ? args.getInt(EXTRA_SELECTED_ITEM, -1) : -1;

        originalItems = items != null ? new ArrayList<>(items) : new ArrayList<String>();
        itemsList = new ArrayList<>(originalItems);
        selectedItem = current >= 0 && current < itemsList.size() ? current : -1;
    }

    /** Sizes the window: full width and as tall as its rows, closed by a tap outside. */
    protected void initWindow() {
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private int highlightedIndex() {
        Bundle args = getArguments();
        int current = args != null ? args.getInt(EXTRA_SELECTED_ITEM, -1) : -1;
        if (current < 0 || current >= originalItems.size()) {
            return -1;
        }
        return itemsList.indexOf(originalItems.get(current));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String item = itemsList.get(position);
        int originalPosition = originalPosition(position);
        DialogListener callback = listener;
        dismissAllowingStateLoss();
        if (callback != null) {
            callback.onDialogItemSelect(item, originalPosition >= 0 ? originalPosition : position);
        }
    }

    /** Index in originalItems of the same occurrence of the row's text, -1 if absent. */
    private int originalPosition(int position) {
        String item = itemsList.get(position);
        int occurrence = 0;
        for (int i = 0; i < position; i++) {
            if (TextUtils.equals(item, itemsList.get(i))) {
                occurrence++;
            }
        }
        for (int i = 0; i < originalItems.size(); i++) {
            if (TextUtils.equals(item, originalItems.get(i)) && occurrence-- == 0) {
                return i;
            }
        }
        return -1;
    }

    /** Runs on every dismissal, after a pick too, but not when the activity is only recreated. */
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

    public interface DialogListener {
        void onDialogItemSelect(String item, int position);

        void onDialogDismiss();
    }
}
