// Stand-in for Google Maps Android API (com.google.android.gms.maps), which is not served here: a fragment showing a plain map-coloured panel and handing out an in-memory GoogleMap. Not the library's code.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private final GoogleMap map = new GoogleMap();

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds only a flat coloured panel with a "Map" label, whereas the real fragment renders
        // map tiles and handles touch gestures.
        Context context = inflater.getContext();
        FrameLayout panel = new FrameLayout(context);
        panel.setBackgroundColor(0xFFE8EAD8);
        TextView label = new TextView(context);
        label.setText("Map");
        label.setTextColor(0xFF6B6B6B);
        panel.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return panel;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        deliverPending();
    }

    /** The callback runs on the main thread once this fragment's view exists. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (callback == null) throw new NullPointerException("callback");
        pending.add(callback);
        if (getView() != null) {
            deliverPending();
        }
    }

    private void deliverPending() {
        for (final OnMapReadyCallback callback : pending) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onMapReady(map);
                }
            });
        }
        pending.clear();
    }
}
