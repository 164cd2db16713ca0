/*
 * Binds the weather module's views into ModuleWeatherFragment and sends taps on the campus name
 * and on the weather container to its single onClick, passing the clicked view. All views are
 * required, so a layout missing any of these ids fails when bind runs. unbind clears every field
 * that bind set.
 */
package com.valvilor.src.ui.fragments.home;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class ModuleWeatherFragment$$ViewBinder<T extends com.valvilor.src.ui.fragments.home.ModuleWeatherFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.campus_weather, "field 'campusWeather'");
    target.campusWeather = finder.castView(view, R.id.campus_weather, "field 'campusWeather'");
    view = finder.findRequiredView(source, R.id.school_name, "field 'schoolName'");
    target.schoolName = finder.castView(view, R.id.school_name, "field 'schoolName'");
    // The campus name is both a field and a click target, so it is looked up once, assigned, then
    // given a listener.
    view = finder.findRequiredView(source, R.id.campus_name, "field 'campusNameTv' and method 'onClick'");
    target.campusNameTv = finder.castView(view, R.id.campus_name, "field 'campusNameTv'");
    ((TextView) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.weather_icon, "field 'tempImage'");
    target.tempImage = finder.castView(view, R.id.weather_icon, "field 'tempImage'");
    view = finder.findRequiredView(source, R.id.campus_logo, "field 'campusLogo'");
    target.campusLogo = finder.castView(view, R.id.campus_logo, "field 'campusLogo'");
    // The container is bound only for clicks and keeps no field, so unbind leaves it alone.
    view = finder.findRequiredView(source, R.id.weather_container, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    target.campusWeather = null;
    target.schoolName = null;
    target.campusNameTv = null;
    target.tempImage = null;
    target.campusLogo = null;
  }
}
