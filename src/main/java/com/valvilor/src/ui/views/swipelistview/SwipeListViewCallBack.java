/*
 * Callback for a swipeable list. The two scroll methods have the same signatures as
 * AbsListView.OnScrollListener, and three more report a row being opened, closed or dismissed at a
 * position.
 */
package com.valvilor.src.ui.views.swipelistview;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public interface SwipeListViewCallBack {

    void onScrollStateChanged(AbsListView absListView, int scrollState);

    void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount);

    void onOpened(View v, int position);

    void onClosed(View v, int position);

    void onDismiss(ListView listView, int position);
}
