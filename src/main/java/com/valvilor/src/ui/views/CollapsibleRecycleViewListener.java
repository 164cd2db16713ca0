/*
 * Callbacks through which the collapsible list reports movement, expand, collapse, item clicks and
 * the date of its first visible row.
 */
package com.valvilor.src.ui.views;

import android.view.View;

import java.util.Date;

public interface CollapsibleRecycleViewListener {

    void onRecycleViewMove(float moveY, boolean touchDown);

    void onRecycleViewExpand();

    void onRecycleViewCollapse();

    void onRecycleViewItemClicked(View view,int position);

    void onRecycleViewItemOnScroll(Date firstVisibleDate);
}
