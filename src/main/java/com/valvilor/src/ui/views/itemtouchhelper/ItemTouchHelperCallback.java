/*
 * Lets chat rows be dragged vertically and swiped toward the end to open a mark-read state, but
 * only rows with unread messages. getMovementFlags decides what a row allows. onChildDraw slides
 * the row's chatContainer and sets the opened state on each frame, and onSwiped and
 * getItemFrontView close it again. Every holder is cast to ChatGroupVH.
 */
package com.valvilor.src.ui.views.itemtouchhelper;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.valvilor.src.ui.adapters.list.chat.BaseChatGroupAdapter;
import com.valvilor.src.ui.adapters.list.chat.viewholder.ChatGroupVH;

public class ItemTouchHelperCallback extends ItemTouchHelperExtension.Callback {
    public ItemTouchHelperCallback(){
    }


    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        ChatGroupVH holder = (ChatGroupVH) viewHolder;
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        int swipeFlags = ItemTouchHelper.END;
        // Zero disables both drag and swipe, so rows with no unread messages cannot move.
        return holder.getGroupItem().getUnreadMessageCount() == 0 ? 0 : makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        BaseChatGroupAdapter adapter = (BaseChatGroupAdapter) recyclerView.getAdapter();
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        ChatGroupVH holder = (ChatGroupVH) viewHolder;
        if (holder != null) {
            // Closes the mark-read state only when the inherited closeRequested flag is set, and
            // clears the flag so the next swipe leaves the state alone.
            if(closeRequested) {
                holder.setMarkeReadOpened(false);
                closeRequested = false;
            }
        }
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public void onChildDraw(Canvas c,
                            RecyclerView recyclerView,
                            RecyclerView.ViewHolder viewHolder,
                            float dX,
                            float dY,
                            int actionState,
                            boolean isCurrentlyActive) {
        // Default drawing runs only for purely vertical motion, a drag; horizontal offset is
        // applied by hand below.
        if (dY != 0 && dX == 0) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        ChatGroupVH holder = (ChatGroupVH) viewHolder;
        holder.chatContainer.setTranslationX(dX);
        // A 4-pixel slide keeps the state closed and 12 pixels opens it; this runs every frame, so
        // sliding back to 10 or less closes it again.
        if(dX > 10) {
            holder.setMarkeReadOpened(true);
        } else {
            holder.setMarkeReadOpened(false);
        }
    }

    @Override
    public View getItemFrontView(RecyclerView.ViewHolder viewHolder) {
        ChatGroupVH holder = (ChatGroupVH) viewHolder;
        if (holder != null) {
            // Resets the opened state before the front view is handed back.
            holder.setMarkeReadOpened(false);
        }
        return super.getItemFrontView(viewHolder);
    }
}
