/*
 * Looks up each view of the scanner screen by resource id, casts it to the type the activity field
 * expects, stores it on the activity, and hooks four of those views to click handlers. bind must
 * run after the layout is set, because every lookup is required. unbind clears the same ten
 * fields, so the activity no longer holds the views.
 */
package com.valvilor.src.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

import eu.branebex.labs.android.camview.ScannerLiveView;

public class QRScannerActivity$$ViewBinder<T extends com.valvilor.src.activities.QRScannerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text only names the field and method in the error raised when the id is missing
    // from the layout; findRequiredView fails instead of returning null.
    view = finder.findRequiredView(source, R.id.qr_scanner_panel, "field 'mScannerView'");
    target.mScannerView = (ScannerLiveView) finder.castView(view, R.id.qr_scanner_panel, "field 'mScannerView'");
    view = finder.findRequiredView(source, R.id.camera_flash_btn, "field 'flashToggleBtn' and method 'onCameraFlashClicked'");
    target.flashToggleBtn = (ImageView) finder.castView(view, R.id.camera_flash_btn, "field 'flashToggleBtn'");
    // The listener captures the final target, so a click reaches the activity instance passed to
    // bind; the debouncing base class ignores a repeat click that arrives before the first has
    // been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onCameraFlashClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.history_panel, "field 'historyPanel' and method 'onCheckInHistoryClicked'");
    // historyPanel, rootView and barCodePanel are declared as plain View fields, so they are
    // stored without a cast.
    target.historyPanel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onCheckInHistoryClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.stop_scan_button, "field 'finishScanView' and method 'onStopScanClicked'");
    target.finishScanView = (ImageView) finder.castView(view, R.id.stop_scan_button, "field 'finishScanView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onStopScanClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.my_qr, "field 'toggelScanView' and method 'toggleScanView'");
    target.toggelScanView = (ImageView) finder.castView(view, R.id.my_qr, "field 'toggelScanView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.toggleScanView();
      }
    });
    view = finder.findRequiredView(source, R.id.rootView, "field 'rootView'");
    target.rootView = view;
    view = finder.findRequiredView(source, R.id.bar_code_panel, "field 'barCodePanel'");
    target.barCodePanel = view;
    view = finder.findRequiredView(source, R.id.bar_code, "field 'barCode'");
    target.barCode = (ImageView) finder.castView(view, R.id.bar_code, "field 'barCode'");
    view = finder.findRequiredView(source, R.id.userName, "field 'userNameView'");
    target.userNameView = (TextView) finder.castView(view, R.id.userName, "field 'userNameView'");
    view = finder.findRequiredView(source, R.id.qr_text, "field 'qrText'");
    target.qrText = (TextView) finder.castView(view, R.id.qr_text, "field 'qrText'");
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.mScannerView = null;
    target.flashToggleBtn = null;
    target.historyPanel = null;
    target.finishScanView = null;
    target.toggelScanView = null;
    target.rootView = null;
    target.barCodePanel = null;
    target.barCode = null;
    target.userNameView = null;
    target.qrText = null;
  }
}
