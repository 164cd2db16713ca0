/*
 * Wires FragmentExploreFilter to its layout: the sort radio group with its distance and name
 * buttons, the tag view and its panel. The delete and apply buttons both forward to the fragment's
 * OnClick(View), which receives the clicked view to tell them apart. bind also loads the selected
 * and unselected tag drawables from resources into the fragment; unbind clears only the view
 * fields.
 */
package com.valvilor.src.ui.fragments;

import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;
import com.valvilor.src.ui.views.skinable.SkinableRadioButton;

import net.innlab.hlv.ui.HotLabelView;

public class FragmentExploreFilter$$ViewBinder<T extends FragmentExploreFilter> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.radio_group, "field 'radioGroup'");
    target.radioGroup = finder.castView(view, R.id.radio_group, "field 'radioGroup'");
    view = finder.findRequiredView(source, R.id.distance_radio_button, "field 'distanceButton'");
    target.distanceButton = finder.castView(view, R.id.distance_radio_button, "field 'distanceButton'");
    view = finder.findRequiredView(source, R.id.name_radio_button, "field 'nameButton'");
    target.nameButton = finder.castView(view, R.id.name_radio_button, "field 'nameButton'");
    view = finder.findRequiredView(source, R.id.tagView, "field 'mTagsGroup'");
    target.mTagsGroup = finder.castView(view, R.id.tagView, "field 'mTagsGroup'");
    view = finder.findRequiredView(source, R.id.tag_layout, "field 'tagPanel'");
    target.tagPanel = finder.castView(view, R.id.tag_layout, "field 'tagPanel'");
    // Both buttons are required; neither is stored, so they only exist for their debounced
    // listeners.
    view = finder.findRequiredView(source, R.id.delete, "method 'OnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.apply, "method 'OnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // Resources come from the context of source, so the drawables resolve against that context's
    // configuration and theme. They are loaded anew on every bind, and unbind leaves them set.
    Resources res = finder.getContext(source).getResources();
    target.selectedTagDrawable = res.getDrawable(R.drawable.shape_building_tag_selected);
    target.unselectedTagDrawable = res.getDrawable(R.drawable.shape_event_filter_tag_unselected);
  }

  @Override public void unbind(T target) {
    target.radioGroup = null;
    target.distanceButton = null;
    target.nameButton = null;
    target.mTagsGroup = null;
    target.tagPanel = null;
  }
}
