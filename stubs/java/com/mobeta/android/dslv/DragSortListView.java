// Stand-in for DragSortListView (mobeta DSLV): a ListView whose rows are dragged by their handle and dropped on another row.
package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class DragSortListView extends ListView {

    private boolean m_bDragEnabled = true;
    private DropListener m_DropListener;
    private FloatViewManager m_FloatViewManager;
    private int m_nDragPosition = INVALID_POSITION;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragEnabled(boolean enabled) {
        m_bDragEnabled = enabled;
    }

    public void setDropListener(DropListener listener) {
        m_DropListener = listener;
    }

    public void setFloatViewManager(FloatViewManager manager) {
        m_FloatViewManager = manager;
    }

    // A down on a row's drag handle takes the gesture from the rows: it becomes a drag.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && m_bDragEnabled && m_FloatViewManager != null) {
            m_nDragPosition = m_FloatViewManager.getDragPosition(ev);
            if (m_nDragPosition != INVALID_POSITION) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (m_nDragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            int from = m_nDragPosition;
            m_nDragPosition = INVALID_POSITION;
            if (action == MotionEvent.ACTION_UP && m_DropListener != null) {
                // Drops straight on the row under the finger, with no floating row or shifting
                // rows as DSLV shows during the drag.
                m_DropListener.drop(from, getRowAt((int) ev.getY()));
            }
        }
        return true;
    }

    // The row under y; above the first row or below the last, that row.
    private int getRowAt(int y) {
        int count = getChildCount();
        for (int i = 0; i < count - 1; i++) {
            if (y < getChildAt(i).getBottom()) {
                return getFirstVisiblePosition() + i;
            }
        }
        return getFirstVisiblePosition() + count - 1;
    }

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface FloatViewManager {
        /** The position of the row a drag starts from at this down event, or INVALID_POSITION. */
        int getDragPosition(MotionEvent ev);
    }
}
