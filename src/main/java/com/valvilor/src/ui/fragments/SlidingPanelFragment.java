package com.valvilor.src.ui.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvilor.src.R;
import com.valvilor.src.ui.adapters.list.StringsAndSubStringsItemAdapter;

import java.util.ArrayList;

/**
 * Drop-down choice panel laid over a list, e.g. the day or time filter of an events list. It
 * slides in from the top over a blurred snapshot of the screen behind it. A tap on a row is
 * reported with onPanelItemSelect and a tap on the background with removeFragment; the listener,
 * the parent fragment or else the host activity, removes the panel itself.
 */
public class SlidingPanelFragment extends Fragment implements StringsAndSubStringsItemAdapter.AdapterListener {

    private static final String EXTRA_DIALOG_ID = "extra_dialog_id";
    private static final String EXTRA_ITEMS = "extra_items";
    private static final String EXTRA_SUB_ITEMS = "extra_sub_items";
    private static final String EXTRA_SELECTED_INDEX = "extra_selected_index";
    private static final String EXTRA_BACKGROUND = "extra_background";
    private static final String STATE_SELECTED_INDEX = "state_selected_index";

    /**
     * Translucent dark fill used when no background snapshot was given.
     */
    private static final int DEFAULT_BACKGROUND_COLOR = Color.parseColor("#99687886");
    private static final long SLIDE_DURATION_MS = 250;

    private int dialogId;
    private ArrayList<String> items;
    private ArrayList<String> subItems;
    private int selectedIndex;
    private StringsAndSubStringsItemAdapter adapter;

    /**
     * Rows with a second line each; subItems is matched to items by position.
     *
     * @param background PNG bytes of the blurred screen to show behind the panel, or null
     */
    public static SlidingPanelFragment newInstance(int dialogId, ArrayList<String> items, ArrayList<String> subItems,
                                                   int selectedIndex, byte[] background) {
        SlidingPanelFragment fragment = new SlidingPanelFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_DIALOG_ID, dialogId);
        args.putStringArrayList(EXTRA_ITEMS, items != null ? new ArrayList<>(items) : new ArrayList<String>());
        args.putStringArrayList(EXTRA_SUB_ITEMS, subItems != null ? new ArrayList<>(subItems) : new ArrayList<String>());
        args.putInt(EXTRA_SELECTED_INDEX, selectedIndex);
        args.putByteArray(EXTRA_BACKGROUND, background);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Single-line rows.
     */
    public static SlidingPanelFragment newInstance(int dialogId, ArrayList<String> items, int selectedIndex, byte[] background) {
        return newInstance(dialogId, items, null, selectedIndex, background);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        dialogId = args.getInt(EXTRA_DIALOG_ID);
        items = args.getStringArrayList(EXTRA_ITEMS);
        if (items == null) {
            items = new ArrayList<>();
        }
        subItems = args.getStringArrayList(EXTRA_SUB_ITEMS);
        if (subItems == null) {
            subItems = new ArrayList<>();
        }
        // The adapter reads a subtitle for every row, so the list is padded to the items' length.
        while (subItems.size() < items.size()) {
            subItems.add("");
        }
        selectedIndex = savedInstanceState != null
                ? savedInstanceState.getInt(STATE_SELECTED_INDEX, -1)
                : args.getInt(EXTRA_SELECTED_INDEX, -1);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sliding_panel, container, false);

        ImageView backgroundView = (ImageView) view.findViewById(R.id.sliding_panel_background);
        byte[] background = getArguments() != null ? getArguments().getByteArray(EXTRA_BACKGROUND) : null;
        Bitmap bitmap = background != null ? BitmapFactory.decodeByteArray(background, 0, background.length) : null;
        if (bitmap != null) {
            backgroundView.setImageBitmap(bitmap);
        } else {
            backgroundView.setImageDrawable(null);
            backgroundView.setBackgroundColor(DEFAULT_BACKGROUND_COLOR);
        }
        backgroundView.setOnClickListener(v -> dismissPanel());

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.sliding_panel_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new StringsAndSubStringsItemAdapter(getContext(), this);
        adapter.setItems(items, subItems, selectedIndex);
        recyclerView.setAdapter(adapter);

        if (savedInstanceState == null) {
            slideIn(view.findViewById(R.id.sliding_panel_content));
        }
        return view;
    }

    /**
     * Starts the panel above its place and moves it down once its height is known.
     */
    private void slideIn(final View panel) {
        panel.setVisibility(View.INVISIBLE);
        panel.post(() -> {
            panel.setTranslationY(-panel.getHeight());
            panel.setVisibility(View.VISIBLE);
            panel.animate().translationY(0).setDuration(SLIDE_DURATION_MS).start();
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_INDEX, selectedIndex);
    }

    @Override
    public void onItemSelect(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        selectedIndex = position;
        adapter.setItems(items, subItems, selectedIndex);
        SlidingPanelListner listener = getListener();
        if (listener != null) {
            listener.onPanelItemSelect(dialogId, items.get(position), position);
        }
    }

    private void dismissPanel() {
        SlidingPanelListner listener = getListener();
        if (listener != null) {
            listener.removeFragment(dialogId, getTag(), selectedIndex);
        } else if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    private SlidingPanelListner getListener() {
        Fragment parent = getParentFragment();
        if (parent instanceof SlidingPanelListner) {
            return (SlidingPanelListner) parent;
        }
        if (getActivity() instanceof SlidingPanelListner) {
            return (SlidingPanelListner) getActivity();
        }
        return null;
    }

    public interface SlidingPanelListner {
        /**
         * A row was tapped.
         *
         * @param id    the id the panel was created with
         * @param item  the row's text
         * @param index the row's position
         */
        void onPanelItemSelect(int id, String item, int index);

        /**
         * The background was tapped; the listener closes the panel.
         *
         * @param tag   the panel's fragment tag
         * @param index the row selected at that time, -1 for none
         */
        void removeFragment(int id, String tag, int index);
    }
}
