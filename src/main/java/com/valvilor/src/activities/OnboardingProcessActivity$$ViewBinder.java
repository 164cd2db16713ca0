/*
 * Looks up each view of the onboarding layout by id in the given source, casts it into the
 * matching field of the target activity, and attaches click listeners that forward to the
 * activity's handlers. The lookups use ButterKnife's required form, so bind only works once the
 * layout holding every listed id is in place. The done button and the finish-later text share one
 * skip handler, and the five step rows share one id-switching handler. unbind only clears the
 * fields and leaves the listeners on the views.
 */
package com.valvilor.src.activities;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class OnboardingProcessActivity$$ViewBinder<T extends OnboardingProcessActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each setOnClickListener below attaches to the view
    // found just before it.
    View view;
    // The description string is only used to name the field or method in the error thrown when the
    // id is absent from the source.
    view = finder.findRequiredView(source, R.id.school_logo, "field 'schoolLogo'");
    // castView converts to the field's declared type, so a layout view of another class fails here
    // with the same description.
    target.schoolLogo = finder.castView(view, R.id.school_logo, "field 'schoolLogo'");
    view = finder.findRequiredView(source, R.id.welcome_screen, "field 'welcomeText'");
    target.welcomeText = finder.castView(view, R.id.welcome_screen, "field 'welcomeText'");
    view = finder.findRequiredView(source, R.id.create_account, "field 'creatAccountView' and method 'onClick'");
    target.creatAccountView = finder.castView(view, R.id.create_account, "field 'creatAccountView'");
    // The debouncing listener ignores a second click that arrives before the first has been
    // released on the main thread, so a fast double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five step rows call the same target.onClick, which tells them apart by view.getId().
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.create_account_checkbox, "field 'createAccountCheckBox'");
    target.createAccountCheckBox = finder.castView(view, R.id.create_account_checkbox, "field 'createAccountCheckBox'");
    view = finder.findRequiredView(source, R.id.create_account_title, "field 'createAccountTv'");
    target.createAccountTv = finder.castView(view, R.id.create_account_title, "field 'createAccountTv'");
    view = finder.findRequiredView(source, R.id.setup_profile, "field 'setUpProfileView' and method 'onClick'");
    target.setUpProfileView = finder.castView(view, R.id.setup_profile, "field 'setUpProfileView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.setup_profile_checkbox, "field 'setUpProfileCheckBox'");
    target.setUpProfileCheckBox = finder.castView(view, R.id.setup_profile_checkbox, "field 'setUpProfileCheckBox'");
    view = finder.findRequiredView(source, R.id.setup_profile_title, "field 'setUpProfileTv'");
    target.setUpProfileTv = finder.castView(view, R.id.setup_profile_title, "field 'setUpProfileTv'");
    view = finder.findRequiredView(source, R.id.answer_question, "field 'questionView' and method 'onClick'");
    target.questionView = finder.castView(view, R.id.answer_question, "field 'questionView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.answer_question_checkbox, "field 'questionCheckBox'");
    target.questionCheckBox = finder.castView(view, R.id.answer_question_checkbox, "field 'questionCheckBox'");
    view = finder.findRequiredView(source, R.id.answer_question_title, "field 'questionTv'");
    target.questionTv = finder.castView(view, R.id.answer_question_title, "field 'questionTv'");
    view = finder.findRequiredView(source, R.id.connect_calendar, "field 'connectCalendarView' and method 'onClick'");
    target.connectCalendarView = finder.castView(view, R.id.connect_calendar, "field 'connectCalendarView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.connect_calendar_checkbox, "field 'connectCalendarCheckBox'");
    target.connectCalendarCheckBox = finder.castView(view, R.id.connect_calendar_checkbox, "field 'connectCalendarCheckBox'");
    view = finder.findRequiredView(source, R.id.connect_calendar_title, "field 'connectCalendarTv'");
    target.connectCalendarTv = finder.castView(view, R.id.connect_calendar_title, "field 'connectCalendarTv'");
    view = finder.findRequiredView(source, R.id.add_connection, "field 'connectionView' and method 'onClick'");
    target.connectionView = finder.castView(view, R.id.add_connection, "field 'connectionView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.add_connection_checkbox, "field 'connectionCheckBox'");
    target.connectionCheckBox = finder.castView(view, R.id.add_connection_checkbox, "field 'connectionCheckBox'");
    view = finder.findRequiredView(source, R.id.add_connection_title, "field 'connectionTv'");
    target.connectionTv = finder.castView(view, R.id.add_connection_title, "field 'connectionTv'");
    // The done button and the finish-later text both call skipClicked, so either one starts the
    // same chain of skip requests.
    view = finder.findRequiredView(source, R.id.onbaording_button, "field 'doneClicked' and method 'skipClicked'");
    target.doneClicked = finder.castView(view, R.id.onbaording_button, "field 'doneClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.skipClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.finish_later_tv, "field 'finishLater' and method 'skipClicked'");
    target.finishLater = finder.castView(view, R.id.finish_later_tv, "field 'finishLater'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.skipClicked();
      }
    });
    // The help text is looked up only to receive a listener, and no field holds it, so unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.help_text, "method 'onHelpClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHelpClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields stops the activity from holding its views after unbinding, but the
    // listeners set in bind stay attached to those views.
    target.schoolLogo = null;
    target.welcomeText = null;
    target.creatAccountView = null;
    target.createAccountCheckBox = null;
    target.createAccountTv = null;
    target.setUpProfileView = null;
    target.setUpProfileCheckBox = null;
    target.setUpProfileTv = null;
    target.questionView = null;
    target.questionCheckBox = null;
    target.questionTv = null;
    target.connectCalendarView = null;
    target.connectCalendarCheckBox = null;
    target.connectCalendarTv = null;
    target.connectionView = null;
    target.connectionCheckBox = null;
    target.connectionTv = null;
    target.doneClicked = null;
    target.finishLater = null;
  }
}
