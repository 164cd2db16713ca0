/*
 * Connects DownloadOfficialAppActivity's five view fields to the views in its inflated layout, and
 * releases them again. bind finds each required view by resource id, casts it to the field's type
 * and stores it on the target. unbind nulls the same fields so the activity stops holding the
 * views. bind must run after the layout is set, because every lookup is required.
 */
package com.valvilor.src.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class DownloadOfficialAppActivity$$ViewBinder<T extends DownloadOfficialAppActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for each lookup. The text passed with each id names the field in the error raised
    // when that view is missing or has the wrong type.
    View view;
    view = finder.findRequiredView(source, R.id.school_logo, "field 'mLogoView'");
    target.mLogoView = finder.castView(view, R.id.school_logo, "field 'mLogoView'");
    view = finder.findRequiredView(source, R.id.school_title, "field 'mTitleView'");
    target.mTitleView = finder.castView(view, R.id.school_title, "field 'mTitleView'");
    view = finder.findRequiredView(source, R.id.school_download, "field 'mDescriptionView'");
    target.mDescriptionView = finder.castView(view, R.id.school_download, "field 'mDescriptionView'");
    view = finder.findRequiredView(source, R.id.download_app, "field 'mDownloadButton'");
    target.mDownloadButton = finder.castView(view, R.id.download_app, "field 'mDownloadButton'");
    view = finder.findRequiredView(source, R.id.root_layout, "field 'rootLayout'");
    target.rootLayout = finder.castView(view, R.id.root_layout, "field 'rootLayout'");
  }

  @Override
  public void unbind(T target) {
    target.mLogoView = null;
    target.mTitleView = null;
    target.mDescriptionView = null;
    target.mDownloadButton = null;
    target.rootLayout = null;
  }
}
