/*
 * Shows a two-column grid of a campus's guides, either the user's own guides or all guides, loaded
 * page by page through the paginated base class and a remote service. Tapping a guide either loads
 * its details through MyGuideController and then opens it, or, when reached from guide search,
 * opens it as a not-subscribed item. Directory entries of an opened guide are routed to track
 * screens, the password screen or DirectoryOpenHelper. selectedGuide, v and parent carry state
 * from a tap or remove click to the later callbacks. Deleting goes through a confirm dialog and a
 * remote call, and success reloads page one and sets the activity result.
 */
package com.valvilor.src.ui.fragments.campusPane;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.valvilor.src.R;
import com.valvilor.src.activities.GroupDetailsActivity;
import com.valvilor.src.activities.GuidesActivity;
import com.valvilor.src.activities.PasswordProtectedActivity;
import com.valvilor.src.activities.TracksActivity;
import com.valvilor.src.controllers.DirectoryOpenHelper;
import com.valvilor.src.controllers.MyGuideController;
import com.valvilor.src.models.api.response.GuidesResponse;
import com.valvilor.src.models.core.Directory;
import com.valvilor.src.models.core.ValvilorList;
import com.valvilor.src.models.core.ModuleBaseInterface;
import com.valvilor.src.models.core.Orientation;
import com.valvilor.src.models.core.Track;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.ValvilorModulesService;
import com.valvilor.src.services.callback.DeleteGuideCallback;
import com.valvilor.src.services.callback.LoadGuideDetailsCallback;
import com.valvilor.src.ui.adapters.modules.MyGuideModuleAdapter;
import com.valvilor.src.ui.fragments.ModulePaginatedFragment;
import com.valvilor.src.ui.fragments.MoreFolderDialogContainer;
import com.valvilor.src.ui.fragments.dialogs.GuideDeleteDialog;
import com.valvilor.src.ui.fragments.dialogs.MoreFolderDialog;
import com.valvilor.src.ui.fragments.home.BasePaneFragment;
import com.valvilor.src.ui.views.skinable.SkinableProgressDialog;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.UIUtils;
import com.segment.analytics.Properties;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * The fragment is the listener for its own controller, directory helper, adapter, delete dialog
 * and both network callbacks, so each of those reports back into methods of this class.
 */
