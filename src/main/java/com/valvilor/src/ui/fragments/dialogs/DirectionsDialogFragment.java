/*
 * Shows a translucent dialog that slides in and offers two actions, Google Maps or nevermind.
 * onCreateDialog builds the dialog and picks up callbacks from the host activity when it
 * implements DirectionsDialogCallbacks. onStart plays the slide-in on dialogLayout. Each button,
 * and dismiss, plays the slide-out and finishes 400 ms later through a Handler. onStart and onStop
 * also report activity start and stop to the New Relic ApplicationStateMonitor.
 */
package com.valvilor.src.ui.fragments.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.valvilor.src.R;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;

@Instrumented
public class DirectionsDialogFragment extends DialogFragment implements TraceFieldInterface {

	public Trace _nr_trace;

	@Override
	public void _nr_setTrace(Trace trace) {
		_nr_trace = trace;
	}

	private Context mContext;
	private View dialogLayout;
	private DirectionsDialogCallbacks callbacks;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		mContext = getActivity();

		// If the activity does not implement the interface, callbacks stays null and both buttons
		// only close the dialog.
		if (mContext instanceof DirectionsDialogCallbacks) {
			callbacks = (DirectionsDialogCallbacks) mContext;
		}

		final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.getWindow().setBackgroundDrawableResource(R.color.semi_transparent);
		dialog.setContentView(R.layout.dialog_directions_app);
		// Because the fragment is not cancelable, back presses do nothing, so the buttons or a
		// dismiss call are the way out.
		setCancelable(false);
		dialogLayout = dialog.findViewById(R.id.dialog_layout);

		dialog.findViewById(R.id.google_maps).setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Animation animSlideIn = AnimationUtils.loadAnimation(mContext, R.anim.slide_out);
					dialogLayout.startAnimation(animSlideIn);
					// The 400 ms delay lets the slide-out animation run before the callback fires
					// and the dialog closes.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							if (callbacks != null)
								callbacks.onGoogleMapsClick();
							// This calls Dialog.dismiss directly rather than the fragment's
							// dismiss override, so the slide-out is not played a second time.
							dialog.dismiss();
						}
					}, 400);
				}
			}
		);

		dialog.findViewById(R.id.nevermind).setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Animation animSlideIn = AnimationUtils.loadAnimation(mContext, R.anim.slide_out);
					dialogLayout.startAnimation(animSlideIn);
					new Handler().postDelayed(new Runnable() {
						public void run() {
							if (callbacks != null)
								callbacks.onNevermindClick();
							dialog.dismiss();
						}
					}, 400);
				}
			}
		);
		return dialog;
	}

	@Override
	public void onStart() {
		ApplicationStateMonitor.getInstance().activityStarted();
		super.onStart();
		// mContext and dialogLayout are set in onCreateDialog, which runs before onStart.
		Animation animSlideIn = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_up);
		dialogLayout.startAnimation(animSlideIn);
	}

	@Override
	public void dismiss() {
		Animation animSlideIn = AnimationUtils.loadAnimation(mContext, R.anim.slide_out);
		dialogLayout.startAnimation(animSlideIn);
		// super.dismiss is held back 400 ms so the slide-out is visible. Calling dismiss again
		// within that window posts another dismissal.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				DirectionsDialogFragment.super.dismiss();
			}
		}, 400);
	}

	@Override
	public void onStop() {
		super.onStop();
		ApplicationStateMonitor.getInstance().activityStopped();
	}

	public interface DirectionsDialogCallbacks {
		void onGoogleMapsClick();
		void onNevermindClick();
	}
}
