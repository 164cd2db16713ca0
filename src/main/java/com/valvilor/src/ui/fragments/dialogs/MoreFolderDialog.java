package com.valvilor.src.ui.fragments.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Directory;
import com.valvilor.src.ui.adapters.list.MorePagesAdapter;
import com.valvilor.src.ui.fragments.MoreFolderDialogContainer;
import com.valvilor.src.ui.views.PageErrorView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * One folder of More pages: a card with the folder's title, a back button and its entries in
 * pages of three rows of three, with page dots when there is more than one page. An empty folder
 * shows the empty-folder message. The card grows out of the tapped folder icon when it opens.
 * <p>
 * Taps are passed to the parent fragment or the activity implementing {@link FolderListener};
 * MoreFolderDialogContainer stacks these cards and opens sub folders in place. Shown on its own
 * instead, back closes it and a tapped entry is handed to a
 * {@link MoreFolderDialogContainer.DialogListener}.
 */
public class MoreFolderDialog extends DialogFragment implements MorePagesAdapter.MorePagesListener {

    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_DIRECTORIES = "extra_directories";
    private static final String EXTRA_ORIGIN = "extra_origin";

    /**
     * Entries per page: three columns, three rows.
     */
    private static final int PAGE_SIZE = 9;
    private static final long OPEN_ANIMATION_DURATION = 250;

    @Bind(R.id.animated_view)
    View animatedView;
    @Bind(R.id.pager)
    ViewPager pager;
    @Bind(R.id.pager_indicator)
    CirclePageIndicator indicator;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.error_view)
    PageErrorView errorView;
    @Bind(R.id.back)
    ImageView backButton;

    private FolderListener folderListener;
    private MoreFolderDialogContainer.DialogListener directoryListener;

    /**
     * @param origin screen coordinates of the tapped folder's center, the point the card grows
     *               from; null opens it without the animation
     */
    public static MoreFolderDialog createDialog(String title, @Nullable List<Directory> directories,
                                                @Nullable int[] origin) {
        MoreFolderDialog dialog = new MoreFolderDialog();
        Bundle args = new Bundle();
        args.putString(EXTRA_TITLE, title);
        args.putParcelableArrayList(EXTRA_DIRECTORIES,
                directories != null ? new ArrayList<>(directories) : new ArrayList<Directory>());
        args.putIntArray(EXTRA_ORIGIN, origin);
        dialog.setArguments(args);
        dialog.setStyle(STYLE_NO_FRAME, R.style.FullScreenWithTransparentBackgroundDialog);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        if (parent instanceof FolderListener) {
            folderListener = (FolderListener) parent;
        } else if (context instanceof FolderListener) {
            folderListener = (FolderListener) context;
        }
        if (parent instanceof MoreFolderDialogContainer.DialogListener) {
            directoryListener = (MoreFolderDialogContainer.DialogListener) parent;
        } else if (context instanceof MoreFolderDialogContainer.DialogListener) {
            directoryListener = (MoreFolderDialogContainer.DialogListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        folderListener = null;
        directoryListener = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_more_folder, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        String folderTitle = args != null ? args.getString(EXTRA_TITLE) : null;
        ArrayList<Directory> directories = args != null ? args.<Directory>getParcelableArrayList(EXTRA_DIRECTORIES) : null;

        title.setText(folderTitle);
        showDirectories(directories);

        // Only a freshly opened card grows out of the folder icon; a restored one just appears.
        int[] origin = args != null ? args.getIntArray(EXTRA_ORIGIN) : null;
        if (savedInstanceState == null && origin != null && origin.length == 2) {
            animateOpening(origin[0], origin[1]);
        }
    }

    private void showDirectories(@Nullable List<Directory> directories) {
        if (directories == null || directories.isEmpty()) {
            pager.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
            errorView.init(getContext(), null, PageErrorView.ERROR_EMPTY_FOLDER);
            errorView.setVisibility(View.VISIBLE);
            return;
        }
        errorView.setVisibility(View.GONE);
        pager.setVisibility(View.VISIBLE);

        List<List<Directory>> pages = new ArrayList<>();
        for (int start = 0; start < directories.size(); start += PAGE_SIZE) {
            int end = Math.min(start + PAGE_SIZE, directories.size());
            pages.add(new ArrayList<>(directories.subList(start, end)));
        }
        MorePagesAdapter adapter = new MorePagesAdapter(getContext(), this, pages, true);
        pager.setAdapter(adapter);
        indicator.setViewPager(pager);
        indicator.setVisibility(pages.size() > 1 ? View.VISIBLE : View.GONE);
        fitPagerHeight();
    }

    /**
     * A ViewPager does not size itself to its pages, so its height is set to the tallest page
     * once the pager has a width to measure them with.
     */
    private void fitPagerHeight() {
        if (pager == null) {
            return;
        }
        if (pager.getWidth() == 0 || pager.getChildCount() == 0) {
            pager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (pager == null) {
                        return;
                    }
                    if (pager.getWidth() > 0 && pager.getChildCount() > 0) {
                        pager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        fitPagerHeight();
                    }
                }
            });
            return;
        }
        int widthSpec = View.MeasureSpec.makeMeasureSpec(pager.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            page.measure(widthSpec, heightSpec);
            height = Math.max(height, page.getMeasuredHeight());
        }
        ViewGroup.LayoutParams params = pager.getLayoutParams();
        if (params.height != height) {
            params.height = height;
            pager.setLayoutParams(params);
        }
    }

    /**
     * Scales the card up from the given screen point, fading it in.
     */
    private void animateOpening(final int originX, final int originY) {
        animatedView.setAlpha(0f);
        animatedView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (animatedView == null) {
                    return true;
                }
                animatedView.getViewTreeObserver().removeOnPreDrawListener(this);
                int[] location = new int[2];
                animatedView.getLocationOnScreen(location);
                animatedView.setPivotX(originX - location[0]);
                animatedView.setPivotY(originY - location[1]);
                animatedView.setScaleX(0.1f);
                animatedView.setScaleY(0.1f);
                animatedView.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .alpha(1f)
                        .setDuration(OPEN_ANIMATION_DURATION)
                        .start();
                return true;
            }
        });
    }

    void onBackClick() {
        if (folderListener != null) {
            folderListener.onFolderBack();
        } else {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onItemClick(Directory item, ViewGroup root, View icon) {
        if (folderListener != null) {
            folderListener.onFolderItemSelect(item, root, icon);
        } else if (directoryListener != null) {
            MoreFolderDialogContainer.DialogListener listener = directoryListener;
            dismissAllowingStateLoss();
            listener.onDirectorySelect(item, root, icon);
        }
    }

    @Override
    public void setExpaned(boolean mIsExpanded) {
        // Folder pages hold at most three rows, so there is nothing to collapse; keep the height
        // in step anyway.
        fitPagerHeight();
    }

    @Override
    public void onDestroyView() {
        if (animatedView != null) {
            animatedView.animate().cancel();
        }
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Receives the taps of a folder card.
     */
    public interface FolderListener {
        /**
         * An entry of the folder was tapped; root is its page and icon its icon view.
         */
        void onFolderItemSelect(Directory item, ViewGroup root, View icon);

        /**
         * The card's back button was tapped.
         */
        void onFolderBack();
    }
}
