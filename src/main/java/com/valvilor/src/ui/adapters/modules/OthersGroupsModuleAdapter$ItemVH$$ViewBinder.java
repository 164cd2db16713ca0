/*
 * Attaches a group row holder to its views. It looks up the title, status icon, group image, icon
 * frame, attendee panel and placeholder views, casts each to its widget type and stores it on the
 * holder. The learn-more view is looked up only for its click, which a debouncing listener
 * forwards to the holder's no-argument onClick. unbind clears the six view fields but leaves the
 * learn-more listener on its view.
 */
package com.valvilor.src.ui.adapters.modules;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;
import com.valvilor.src.ui.views.AttendeeRoundView;
import com.makeramen.roundedimageview.RoundedImageView;

public class OthersGroupsModuleAdapter$ItemVH$$ViewBinder<T extends OthersGroupsModuleAdapter.ItemVH> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.group_title, "field 'titleView'");
    target.titleView = (TextView) finder.castView(view, R.id.group_title, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.icon, "field 'listItemIcon'");
    target.listItemIcon = (ImageView) finder.castView(view, R.id.icon, "field 'listItemIcon'");
    view = finder.findRequiredView(source, R.id.groupImage, "field 'listItemImage'");
    target.listItemImage = (RoundedImageView) finder.castView(view, R.id.groupImage, "field 'listItemImage'");
    view = finder.findRequiredView(source, R.id.icon_layout, "field 'iconLayout'");
    target.iconLayout = (FrameLayout) finder.castView(view, R.id.icon_layout, "field 'iconLayout'");
    view = finder.findRequiredView(source, R.id.attendeePanel, "field 'attendeeRoundView'");
    target.attendeeRoundView = (AttendeeRoundView) finder.castView(view, R.id.attendeePanel, "field 'attendeeRoundView'");
    view = finder.findRequiredView(source, R.id.placeHolder, "field 'placeHolder'");
    target.placeHolder = (ImageView) finder.castView(view, R.id.placeHolder, "field 'placeHolder'");
    // The learn-more view is looked up as required even though no field holds it, so a layout
    // without it fails here at bind time rather than silently losing the click.
    view = finder.findRequiredView(source, R.id.learn_more, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.titleView = null;
    target.listItemIcon = null;
    target.listItemImage = null;
    target.iconLayout = null;
    target.attendeeRoundView = null;
    target.placeHolder = null;
  }
}
