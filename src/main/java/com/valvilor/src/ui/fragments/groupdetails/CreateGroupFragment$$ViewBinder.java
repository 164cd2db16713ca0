/*
 * Connects the create-group form layout to CreateGroupFragment's fields and click handlers. bind
 * stores each required view on the target and attaches debouncing listeners. Several views share a
 * handler: the add-advisor view and the advisors panel both run addAdvisor, and the add-officer
 * view and the officers panel both run addOfficer. The department chooser and the cross icon get
 * only listeners, with no fields. unbind clears every field that bind set.
 */
package com.valvilor.src.ui.fragments.groupdetails;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class CreateGroupFragment$$ViewBinder<T extends com.valvilor.src.ui.fragments.groupdetails.CreateGroupFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The group picture is both a field and one of the views wired to the shared no-argument
    // onClick.
    view = finder.findRequiredView(source, R.id.group_picture, "field 'groupPicture' and method 'onClick'");
    target.groupPicture = finder.castView(view, R.id.group_picture, "field 'groupPicture'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    // The picture, its edit icon, the icon placeholder and the icon image share the same
    // no-argument onClick(), so any one starts the same action.
    view = finder.findRequiredView(source, R.id.icon_placeholder, "field 'iconPlaceholderView' and method 'onClick'");
    // The placeholder is stored as a plain View, so it needs no cast.
    target.iconPlaceholderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.icon_iv, "field 'iconIv' and method 'onClick'");
    target.iconIv = finder.castView(view, R.id.icon_iv, "field 'iconIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    // The name field and the description field get no listener. The fragment reads them directly.
    view = finder.findRequiredView(source, R.id.name_field, "field 'groupNameField'");
    target.groupNameField = finder.castView(view, R.id.name_field, "field 'groupNameField'");
    view = finder.findRequiredView(source, R.id.edit_icon, "field 'editIcon' and method 'onClick'");
    target.editIcon = finder.castView(view, R.id.edit_icon, "field 'editIcon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.group_create_description, "field 'groupDescriptionText'");
    target.groupDescriptionText = finder.castView(view, R.id.group_create_description, "field 'groupDescriptionText'");
    view = finder.findRequiredView(source, R.id.department_name, "field 'departmentName'");
    target.departmentName = finder.castView(view, R.id.department_name, "field 'departmentName'");
    // The add-advisor view and the added-advisors panel both call addAdvisor, so either view
    // starts the same action.
    view = finder.findRequiredView(source, R.id.add_advisor, "field 'addAdvisorView' and method 'addAdvisor'");
    target.addAdvisorView = finder.castView(view, R.id.add_advisor, "field 'addAdvisorView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addAdvisor();
      }
    });
    // The add-officer view and the added-officers panel both call addOfficer, so either view
    // starts the same action.
    view = finder.findRequiredView(source, R.id.add_officer_view, "field 'addOfficerView' and method 'addOfficer'");
    target.addOfficerView = finder.castView(view, R.id.add_officer_view, "field 'addOfficerView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addOfficer();
      }
    });
    view = finder.findRequiredView(source, R.id.added_officer_panel, "field 'addedOfficerPanel' and method 'addOfficer'");
    target.addedOfficerPanel = finder.castView(view, R.id.added_officer_panel, "field 'addedOfficerPanel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addOfficer();
      }
    });
    view = finder.findRequiredView(source, R.id.officers_info, "field 'officerInfo'");
    target.officerInfo = finder.castView(view, R.id.officers_info, "field 'officerInfo'");
    view = finder.findRequiredView(source, R.id.added_advisors_panel, "field 'addedAvisorPanel' and method 'addAdvisor'");
    target.addedAvisorPanel = finder.castView(view, R.id.added_advisors_panel, "field 'addedAvisorPanel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addAdvisor();
      }
    });
    view = finder.findRequiredView(source, R.id.advisors_info, "field 'advisorInfo'");
    target.advisorInfo = finder.castView(view, R.id.advisors_info, "field 'advisorInfo'");
    // The next button is kept as a field and also triggers onNextClicked.
    view = finder.findRequiredView(source, R.id.next, "field 'next' and method 'onNextClicked'");
    target.next = finder.castView(view, R.id.next, "field 'next'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.progress_bar_layout, "field 'progressBarLayout'");
    // The progress layout is kept as a plain View, with no cast.
    target.progressBarLayout = view;
    view = finder.findRequiredView(source, R.id.approval_switcher, "field 'approvalSwitcher'");
    target.approvalSwitcher = finder.castView(view, R.id.approval_switcher, "field 'approvalSwitcher'");
    // The department chooser is only clickable and has no field, so unbind does not touch it.
    view = finder.findRequiredView(source, R.id.choose_department_view, "method 'chooseDepartment'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseDepartment();
      }
    });
    // The cross icon only calls onBackClicked and has no field.
    view = finder.findRequiredView(source, R.id.cross_icon, "method 'onBackClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only fields are cleared here. Listeners stay on their views, including the two views that
    // have no field.
    target.groupPicture = null;
    target.iconPlaceholderView = null;
    target.iconIv = null;
    target.groupNameField = null;
    target.editIcon = null;
    target.groupDescriptionText = null;
    target.departmentName = null;
    target.addAdvisorView = null;
    target.addOfficerView = null;
    target.addedOfficerPanel = null;
    target.officerInfo = null;
    target.addedAvisorPanel = null;
    target.advisorInfo = null;
    target.next = null;
    target.progressBarLayout = null;
    target.approvalSwitcher = null;
  }
}
