/*
 * Supplies ViewPager pages that each lay out one list of directory entries as a grid of rows.
 * Icons are loaded through Picasso, and the icons of each entry's children are fetched ahead. The
 * first MAX_ROWS rows are always shown, and any further rows go into a collapsible section opened
 * and closed by a title bar. The expanded flag is one field shared by all pages, so each page
 * starts in the last chosen state, and every toggle is reported to the listener. The column count
 * comes from the first page, and item clicks are throttled through a shared enabled flag.
 */
package com.valvilor.src.ui.adapters.list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Directory;
import com.valvilor.src.ui.views.skinable.SkinableImageView;
import com.valvilor.src.ui.views.skinable.SkinableTextView;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.UIUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MorePagesAdapter extends PagerAdapter {

    private static final int MAX_COLUMNS = 4;
    private static final int MAX_ROWS = 3;
    private static final int MAX_FOLDER_COLUMNS = 3;
    /**
     * Shared by all pages: after one item click, further clicks are ignored for 600 ms.
     */
    private boolean enabled = true;
    /**
     * Folder mode uses MAX_FOLDER_COLUMNS, colours names with folderTextColor and skips the node
     * background.
     */
    private boolean folder;
    /**
     * Held by reference, so clear empties the caller's list as well.
     */
    List<List<Directory>> pages;
    private boolean isExpanded;

    private Context context;
    private LayoutInflater mInflater;
    private MorePagesListener morePagesListener;

    private int folderTextColor;

    public MorePagesAdapter(Context context, MorePagesListener morePagesListener, List<List<Directory>> pages,
                            boolean folder) {
        this.context = context;
        this.folder = folder;
        this.mInflater = LayoutInflater.from(context);
        this.morePagesListener = morePagesListener;
        this.pages = pages;
        this.folderTextColor = context.getResources().getColor(R.color.more_options_folder_item_text_color);
    }

    /**
     * Same as the other constructor, but also sets the starting expanded state.
     */
    public MorePagesAdapter(Context context, MorePagesListener morePagesListener, List<List<Directory>> pages,
                            boolean folder, boolean isExpanded) {
        this.context = context;
        this.folder = folder;
        this.mInflater = LayoutInflater.from(context);
        this.morePagesListener = morePagesListener;
        this.pages = pages;
        this.folderTextColor = context.getResources().getColor(R.color.more_options_folder_item_text_color);
        this.isExpanded = isExpanded;
    }

    public int getCount() {
        return pages.size();
    }

    /**
     * Each page's key object is its root view, as returned by instantiateItem.
     */
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    public void destroyItem(ViewGroup container, int position,
                            Object object) {
        container.removeView((View) object);
    }

    public void clear() {
        pages.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged, so new data
        // and the expanded state show up.
        return POSITION_NONE;
    }

    public Object instantiateItem(final ViewGroup container, final int position) {
        final View root = mInflater.inflate(R.layout.more_pages_root, container, false);
        final LinearLayout linearLayout = (LinearLayout) root.findViewById(R.id.root);
        final ScrollView scrollView = (ScrollView) root.findViewById(R.id.scroll_view);

        final LinearLayout linearLayout_collapsible = (LinearLayout) root.findViewById(R.id.root_collapsible);
        final View divider = root.findViewById(R.id.expand_divider);
        final View titleContainer = root.findViewById(R.id.title_container);
        final SkinableTextView title = titleContainer.findViewById(R.id.title_tv);
        final SkinableImageView arrow = titleContainer.findViewById(R.id.title_arrow);

        linearLayout.removeAllViews();
        linearLayout_collapsible.removeAllViews();

        // Every page uses the column count derived from the first page.
        int columnCount = getMaxColumns();
        List<List<Directory>> entryRows = new ArrayList<>();

        Iterator<Directory> iterator = pages.get(position).iterator();

        // Splits the page into rows of columnCount entries; the last row may be shorter. For
        // example, 10 entries in 4 columns give rows of 4, 4 and 2.
        while (iterator.hasNext()) {
            List<Directory> list = new ArrayList<Directory>();
            for (int i = 0; i < columnCount; i++) {
                if (iterator.hasNext()) {
                    list.add(iterator.next());
                }
            }
            entryRows.add(list);
        }

        // count is the 1-based row number, compared against MAX_ROWS below.
        int count = 0;

        for (List<Directory> rowEntries : entryRows) {
            count++;
            final View v = mInflater.inflate(R.layout.fragment_more_pages_v2_row, linearLayout, false);
            LinearLayout row = (LinearLayout) v.findViewById(R.id.row_items);
            if (folder) {
                // The weight sum is the full column count, not this row's entry count.
                row.setWeightSum(MAX_FOLDER_COLUMNS);
            } else {
                row.setWeightSum(MAX_COLUMNS);
            }
            for (int i = 0; i < rowEntries.size(); i++) {

                final Directory page = rowEntries.get(i);
                View iv = mInflater.inflate(R.layout.directory, row, false);
                if (!folder) {
                    iv.setBackground(ContextCompat.getDrawable(context, R.drawable.more_node_background));
                }
                TextView name = (TextView) iv.findViewById(R.id.directory_name);

                final ImageView img = (ImageView) iv.findViewById(R.id.directory_icon);
                name.setText(page.getName());
                if (folder) {
                    name.setTextColor(folderTextColor);
                }
                // Schedule guide nodes use a custom PNG if one is set, and otherwise treat pngIcon
                // as a colour.
                if (page.isGuideNode() && page.getFileable() != null && "Schedule".equals(page.getFileable().type)) {

                    if (page.getCustomPngIcon() != null) {
                        Picasso.get().load(page.getCustomPngIcon()).centerInside().fit().into(img);
                    } else {
                        // pngIcon holds a color here; draw it as a circle with a half-transparent fill
                        try {
                            int color = Color.parseColor(page.getPngIcon());
                            GradientDrawable circle = new GradientDrawable();
                            circle.setShape(GradientDrawable.OVAL);
                            StringBuilder sb = new StringBuilder(page.getPngIcon());
                            // Inserting after the '#' turns #RRGGBB into #80RRGGBB, an alpha of
                            // 0x80 out of 0xFF. For example, #FF0000 becomes #80FF0000, while the
                            // stroke keeps the full colour.
                            sb.insert(1, "80");
                            circle.setColor(Color.parseColor(sb.toString()));
                            circle.setStroke(2, color);

                            img.setImageDrawable(circle);

                        } catch (IllegalStateException | IllegalArgumentException e) {
                        }
                    }
                } else {
                    // Other entries load pngIcon as a URL, scaled to the icon dimension resources;
                    // with no URL the icon stays as inflated.
                    if (!TextUtils.isEmpty(page.getPngIcon())) {
                        Picasso.get().load(page.getPngIcon()).centerInside().resizeDimen(R.dimen.fragment_more_pages_icon_width,
                                R.dimen.fragment_more_pages_icon_height).into(img);
                    }
                }
                // Fetching only warms Picasso's cache, so opening this entry's children can show
                // their icons without waiting.
                preDownloadSubFoldersIcons(page);

                // The flag is shared across pages, so during the 600 ms after a click no entry on
                // any page responds, which keeps a double tap from opening an entry twice.
                iv.setOnClickListener(view -> {
                    if (enabled) {
                        enabled = false;
                        root.postDelayed(new Runnable() {
                            public void run() {

                                enabled = true;
                            }
                        }, 600);
                        morePagesListener.onItemClick(page, (ViewGroup) root, img);
                    }
                });
                row.addView(iv);
            }
            // Rows after the third go to the collapsible section. For example, 14 entries in 4
            // columns give 4 rows, and only the last one is collapsible.
            if (count > MAX_ROWS) {
                linearLayout_collapsible.addView(v);
            } else {
                linearLayout.addView(v);
            }
        }

        // The toggle bar and divider appear only when some rows are collapsible; otherwise their
        // visibility stays as inflated.
        if (entryRows.size() > MAX_ROWS) {
            titleContainer.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }

        // The page starts in the shared state, so a page built after a toggle matches it.
        if (isExpanded()) {
            linearLayout_collapsible.setVisibility(View.VISIBLE);
            title.setText(R.string.hide_all_more_node);
            arrow.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.drop_arrow_up));
            SkinUtil.applySrcTintTheme(arrow, SkinUtil.PRIMARY);
        } else {

            // Asks the scroll view to bring the always-visible rows into view while the section is
            // hidden.
            scrollView.requestChildFocus(linearLayout, linearLayout);
            linearLayout_collapsible.setVisibility(View.GONE);
            title.setText(R.string.view_all_more_mode);
            arrow.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_dropdown_arrow));
            SkinUtil.applySrcTintTheme(arrow, SkinUtil.PRIMARY);
        }

        titleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Flips the shared flag and tells the listener; other pages already built keep
                // their views until the pager rebuilds them.
                if (isExpanded()) {
                    scrollView.requestChildFocus(linearLayout, linearLayout);
                    linearLayout_collapsible.setVisibility(View.GONE);
                    isExpanded = false;
                    morePagesListener.setExpaned(isExpanded);
                    title.setText(R.string.view_all_more_mode);
                    arrow.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_dropdown_arrow));
                    SkinUtil.applySrcTintTheme(arrow, SkinUtil.PRIMARY);
                } else {
                    linearLayout_collapsible.setVisibility(View.VISIBLE);
                    isExpanded = true;
                    morePagesListener.setExpaned(isExpanded);
                    title.setText(R.string.hide_all_more_node);
                    arrow.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.drop_arrow_up));
                    SkinUtil.applySrcTintTheme(arrow, SkinUtil.PRIMARY);
                }
            }
        });

        // The pager expects the page to be added to the container and the same view to be returned
        // as its key.
        container.addView(root);
        return root;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    private View getDummyView() {
        View dummyView = new View(context);
        // A blank view at least 66 dp high.
        dummyView.setMinimumHeight(UIUtils.dpToPx(66));
        return dummyView;
    }

    private void preDownloadSubFoldersIcons(Directory directoryHierarchy) {
        // getChildren is iterated directly, so the entry must return a non-null list.
        for (Directory subDirectory : directoryHierarchy.getChildren()) {
            String subDirectoryURL = subDirectory.getPngIcon();
            if (!TextUtils.isEmpty(subDirectoryURL)) {
                Picasso.get().load(subDirectoryURL).fetch();
            }
        }
    }

    /**
     * Folder mode always gives 3. Otherwise it is the first page's size capped at 4, so a first
     * page of 2 entries gives 2 columns and an empty pager gives 0.
     */
    private int getMaxColumns() {
        if (getCount() == 0) {
            return 0;
        }
        int elements = pages.get(0).size();
        return folder ? MAX_FOLDER_COLUMNS : Math.min(MAX_COLUMNS, elements);
    }

    public int getPageColumns() {
        return getMaxColumns();
    }

    /**
     * Rounds up the first page's entries divided by the column count: 10 entries in 4 columns give
     * 2 + 1 = 3 rows. Returns 0 when there are no pages or no columns.
     */
    public int getPageRows() {
        if (getCount() == 0) {
            return 0;
        }
        int maxColumns = getMaxColumns();
        if (maxColumns == 0) {
            return 0;
        }
        int elements = pages.get(0).size();
        return elements / maxColumns + ((elements % maxColumns) > 0 ? 1 : 0);
    }

    /**
     * setExpaned gets the new state after each toggle; onItemClick gets the entry, the page root
     * and its icon view.
     */
    public interface MorePagesListener {
        void onItemClick(Directory item, ViewGroup root, View icon);

        void setExpaned(boolean mIsExpanded);

    }
}
