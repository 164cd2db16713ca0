/*
 * Connects the scanner screen's layout to its fields and click handlers. bind looks up each view
 * by id in the source, stores it in the target's package-visible field (cast when the field is
 * narrower than View), and for four views attaches a debouncing click listener that calls the
 * target's handler. unbind clears the same ten fields. bind must run after the layout is set,
 * because every lookup is required and the quoted description is what ButterKnife reports when a
 * view is missing.
 */
package com.valvilor.src.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class QRZxingScannerActivity$$ViewBinder<T extends QRZxingScannerActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * One view variable is reused for every lookup, so each listener attaches to the view found just
   * before it; the last six views only fill fields and get no listener.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.camera_flash_btn, "field 'flashToggleBtn' and method 'onCameraFlashClicked'");
    target.flashToggleBtn = finder.castView(view, R.id.camera_flash_btn, "field 'flashToggleBtn'");
    // The debouncing listener ignores repeat clicks that arrive before it re-enables itself, so a
    // quick double tap reaches onCameraFlashClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCameraFlashClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.history_panel, "field 'historyPanel' and method 'onCheckInHistoryClicked'");
    // historyPanel, rootView and barCodePanel are declared as plain View, so they are stored
    // without castView.
    target.historyPanel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCheckInHistoryClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.stop_scan_button, "field 'finishScanView' and method 'onStopScanClicked'");
    target.finishScanView = finder.castView(view, R.id.stop_scan_button, "field 'finishScanView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onStopScanClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.my_qr, "field 'toggelScanView' and method 'toggleScanView'");
    target.toggelScanView = finder.castView(view, R.id.my_qr, "field 'toggelScanView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.toggleScanView();
      }
    });
    view = finder.findRequiredView(source, R.id.rootView, "field 'rootView'");
    target.rootView = view;
    view = finder.findRequiredView(source, R.id.bar_code_panel, "field 'barCodePanel'");
    target.barCodePanel = view;
    view = finder.findRequiredView(source, R.id.bar_code, "field 'barCode'");
    target.barCode = finder.castView(view, R.id.bar_code, "field 'barCode'");
    view = finder.findRequiredView(source, R.id.userName, "field 'userNameView'");
    target.userNameView = finder.castView(view, R.id.userName, "field 'userNameView'");
    view = finder.findRequiredView(source, R.id.qr_text, "field 'qrText'");
    target.qrText = finder.castView(view, R.id.qr_text, "field 'qrText'");
    view = finder.findRequiredView(source, R.id.camera_hud, "field 'cameraHud'");
    target.cameraHud = finder.castView(view, R.id.camera_hud, "field 'cameraHud'");
  }

  /**
   * Only the fields are nulled; the click listeners set in bind stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.flashToggleBtn = null;
    target.historyPanel = null;
    target.finishScanView = null;
    target.toggelScanView = null;
    target.rootView = null;
    target.barCodePanel = null;
    target.barCode = null;
    target.userNameView = null;
    target.qrText = null;
    target.cameraHud = null;
  }
}
