/*
 * Backs a searchable list of sub-folder entities with its own objects list instead of the storage
 * the parent ArrayAdapter keeps, so every add, remove, count and lookup goes through that field.
 * Rows come in two shapes: a plain name row when mode is 1 or the item id is "decline", and
 * otherwise a profile-page layout whose directory or profile part is hidden according to the
 * item's concrete type. setQueryText stores the query for highlighting and runs the shared Filter.
 * The Filter matches names against a snapshot of the list, swaps objects for the matches, then
 * reports the match count to the FilterListener.
 */
package com.valvilor.src.ui.adapters.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Directory;
import com.valvilor.src.models.core.ProfilePage;
import com.valvilor.src.models.core.SubFolderEntity;
import com.valvilor.src.utils.UIUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SubFolderEntityAdapter extends ArrayAdapter<SubFolderEntity>{

  /**
   * Called after each filter pass from publishResults, with the query and the number of matching
   * items.
   */
  public interface FilterListener {
    public void onFilterFinished(String constraint, int resultsCount);
  }

  private LayoutInflater inflater;
  /**
   * Compared only against 1 in getView, where that value forces the plain name layout for every
   * row.
   */
  private int mode;
  /**
   * The last query passed to setQueryText, which getView highlights inside each name; it starts
   * empty so rows render before any search.
   */
  private String queryText = "";
  /**
   * The rows currently shown; the filter replaces this whole list with its result list, so
   * references to the previous list go stale after each pass.
   */
  private List<SubFolderEntity> objects = new ArrayList<>();
  private final FilterListener filterListener;
  private final int highlightColor;

  public SubFolderEntityAdapter(Context context,int mode, FilterListener filterListener) {
    super(context, R.layout.list_item_profile_page);
    this.mode = mode;
    this.filterListener = filterListener;
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    highlightColor = context.getResources().getColor(R.color.text_background_highlight);
  }

  @Override
  public SubFolderEntity getItem(int position) {
    return objects.get(position);
  }

  @Override
  public void clear() {
    objects.clear();
  }

  @Override
  public void add(SubFolderEntity object) {
    objects.add(object);
  }

  @Override
  public void addAll(Collection<? extends SubFolderEntity> collection) {
    objects.addAll(collection);
  }

  /**
   * Adds each item in order through add, so they land at the end of objects.
   */
  public void addAll(SubFolderEntity ... items) {
    for (SubFolderEntity item : items) {
      add(item);
    }
  }

  @Override
  public void insert(SubFolderEntity object, int index) {
    objects.add(index, object);
  }

  @Override
  public void remove(SubFolderEntity object) {
    objects.remove(object);
  }

  @Override
  public int getCount() {
    return objects.size();
  }

  @Override
  public int getPosition(SubFolderEntity item) {
    return objects.indexOf(item);
  }

  @Override
  public View getView(final int position, View view, final ViewGroup parent) {
    final SubFolderEntity item = getItem(position);
    View childView;

    // A "decline" entry uses the plain layout even outside mode 1, and the early return skips all
    // of the profile-page setup below.
    if (mode == 1 || item.getId().equalsIgnoreCase("decline")) {
      childView = inflater.inflate(R.layout.list_item_orientation_0, parent, false);
      TextView textName = (TextView) childView.findViewById(R.id.name);
      UIUtils.highlightText(textName, getItem(position).getName(), queryText, highlightColor);
      return childView;
    } else {
      childView = inflater.inflate(R.layout.list_item_profile_page, parent, false);
    }
    TextView textDir = (TextView) childView.findViewById(R.id.directory);
    TextView textTitle = (TextView) childView.findViewById(R.id.title);
    TextView textSubtitle = (TextView) childView.findViewById(R.id.sub_title);
    RoundedImageView imageIcon = (RoundedImageView) childView.findViewById(R.id.image_icon);
    // Center Empty Texts
    if (item instanceof Directory) {
      // Directories show only their highlighted name in the directory text, with no icon and no
      // profile divider, and the title is vertically centred.
      imageIcon.setVisibility(View.GONE);
      childView.findViewById(R.id.divider_profile_page).setVisibility(View.GONE);
      textTitle.setGravity(Gravity.CENTER_VERTICAL);
      UIUtils.highlightText(textDir, getItem(position).getName(), queryText, highlightColor);
    } else if (item instanceof ProfilePage) {
      // Profile pages hide the directory divider instead and fill in the subtitle, the image and
      // the highlighted title; Picasso loads the image asynchronously, centre-cropped to fit the
      // icon.
      childView.findViewById(R.id.divider_directory).setVisibility(View.GONE);
      textSubtitle.setText(item.getSubText());
      Picasso.get().load(item.getImage()).centerCrop().fit().into(imageIcon);
      UIUtils.highlightText(textTitle, getItem(position).getName(), queryText, highlightColor);
    }
    // Last Item no dividers
    if (position == getCount()-1) {
      childView.findViewById(R.id.divider_directory).setVisibility(View.GONE);
      childView.findViewById(R.id.divider_profile_page).setVisibility(View.GONE);
    }
    return childView;
  }

  /**
   * Filtering runs in the background, so this notifyDataSetChanged redraws the current rows with
   * the new highlight before the filtered list arrives through publishResults.
   */
  public void setQueryText(String queryText) {
    this.queryText = queryText;
    getFilter().filter(queryText);
    notifyDataSetChanged();
  }

  /**
   * A snapshot of objects taken on the first filter pass and not refreshed afterwards; every later
   * search works from this copy, including an empty query that restores the full list.
   */
  private List<SubFolderEntity> original;
  Filter myFilter = new Filter() {
    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
      FilterResults filterResults = new FilterResults();
      List<SubFolderEntity> tempList = new ArrayList<SubFolderEntity>();
      //constraint is the result from text you want to filter against.
      //objects is your data set you will filter from
      if (original == null) {
        original = new ArrayList<>(objects);
      }
      // An empty or null query copies every snapshot item. Otherwise an item is kept when its name
      // contains the query, ignoring case: for example, query "ab" keeps "Labs" and drops any item
      // whose name is empty.
      if(!TextUtils.isEmpty(constraint) && original != null) {
        int length = original.size();
        int i = 0;
        while(i < length){
          SubFolderEntity item = original.get(i);
          // Filter Title
          if (!TextUtils.isEmpty(item.getName()) && item.getName().toLowerCase().contains(constraint.toString().toLowerCase())) {
            tempList.add(item);
          }
          i++;
        }
      } else {
        //add all objects
        tempList.addAll(original);
      }

      //following two lines is very important
      //as publish result can only take FilterResults objects
      filterResults.values = tempList;
      filterResults.count = tempList.size();
      return filterResults;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void publishResults(CharSequence contraint, FilterResults results) {
      // The result list becomes the adapter's backing list; when nothing matches, the views are
      // invalidated instead of only refreshed.
      objects = (ArrayList<SubFolderEntity>) results.values;
      if (results.count > 0) {
        notifyDataSetChanged();
      } else {
        notifyDataSetInvalidated();
      }
      filterListener.onFilterFinished(contraint.toString(), results.count);
    }
  };

  @Override
  public Filter getFilter()
  {
    return myFilter;
  }
}