public class ModuleMyGuideFragment extends ModulePaginatedFragment<Orientation, MyGuideModuleAdapter> implements ModuleBaseInterface,
    MyGuideController.MyGuideListener, MoreFolderDialogContainer.DialogListener, DirectoryOpenHelper.TracksListener,
    MyGuideModuleAdapter.AdapterListener, GuideDeleteDialog.DialogListener, DeleteGuideCallback.CallbackListener,
    LoadGuideDetailsCallback.CallbackListener {

  public static final String EXTRA_GUIDE_TYPE = "extra_guide_type";
  public static final String EXTRA_FROM_FIND_GUIDE = "extra_from_find_guide";
  /**
   * Values of EXTRA_GUIDE_TYPE; callService compares mType against them to choose which service to
   * call.
   */
  private static final String MY_GUIDE = "my_guide";
  private static final String ALL_GUIDE = "all_guide";
  private static final String MODULE_NAME_EXTRA = "module_name_extra";
  private static final String TAB_INDEX_EXTRA = "tab_index_extra";

  /**
   * Set to true in the activity result after a guide is deleted.
   */
  public static final String EXTRA_GUIDE_UPDATED = "extra_guide_updated";

  /**
   * Matched in onRequestPermissionsResult to place the call that makePhoneCall had to defer.
   */
  private static final int REQUEST_PERMISSION_CALL = 420;

  private MyGuideController myGuideController;
  private int selectedIndex = -1;
  private ProgressDialog progressDialog;

  private ValvilorModulesService valvilorModulesService;
  private NoInternetListener noInternetListener;

  /**
   * Stays MY_GUIDE when the arguments carry no guide type.
   */
  private String mType = MY_GUIDE;
  private MyGuideModuleListener listener;

  @Bind(R.id.my_guide_title) TextView mTitle;
  @Bind(R.id.my_guide_fragment) View rootContainer;

  /**
   * currentTabIndex is the tab last reported through currentSelectedTab, and tabIndex is this
   * fragment's own tab from the arguments. Both start at 0, and when no tab index was passed
   * tabIndex reads 0 too, so page results are applied until another tab is reported.
   */
  private int currentTabIndex;
  private int tabIndex;

  private boolean fromFindGuide;
  /**
   * Kept so the call can still be placed after the permission request returns.
   */
  private String phoneNumber;
  private DirectoryOpenHelper directoryOpenHelper;

  /**
   * Set by a tap or a remove click, replaced by the loaded details, and used for track lookup,
   * delete and activity starts.
   */
  private Orientation selectedGuide;

  /**
   * Kept so onDestroy can cancel a delete that is still pending.
   */
  private DeleteGuideCallback deleteGuideCallback;

  // item view and its parent kept until the guide details are loaded
  private View v;
  private ViewGroup parent;

  /**
   * With empty arguments the fragment stays in my-guide mode, not from search, with tab index 0
   * and no module title.
   */
  public static ModuleMyGuideFragment newInstance() {
    ModuleMyGuideFragment fragment = new ModuleMyGuideFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Used for a campus pane tab: my-guide type, not from search, with a title and a tab index.
   */
  public static ModuleMyGuideFragment newInstance(String moduleName, int tabIndex) {
    ModuleMyGuideFragment fragment = new ModuleMyGuideFragment();
    Bundle args = new Bundle();
    args.putString(MODULE_NAME_EXTRA, moduleName);
    args.putBoolean(EXTRA_FROM_FIND_GUIDE, false);
    args.putString(EXTRA_GUIDE_TYPE, MY_GUIDE);
    args.putInt(TAB_INDEX_EXTRA, tabIndex);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Used from guide search; no module name or tab index is stored, so tabIndex later reads 0.
   */
  public static ModuleMyGuideFragment newInstance(String type, boolean fromFindGuide) {
    ModuleMyGuideFragment fragment = new ModuleMyGuideFragment();
    Bundle args = new Bundle();
    args.putBoolean(EXTRA_FROM_FIND_GUIDE, fromFindGuide);
    args.putString(EXTRA_GUIDE_TYPE, type);
    fragment.setArguments(args);
    return fragment;
  }

  @Override @Nullable public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View v = super.onCreateView(inflater, container, savedInstanceState);

    // Arguments are read here because onViewCreated, which runs after this, depends on
    // fromFindGuide and mType.
    Bundle arguments = getArguments();
    if (arguments != null) {
      fromFindGuide = arguments.getBoolean(EXTRA_FROM_FIND_GUIDE);
      mType = arguments.getString(EXTRA_GUIDE_TYPE, mType);
    }

    // The controller and helper are created per view and report back into this fragment.
    myGuideController = new MyGuideController(this, this, this);
    directoryOpenHelper = new DirectoryOpenHelper(this, this);

    return v;
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // one progress view is used throughout the module
    progressDialog = new SkinableProgressDialog(getContext());
    progressDialog.setCancelable(false);

    // Make Grid Layout for RecyclerView
    GridLayoutManager mGridLayoutManager = new GridLayoutManager(getContext(), 2);

    // Guide items and the find-guide tile take one of the two columns, while the loading row spans
    // both. For example, with two guides and a loading footer, the guides share one row and the
    // footer fills the next.
    mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override public int getSpanSize(int position) {

        int spanSize = -1;
        switch (adapter.getItemViewType(position)) {
          case MyGuideModuleAdapter.TYPE_ITEM:
            spanSize = 1;
            break;

          case MyGuideModuleAdapter.TYPE_LOADING:
            spanSize = 2;
            break;

          case MyGuideModuleAdapter.TYPE_FIND_GUIDE:
            spanSize = 1;
            break;
        }

        return spanSize;
      }
    });
    recyclerView.setLayoutManager(mGridLayoutManager);

    // Outside search the module name is used as the title; from search with ALL_GUIDE a fixed
    // string is used; from search in my-guide mode the layout's title text is left as it is.
    if (!fromFindGuide) {
      updateModuleTitle();
    } else if (mType.equals(ALL_GUIDE)) {
      mTitle.setText(R.string.all_guides_title);
    }

    if (fromFindGuide) {
      // The cast requires the title's parent in fragment_my_guide_module to be a RelativeLayout.
      RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTitle.getLayoutParams();
      lp.topMargin = UIUtils.dpToPx(15);
    }

    valvilorModulesService = ApiBuilder.getInstance().obtainValvilorModuleService();
    // A missing key gives 0, which matches the default currentTabIndex.
    tabIndex = getArguments().getInt(TAB_INDEX_EXTRA);

    // loadOnStart returns false, so this call makes the first page request.
    reloadData();
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);

    Activity activity = getActivity();
    // Both listeners are optional; when the activity implements neither, they stay null and every
    // later use checks for null.
    if (activity != null && activity instanceof MyGuideModuleListener) {
      listener = (MyGuideModuleListener) activity;
    }

    if (activity != null && activity instanceof NoInternetListener) {
      noInternetListener = (NoInternetListener) activity;
    }
  }

  @Override public void onStart() {
    super.onStart();
  }

  @Override protected int getContentView() {
    return R.layout.fragment_my_guide_module;
  }

  @Override protected MyGuideModuleAdapter createAdapter() {
    return new MyGuideModuleAdapter(getContext(), this);
  }

  @Override protected boolean loadOnStart() {
    return false;
  }

  /**
   * Only index 0, and only outside search mode, opens the guides screen; other taps go through the
   * three-argument overload.
   */
  @Override public void onItemSelect(int index) {

    if(!fromFindGuide && index == 0) {
      GuidesActivity.start(getActivity(), getContext());
    }
  }

  @Override public void onItemSelect(int index, View v, ViewGroup parent) {

    // The guide is read by position from the adapter before any request, so later callbacks use it
    // even if the list changes.
    selectedGuide = adapter.getItem(index);

    // In my-guide mode the details are fetched first, and loadGuideDetail later hands the stored
    // view and parent to openMyGuideItem.
    if (!fromFindGuide) {
      progressDialog.show();
      myGuideController.loadGuideDetail(selectedGuide.getId());
      this.v = v;
      this.parent = parent;
    } else {
      myGuideController.openNotSubscribedItem(selectedGuide, v, parent);
    }

    trackViewGuide(selectedGuide);
  }

  /**
   * The base class calls this for each page; the callback applies results only while this tab is
   * current.
   */
  @Override protected LoadPageCallback createLoadCallback(int loadingPage, boolean clearOnFail) {
    return new LoadGuidesCallback(loadingPage, clearOnFail);
  }

  /**
   * Any mType other than MY_GUIDE or ALL_GUIDE sends no request, so the callback never runs.
   */
  @Override protected void callService(LoadPageCallback loadCallback, int loadingPage) {

    if (mType.equals(MY_GUIDE)) {
      valvilorModulesService.getMyGuideModule(campus.getId(), loadingPage).enqueue(loadCallback);
    } else if (mType.equals(ALL_GUIDE)) {
      ApiBuilder.getInstance().obtainGuidesService().getGuides(loadingPage, "", campus.getId()).enqueue(loadCallback);
    }
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Only a successful unlock result is acted on; a cancelled password screen does nothing.
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        case PasswordProtectedActivity.REQUEST_UNLOCK_ITEM:

          // Retrieve the data that was sent from the Activity.
          Parcelable item = data.getParcelableExtra("ITEM_EXTRA");
          // Only a Track or an ValvilorList in "ITEM_EXTRA" opens a screen. Any other result is
          // ignored.
          if (item != null && item instanceof Track) {

            Track track = (Track) item;
            TracksActivity.start(getContext(), track.getSchedulesetId(), track.getId(), track, selectedGuide);
          } else if (item != null && item instanceof ValvilorList) {
            ValvilorList list = (ValvilorList) item;
            GroupDetailsActivity.start(getContext(), list);
          }

          break;

        default:
          break;
      }
    }
  }

  /**
   * Pending controller work and the delete request are cancelled so their callbacks do not reach a
   * destroyed fragment, and a showing dialog is dismissed before the window goes.
   */
  @Override public void onDestroy() {
    super.onDestroy();

    if (myGuideController != null) {
      myGuideController.onDestroy();
    }

    if (deleteGuideCallback != null) {
      deleteGuideCallback.cancel();
    }

    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
  }

  /**
   * The track count is 0 when the guide has no track list, and "Password Protected" is always sent
   * as false.
   */
  private void trackViewGuide(Orientation guide) {
    AnalyticsHelper.getInstance().trackEvent("View Guide", new Properties().putValue("Guide Name", guide.getName())
        .putValue("Guide Date", guide.getDisplayDate())
        .putValue("Guide ID", guide.getId())
        .putValue("Guide Location", guide.getAddress())
        .putValue("Has Picture", guide.getImage() != null && !TextUtils.isEmpty(guide.getImage().getValidUrl()))
        .putValue("Has Description", !TextUtils.isEmpty(guide.getDescription()))
        .putValue("# of Tracks Available", guide.getTracks() == null ? 0 : guide.getTracks().size())
        .putValue("Password Protected", false));
  }

  /**
   * Reloads from page one; onDeleteGuideSuccess uses the same path.
   */
  @Override public void onSwipeRefresh() {
    loadData(1, false, false);
  }

  @Override public void updateModuleTitle() {

    // Without arguments the title keeps its layout text and is not made all caps.
    if (getArguments() != null) {
      // text
      String moduleTitle = getArguments().getString(MODULE_NAME_EXTRA);
      if (moduleTitle != null) {
        mTitle.setText(moduleTitle);
      }

      // all caps
      mTitle.setAllCaps(true);
    }
  }

  @Override public void onCancelRequest() {
    if (loadCallback != null) {
      loadCallback.cancel();
    }
  }

  /**
   * Switching away cancels this tab's page request; switching back does not reload here.
   */
  @Override public void currentSelectedTab(int selectedTab) {
    currentTabIndex = selectedTab;

    if (currentTabIndex != tabIndex) {
      if (loadCallback != null) {
        loadCallback.cancel();
      }
    }
  }

  /**
   * A BasePaneFragment parent is told to update its sync state; with no parent, a GuidesActivity
   * host is told instead.
   */
  @Override public void updatePaneFragment() {
    Fragment parentFragment = getParentFragment();

    if (parentFragment != null) {

      if (parentFragment instanceof BasePaneFragment) {
        ((BasePaneFragment) getParentFragment()).updateModuleSyncProcess();
      }
    } else {

      if (getActivity() instanceof GuidesActivity) {
        ((GuidesActivity) getActivity()).updateModuleSyncProcess();
      }
    }
  }

  /**
   * Non-folder entries go to one of three targets: the "all_events" default node opens all events
   * of the selected guide, a guide node whose fileable is a "Schedule" opens that track, and
   * anything else goes to DirectoryOpenHelper.
   */
  @Override public void onDirectorySelect(Directory page, ViewGroup root, View itemView) {
    if (page.isFolder()) {
      if (page.getChildren() != null) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        // Remove dialog fragment if one exists on container fragment
        Fragment prev = getChildFragmentManager().findFragmentByTag(MoreFolderDialog.class.getName());
        if (prev != null) {
          ft.remove(prev);
        }
        ft.addToBackStack(null);
      }
    } else {

      if (page.getDefaultNode() != null && page.getDefaultNode().equals("all_events")) {
        TracksActivity.start(getContext(), selectedGuide, true);
      } else if (page.isGuideNode() && "Schedule".equals(page.getFileable().type)) {

        // The track built from the fileable is swapped for the matching entry in the guide's own
        // track list when indexOf finds one using Track.equals; otherwise the built track is used.
        Track track = Track.fromFileable(page.getFileable());

        // try get domain track
        if (selectedGuide != null && selectedGuide.getTracks() != null) {
          ArrayList<Track> trackList = selectedGuide.getTracks();
          int index = trackList.indexOf(track);

          if (index >= 0) {
            track = trackList.get(index);
          }
        }

        // A protected track that is not yet selected goes to the password screen, and
        // onActivityResult opens the item that screen hands back.
        if (page.getFileable().requirePassword && !page.getFileable().selected) {
          PasswordProtectedActivity.start(getContext(), this, track, -1);
        } else {
          TracksActivity.start(getContext(), track.getSchedulesetId(), track.getId(), track, selectedGuide);
        }
      } else {
        directoryOpenHelper.openItem(page);
      }
    }
  }

  @Override public void onDialogDismiss() {
    // do nothing
  }

  @Override public void trackViewUpload(Directory.Fileable fileable) {
    // do nothing
  }

  @Override public void trackEventsViewNode(Directory page) {
    // do nothing
  }

  /**
   * On Android 6.0 and later the permission is checked at run time; without it the number is
   * stored and the call waits for onRequestPermissionsResult. Earlier versions call right away.
   */
  @Override public void makePhoneCall(String number) {
    phoneNumber = number;
    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE)
        != PackageManager.PERMISSION_GRANTED) {

      requestPermissions(new String[] { Manifest.permission.CALL_PHONE }, REQUEST_PERMISSION_CALL);
    } else {
      startActivity(intent);
    }
  }

  @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    switch (requestCode) {
      case REQUEST_PERMISSION_CALL:
        // An empty result array, as when the request is interrupted, is treated as a denial and
        // shows the error dialog.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
          startActivity(intent);
        } else {
          // show message
          showCallPermissionErrorDialog();
        }
        break;

      default:
        break;
    }
  }

  private void showCallPermissionErrorDialog() {
    new AlertDialog.Builder(getContext())
        .setTitle(R.string.call_error)
        .setMessage(R.string.no_call_critical_permissions)
        .setPositiveButton(R.string.dismiss, null)
        .create()
        .show();
  }

  /**
   * Same track lookup and password check as the schedule branch of onDirectorySelect, for entries
   * the helper opens directly.
   */
  @Override public void openDirectTrackView(Directory page) {

    Track track = Track.fromFileable(page.getFileable());

    // try get domain track
    if (selectedGuide != null && selectedGuide.getTracks() != null) {
      ArrayList<Track> trackList = selectedGuide.getTracks();
      int index = trackList.indexOf(track);

      if (index >= 0) {
        track = trackList.get(index);
      }
    }

    if (page.getFileable().requirePassword && !page.getFileable().selected) {
      PasswordProtectedActivity.start(getContext(), this, track, -1);
    } else {
      TracksActivity.start(getContext(), track.getSchedulesetId(), track.getId(), track, selectedGuide);
    }
  }

  /**
   * show(false) dismisses only a showing dialog, while show(true) shows it even if it is already
   * showing.
   */
  @Override public void showProgressBar(boolean show) {
    if (!show && progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    } else if (show) {
      progressDialog.show();
    }
  }

  /**
   * The guide is stored before the dialog opens because onDeleteClick reads selectedGuide once the
   * user confirms.
   */
  @Override public void onRemoveGuideClicked(int position) {
    selectedGuide = adapter.getItem(position);

    GuideDeleteDialog dialog = GuideDeleteDialog.createDialog();
    dialog.show(getChildFragmentManager(), GuideDeleteDialog.class.getName());
  }

  /**
   * A null guide keeps the guide chosen at tap time. onLoadGuideSuccess hides the dialog just
   * before calling this, so it shows again while the guide opens.
   */
  @Override public void loadGuideDetail(Orientation guide) {
    if (guide != null)
      selectedGuide = guide;
    progressDialog.show();
    myGuideController.openMyGuideItem(selectedGuide, v, parent);
  }

  /**
   * The callback is stored so onDestroy can cancel it if the fragment goes before the reply.
   */
  @Override public void onDeleteClick() {
    showProgressBar(true);
    deleteGuideCallback = new DeleteGuideCallback(this);
    ApiBuilder.getInstance().obtainGuidesService().removeGuide(selectedGuide.getId()).enqueue(deleteGuideCallback);
  }

  @Override public void onCancelClick() {
    // do nothing
  }

  @Override public void hideProgressBar() {
    showProgressBar(false);
  }

  /**
   * Reloads page one and tells the host activity through EXTRA_GUIDE_UPDATED that the guide list
   * changed.
   */
  @Override public void onDeleteGuideSuccess() {
    onSwipeRefresh();

    Intent intent = new Intent();
    intent.putExtra(EXTRA_GUIDE_UPDATED, true);
    getActivity().setResult(Activity.RESULT_OK, intent);
  }

  @Override public void onLoadGuideSuccess(Orientation guide) {
    showProgressBar(false);
    loadGuideDetail(guide);
  }

  /**
   * Hides the dialog shown at tap time and reports the error as a toast.
   */
  @Override public void onLoadGuideFailure(Throwable exception) {
    showProgressBar(false);
    UIUtils.showErrorToast(exception);
  }

  /**
   * Applies a page of guides to the adapter and host screens, and shows the no-internet view on
   * lookup failures in search mode.
   */
  private class LoadGuidesCallback extends LoadPageCallback<GuidesResponse> {

    public LoadGuidesCallback(int loadingPage, boolean clearOnFail) {
      super(loadingPage, clearOnFail);
    }

    @Override protected void success(Response<GuidesResponse> response) {
      super.success(response);

      // super.success runs for every reply, but the list, pane and host are updated only while
      // this fragment's tab is the current one.
      if (currentTabIndex == tabIndex) {
        updatePaneFragment();

        GuidesResponse guidesResponse = response.body();
        adapter.setPaginationData(guidesResponse.getPaginationData());

        List<Orientation> guides = guidesResponse.getGuidesList();

        // Hide my Guide View if it has no data
        if (guides.isEmpty() && listener != null && mType.equals(MY_GUIDE)) {
          listener.onShowMyGuide(false);
        } else if (listener != null && mType.equals(MY_GUIDE)) {
          listener.onShowMyGuide(true);
        }

        // Mode and type are set before addAll so the added items are shown for the current mode.
        adapter.setSource(fromFindGuide);
        adapter.setType(mType);
        adapter.addAll(guides);
      }
    }

    @Override protected void failure(Throwable t) {
      super.failure(t);

      // The no-internet view appears only for an unknown host while listing all guides from
      // search, and only if the activity implements the listener.
      if (t instanceof UnknownHostException && fromFindGuide && mType.equals(ALL_GUIDE) && noInternetListener != null) {

        noInternetListener.showNoInternetView(t.getMessage(), true);
      }
      // Unlike success, the pane is updated on every failure, whatever the current tab.
      updatePaneFragment();
    }
  }

  /**
   * Implemented by the host activity to show or hide the my-guide section, based on whether the
   * first results are empty.
   */
  public interface MyGuideModuleListener {
    void onShowMyGuide(boolean show);
  }

  public interface NoInternetListener {
    void showNoInternetView(String errorMessage, boolean show);
  }

  /**
   * Any no-internet view is hidden before page one is requested again.
   */
  public void reloadData() {
    if (noInternetListener != null) {
      noInternetListener.showNoInternetView("", false);
    }
    loadData(1, true, false);
  }
}
