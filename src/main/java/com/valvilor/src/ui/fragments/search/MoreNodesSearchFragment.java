/*
 * A search screen for directory nodes that pages results from MorePagesService into a
 * MoreNodesSearchAdapter through the BaseSearchFragment hooks. callService enqueues the request
 * with the callback it is given, and LoadMoreNodesCallback.success appends each page or clears the
 * list. Folders open in NodeDirectoryActivity; any other item is handed to a DirectoryOpenHelper,
 * which this fragment feeds with its onResume and onActivityResult calls. The helper can ask the
 * fragment to place a phone call, which goes through the CALL_PHONE runtime permission, with the
 * number held in a field until the permission result arrives.
 */
package com.valvilor.src.ui.fragments.search;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.valvilor.src.R;
import com.valvilor.src.activities.NodeDirectoryActivity;
import com.valvilor.src.controllers.DirectoryOpenHelper;
import com.valvilor.src.models.api.response.MorePagesResponse;
import com.valvilor.src.models.core.Directory;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.MorePagesService;
import com.valvilor.src.ui.adapters.list.search.MoreNodesSearchAdapter;
import com.valvilor.src.ui.decoration.DividerItemDecoration;

import java.util.List;

import retrofit2.Response;

public class MoreNodesSearchFragment extends BaseSearchFragment<Directory, MoreNodesSearchAdapter> implements
    DirectoryOpenHelper.TracksListener {

  /**
   * Matched in onRequestPermissionsResult to tell the call-permission answer apart from other
   * requests.
   */
  private static final int REQUEST_PERMISSION_CALL = 420;
  private MorePagesService morePagesService;
  private DirectoryOpenHelper directoryOpenHelper;
  /**
   * Holds the number between makePhoneCall and onRequestPermissionsResult, because the permission
   * result does not carry it.
   */
  private String phoneNumber;

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    showEmptyStub();
    morePagesService = ApiBuilder.getInstance().obtainMorePagesService();
    // The helper exists only after onViewCreated, so onResume and onActivityResult depend on the
    // view having been created first.
    directoryOpenHelper = new DirectoryOpenHelper(this, this);
  }

  @Override
  public void onResume() {
    super.onResume();
    directoryOpenHelper.onResume();
  }

  @Override protected void addItemDecoration() {
    super.addItemDecoration();
    recyclerView.addItemDecoration(
        new DividerItemDecoration(getContext(), R.drawable.list_divider_more_nodes_search));
  }

  @Override protected MoreNodesSearchAdapter createAdapter() {
    return new MoreNodesSearchAdapter(getContext(), this);
  }

  @Override
  protected LoadPageCallback createLoadCallback(int loadingPage, boolean clearOnFail) {
    return new LoadMoreNodesCallback(loadingPage, clearOnFail);
  }

  @Override protected void callService(LoadPageCallback loadCallback, int loadingPage) {
    // This service takes the page first and the query second.
    morePagesService.searchMorePages(loadingPage, searchQuery).enqueue(loadCallback);
  }

  @Override public void onItemSelect(int index) {
    Directory item = adapter.getItem(index);
    // Folders are browsed in their own screen; anything else is left to the helper to open.
    if (item.isFolder()) {
      NodeDirectoryActivity.start(getContext(), item);
    } else {
      directoryOpenHelper.openItem(item);
    }
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The helper sees every activity result that reaches this fragment, after the base class has
    // handled it.
    directoryOpenHelper.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Both tracking callbacks are empty, so views and uploads opened from this screen record nothing
   * here.
   */
  @Override public void trackViewUpload(Directory.Fileable fileable) {
  }

  @Override public void trackEventsViewNode(Directory page) {
  }

  @Override
  public void makePhoneCall(String number) {
    phoneNumber = number;
    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
    // Below Android M (API 23) the permission is granted at install time, so the call starts
    // directly; from M on, a runtime grant is needed.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
        ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
      startActivity(intent);
    } else {
      // Asking through the fragment sends the answer to this fragment's
      // onRequestPermissionsResult.
      requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_PERMISSION_CALL);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    switch (requestCode) {
      case REQUEST_PERMISSION_CALL: {
        // An empty grantResults array means the request was cancelled, which is handled like a
        // denial.
        if (grantResults.length > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          // The Intent is rebuilt from the stored number, since the one made in makePhoneCall is
          // not kept.
          Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
          startActivity(intent);
        } else {
          showCallPermissionErrorDialog();
        }
      }
    }
  }

  /**
   * The dismiss button has no listener, so it only closes the dialog.
   */
  private void showCallPermissionErrorDialog() {
    new AlertDialog.Builder(getContext())
        .setTitle(R.string.call_error)
        .setMessage(R.string.no_call_critical_permissions)
        .setPositiveButton(R.string.dismiss, null)
        .create().show();
  }

  private class LoadMoreNodesCallback
      extends LoadPageCallback<MorePagesResponse> {

    public LoadMoreNodesCallback(int loadingPage, boolean clearOnFail) {
      super(loadingPage, clearOnFail);
    }

    @Override protected void success(Response<MorePagesResponse> response) {
      super.success(response);
      MorePagesResponse morePagesResponse = response.body();
      // A non-null body appends the page and its pagination data; a null body clears the list, and
      // an empty result shows the stub.
      if (morePagesResponse != null) {
        List<Directory> directoryList = morePagesResponse.getDirectoryList();
        adapter.setPaginationData(morePagesResponse.getPaginationData());
        adapter.addAll(directoryList);
      } else {
        adapter.clear();
      }
      if (adapter.getItemCount() == 0) {
        showEmptyStub();
      }
    }

    @Override protected void failure(Throwable t) {
      super.failure(t);
    }
  }
}
