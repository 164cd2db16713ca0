/*
 * Opens guides for a hosting fragment or activity. For a subscribed guide it fetches the guide's
 * extra pages, then either jumps straight to a schedule view through the listener or shows a
 * folder dialog. Unsubscribed guides go to the guide detail screen for a result. openMyGuideItem
 * stores the tapped view, parent and title in fields that the nested LoadMorePagesCallback reads
 * when the response arrives. loadGuideDetail sends its result to the callback listener given at
 * construction, and onDestroy cancels whichever requests the fields still hold.
 */
package com.valvilor.src.controllers;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.valvilor.src.activities.GuideDetailActivity;
import com.valvilor.src.models.api.response.MorePagesResponse;
import com.valvilor.src.models.core.Directory;
import com.valvilor.src.models.core.Orientation;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.callback.LoadGuideDetailsCallback;
import com.valvilor.src.ui.fragments.MoreFolderDialogContainer;
import com.valvilor.src.utils.UIUtils;

import java.util.List;

import retrofit2.Response;

public class MyGuideController {

    public static final String GUIDE_DETAIL_INTENT_EXTRA = "guide_detail_intent_extra";
    public static final String GUIDE_ADD_INTENT_EXTRA = "guide_add_intent_extra";
    public static final String GUIDE_REMOVE_INTENT_EXTRA = "guide_remove_intent_extra";

    private FragmentActivity activity;
    private Context context;
    /**
     * Set only by the fragment constructor; the folder dialog built on success is added to this
     * fragment's child fragment manager.
     */
    private Fragment fragment;
    private MyGuideListener listener;
    private LoadGuideDetailsCallback loadGuideDetailsCallback;
    private LoadGuideDetailsCallback.CallbackListener callbackListener;
    private LoadMorePagesCallback loadMorePagesCallback;

    /**
     * These three fields are filled by openMyGuideItem and read later by
     * LoadMorePagesCallback.success to build the dialog, so a newer tap overwrites them before an
     * older response is handled.
     */
    private View itemView;
    private ViewGroup mParent;
    private String mGuideTitle;


    public MyGuideController(Fragment fragment,
                             @Nullable final MyGuideListener listener,
                             @Nullable final LoadGuideDetailsCallback.CallbackListener callBackListener) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        this.context = fragment.getContext();
        this.listener = listener;
        callbackListener = callBackListener;
    }

    public MyGuideController(FragmentActivity activity,
                             @Nullable MyGuideListener listener) {
        this.activity = activity;
        this.context = activity;
        this.listener = listener;
    }

    public void onResume() {

    }

    public void onDestroy() {
        if (loadMorePagesCallback != null) {
            loadMorePagesCallback.cancel();
        }
        if (loadGuideDetailsCallback != null) {
            loadGuideDetailsCallback.cancel();
        }
    }

    public void openMyGuideItem(Orientation guide, View v, ViewGroup parent) {
        if (guide != null) {
            // The field holds only one callback, so the earlier pending request is cancelled
            // before its callback is replaced.
            if (loadMorePagesCallback != null) {
                loadMorePagesCallback.cancel();
            }
            loadMorePagesCallback = new LoadMorePagesCallback();
            itemView = v;
            mParent = parent;
            mGuideTitle = guide.getName();
            // The campus id is read from the logged-in user, so a logged-in user with a campus is
            // expected when a guide is opened.
            ApiBuilder.getInstance().obtainGuidesService().
                    getMorePages(guide.getId(), UserWrapper.getLoggedUser().getCampus().getId(), true).enqueue(loadMorePagesCallback);

        }
    }

    public void openNotSubscribedItem(Orientation guide, View v, ViewGroup parent) {
        GuideDetailActivity.startWithRequestCode(activity, context, guide.getId(), GuideDetailActivity.REQUEST_GUIDE_DETAIL_CODE);
    }

    /**
     * Each call makes a fresh callback bound to callbackListener; only the latest one is kept in
     * the field for onDestroy to cancel.
     */
    public void loadGuideDetail(String guideId) {
        loadGuideDetailsCallback = new LoadGuideDetailsCallback(callbackListener);
        ApiBuilder.getInstance().obtainGuidesService().getGuideDetails(guideId).enqueue(loadGuideDetailsCallback);

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public interface MyGuideListener {
        void loadGuideDetail(Orientation orientation);

        void openDirectTrackView(Directory directory);

        void showProgressBar(boolean show);
    }

    private class LoadMorePagesCallback extends ApiBuilder.CancelableCallback<MorePagesResponse> {

        @Override
        protected void success(Response<MorePagesResponse> response) {
            listener.showProgressBar(false);
            List<Directory> directoryList = response.body().getDirectoryList();
            // A response holding exactly one guide-node entry whose fileable type is "Schedule"
            // skips the dialog. For example, one such directory calls openDirectTrackView, two
            // directories show the dialog, and an empty list only hides the progress bar.
            if (!directoryList.isEmpty() && directoryList.size() == 1 && directoryList.get(0).isGuideNode() &&
                    "Schedule".equals(directoryList.get(0).getFileable().type)) {
                listener.openDirectTrackView(directoryList.get(0));
            } else if (!directoryList.isEmpty()) {

                FragmentTransaction ft = fragment.getChildFragmentManager().beginTransaction();

                // A dialog left from an earlier tap is removed in the same transaction, so at most
                // one folder dialog with this tag is attached.
                Fragment prev = fragment.getChildFragmentManager().findFragmentByTag(MoreFolderDialogContainer.class.getName());
                if (prev != null) {
                    ft.remove(prev);
                }
                // commitAllowingStateLoss lets the transaction run even when the response arrives
                // after the host's state has been saved.
                ft.add(MoreFolderDialogContainer.createGuideDialog(itemView, mParent, mGuideTitle, directoryList),
                        MoreFolderDialogContainer.class.getName()).commitAllowingStateLoss();

            }

        }

        @Override
        protected void failure(Throwable t) {
            // Failures also hide the progress bar before the error toast is shown.
            listener.showProgressBar(false);
            UIUtils.showErrorToast(t);
        }
    }


}
