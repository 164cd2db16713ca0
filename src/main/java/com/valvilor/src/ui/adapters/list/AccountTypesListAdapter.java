/*
 * Shows account type names as rows of a list inside a dialog and remembers which row the user
 * taps. Rows are reused through a holder kept in each view's tag. Tapping a row saves its position
 * as the selected index and dismisses the dialog, so a caller reads getSelectedTypeIndex once the
 * dialog has closed.
 */
package com.valvilor.src.ui.adapters.list;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;

import java.util.ArrayList;

public class AccountTypesListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<String> accountTypesNames;
    /**
     * -1 means no row has been tapped yet.
     */
    private Integer mSelectedTypeIndex = -1;
    private DialogFragment dialog;

    public AccountTypesListAdapter(Context context, ArrayList<String> accountTypesNames, DialogFragment dialog) {

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.accountTypesNames = accountTypesNames;
        this.dialog = dialog;
    }

    @Override
    public int getCount() {

        return accountTypesNames.size();
    }

    @Override
    public Object getItem(int position) {

        return accountTypesNames.get(position);
    }

    @Override
    public long getItemId(int position) { return 0; }

    public Integer getSelectedTypeIndex() {

        return mSelectedTypeIndex;
    }

    public void setSelectedTypeIndex(Integer itemIndex) {

        mSelectedTypeIndex = itemIndex;
    }

    public class ViewHolder {

        @Bind(R.id.type_divider)
        View divider;

        @Bind(R.id.account_type_name_text_view)
        TextView accountTypeName;

        public ViewHolder(View itemView) {

            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View rowView = convertView;

        ViewHolder holder;

        // A null convertView means no recycled row is available; otherwise the holder saved in its
        // tag is reused instead of finding the views again.
        if (rowView == null) {

            rowView = inflater.inflate(R.layout.list_item_account_type, parent, false);

            holder = new ViewHolder(rowView);

            rowView.setTag(holder);

        } else {

            holder = (ViewHolder) rowView.getTag();
        }

        String typeName = accountTypesNames.get(position);

        holder.accountTypeName.setText(typeName);

        // Hides the divider only under the last row; a reused row may have hidden it before, so it
        // is made visible again in every other case. For 3 names, only position 2 hides it.
        if (accountTypesNames.size() == position + 1) {

            holder.divider.setVisibility(View.GONE);
        } else {

            holder.divider.setVisibility(View.VISIBLE);
        }

        // The listener is set again on each call because a recycled row may now stand for a
        // different position.
        rowView.setOnClickListener(view -> {

            setSelectedTypeIndex(position);
            dialog.dismiss();
        });

        return rowView;
    }

}
