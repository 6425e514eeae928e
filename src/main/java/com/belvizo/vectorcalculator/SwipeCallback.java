/*
 * Lets the user long-press to reorder the rows of a RecyclerView and swipe rows away, passing each
 * change to VectorAdapter through moveItem and removeItem. The last row is fixed: it gets no
 * movement flags, and nothing is moved onto its slot. A row being swiped fades as it travels.
 */
package com.belvizo.vectorcalculator;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class SwipeCallback extends ItemTouchHelper.Callback {
    private final VectorAdapter actions;

    public SwipeCallback(VectorAdapter adapter){
        this.actions = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

        //no drag or swipe on the last item of the list:
        int dragFlags = 0;
        int swipeFlags = 0;
        // Only the final adapter position gets zero flags; every other row can be dragged
        // vertically and swiped in either horizontal direction.
        if (viewHolder.getAdapterPosition() != recyclerView.getAdapter().getItemCount() - 1) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            swipeFlags = ItemTouchHelper.END | ItemTouchHelper.START;
        }
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // The row fades in proportion to how far it has moved. In a 1000 px wide list, dX of
            // 250 or -250 gives alpha 0.75, and a full-width swipe gives 0.
            final float alpha = 1.0f - Math.abs(dX) / recyclerView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
        }

        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The adapter receives both the position and the holder of the swiped row.
        actions.removeItem(viewHolder.getAdapterPosition(), viewHolder);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        final int fromPos = viewHolder.getAdapterPosition();
        final int toPos = target.getAdapterPosition();
        // A drop onto the last slot is not forwarded, so the fixed last row keeps its place.
        if (toPos != recyclerView.getAdapter().getItemCount() - 1) {
            actions.moveItem(fromPos, toPos);
        }
        return true;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
    }
}
