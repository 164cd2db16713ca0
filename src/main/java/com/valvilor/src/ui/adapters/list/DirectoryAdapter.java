/*
 * Backs a list of Directory entries, each row showing the directory's title and an icon. getView
 * reuses a recycled row when one is passed in and finds its ViewHolder through the row tag.
 * Otherwise it inflates list_item_directory and attaches a new holder. The holder then fills the
 * row from the item at that position. It loads the icon through the shared Picasso instance, or
 * shows the placeholder when there is no icon URL.
 */
package com.valvilor.src.ui.adapters.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.Directory;
import com.squareup.picasso.Picasso;

public class DirectoryAdapter extends ArrayAdapter<Directory> {

    private LayoutInflater mInflater;
    private int iconWidthHeight;
    private Context context;
    private Picasso mPicasso;

    public DirectoryAdapter(Context context) {
        super(context, R.layout.list_item_directory);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        iconWidthHeight = ValvilorApplication.getInstance().dpToPx(60);
        mPicasso = Picasso.get();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView != null) {
            // A recycled row always carries the holder that was set on it when it was first
            // inflated, so its views need not be looked up again.
            vh = (ViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.list_item_directory, parent, false);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        }
        // Every call refills the row, so a reused row never keeps the text or image of the item it
        // showed before.
        vh.fill(getItem(position));
        return convertView;
    }

    private class ViewHolder {

        private ImageView icon;
        private TextView title;

        public ViewHolder(View row) {
            icon = (ImageView) row.findViewById(R.id.directory_icon);
            title = (TextView) row.findViewById(R.id.directory_name);
        }

        public void fill(Directory directory) {
            title.setText(directory.getTitle());

            // When the URL is null or empty, any pending load is cancelled and the placeholder shown.
            // centerCrop with fit scales the image to the ImageView's measured size.
            if (!TextUtils.isEmpty(directory.getPngIcon())) {
                mPicasso.load(directory.getPngIcon()).centerCrop().fit().into(icon);
            } else {
                mPicasso.cancelRequest(icon);
                icon.setImageResource(R.drawable.placeholder_image);
            }
        }

    }
}
