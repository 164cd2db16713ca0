/*
 * Displays a RecyclerView list of Departments; each row shows the department name and an image
 * whose background is a translucent tint of the skin's primary color. addAll replaces the whole
 * list and clear empties it, and each is followed by a full refresh. A row click passes the
 * Departments bound to that holder to the ItemClickListener supplied at construction.
 */
package com.valvilor.src.ui.adapters.list;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Departments;
import com.valvilor.src.utils.SkinUtil;

import java.util.ArrayList;
import java.util.List;

public class DepartmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater inflater;
    private List<Departments> departmentList = new ArrayList<>();

    private ItemClickListener itemClickListener = null;

    public DepartmentAdapter(Context context, ItemClickListener listener) {
        this.mContext = context;
        this.itemClickListener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item_department, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = ((ViewHolder) holder);
        viewHolder.bind(position);
    }

    @Override
    public int getItemCount() {
        return departmentList.size();
    }

    public void addAll(List<Departments> itemList) {
        // Clears first, so each call replaces the list rather than appending to it.
        departmentList.clear();
        departmentList.addAll(itemList);
        notifyDataSetChanged();
    }

    public void clear() {
        departmentList.clear();
        notifyDataSetChanged();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @Bind(R.id.department_image)
        ImageView departmentImage;
        @Bind(R.id.department_name)
        TextView departmentName;

        Departments department;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);

            // The tint is computed once, when the holder is created, and is not recomputed on
            // bind.
            int color = SkinUtil.getColor(SkinUtil.PRIMARY);

            // Alpha 29 out of 255 keeps the primary hue at about 11% opacity. Example: a primary
            // color of 0xFF2196F3 becomes 0x1D2196F3.
            departmentImage.setBackgroundColor(Color.argb(29, Color.red(color), Color.green(color), Color.blue(color)));
        }

        @Override
        public void onClick(View v) {
                itemClickListener.onItemClick(department);
        }

        public void bind(int position) {
            // The bound Departments is kept so onClick reports the item this recycled holder
            // currently shows.
            department = departmentList.get(position);
            departmentName.setText(department.getName());
        }
    }

    public interface ItemClickListener {
        void onItemClick(Departments department);
    }
}
