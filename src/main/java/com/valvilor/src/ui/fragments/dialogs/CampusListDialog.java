/*
 * Shows a list of campus names in a full-width dialog anchored to the top. The factories pack the
 * items and the selected index into arguments for the StringsListDialog base. initWindow sizes the
 * window to fit between two margin dimensions. initValues then reorders the list so the
 * all-campuses entry comes first and the rest follow in sorted order.
 */
package com.valvilor.src.ui.fragments.dialogs;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.Campus;

import java.util.ArrayList;
import java.util.Collections;

public class CampusListDialog extends StringsListDialog {

    /**
     * Copies the array into an ArrayList because Bundle.putStringArrayList accepts only that type.
     */
    public static CampusListDialog createDialog(String[] items, int currentItem){
        ArrayList<String> itemsList = new ArrayList<>();
        Collections.addAll(itemsList, items);

        return createDialog(itemsList, currentItem);
    }

    public static CampusListDialog createDialog(ArrayList<String> items, int currentItem){
        CampusListDialog campusListDialog = new CampusListDialog();
        Bundle args = new Bundle();
        args.putStringArrayList("extra_items", items);
        args.putInt("extra_selected_item", currentItem);
        campusListDialog.setArguments(args);
        campusListDialog.setStyle(STYLE_NORMAL, R.style.FullScreenWithTransparentBackgroundDialog);

        return campusListDialog;
    }

    @Override
    protected void initWindow() {
        getDialog().setCanceledOnTouchOutside(true);

        final Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        WindowManager.LayoutParams wmlp = window.getAttributes();

        FragmentActivity activity = getActivity();
        int height = ValvilorApplication.getInstance().getScreenHeight(activity);
        int topMargin = (int) getResources().getDimension(R.dimen.dialog_campus_margin_top);
        int bottomMargin = (int) getResources().getDimension(R.dimen.dialog_campus_margin_bottom);

        wmlp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        wmlp.x = 0;
        wmlp.y = topMargin;
        // Window height is the screen height minus both margins. For example, a 1920 px screen
        // with a 200 px top and a 100 px bottom margin gives a 1620 px window starting 200 px from
        // the top.
        wmlp.height = height - wmlp.y - bottomMargin;
    }

    @Override
    protected void initValues() {
        super.initValues();

        // Removing the entry, sorting, then reinserting it at index 0 keeps the all-campuses name
        // on top wherever it would sort. It is added even if it was absent, and remove drops only
        // its first occurrence.
        itemsList.remove(Campus.CAMPUS_ALL.getName());
        Collections.sort(itemsList);
        itemsList.add(0, Campus.CAMPUS_ALL.getName());
    }

}
