// Stand-in for DragSortController (mobeta DSLV): starts a DragSortListView drag on a row's drag handle.
package com.mobeta.android.dslv;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

public class DragSortController implements View.OnTouchListener, DragSortListView.FloatViewManager {

    private final DragSortListView m_ListView;
    private int m_nDragHandleId;
    private boolean m_bRemoveEnabled;
    private boolean m_bSortEnabled = true;
    private int m_nBackgroundColor;

    public DragSortController(DragSortListView listView) {
        m_ListView = listView;
    }

    public void setDragHandleId(int id) {
        m_nDragHandleId = id;
    }

    public void setRemoveEnabled(boolean enabled) {
        // Stored but never read here; DSLV's controller uses it to let rows be removed by fling or
        // click.
        m_bRemoveEnabled = enabled;
    }

    public void setSortEnabled(boolean enabled) {
        m_bSortEnabled = enabled;
    }

    public void setBackgroundColor(int color) {
        // Also never read; this stub draws no floating view for it to colour.
        m_nBackgroundColor = color;
    }

    @Override
    public int getDragPosition(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        int position = m_ListView.pointToPosition(x, y);
        if (!m_bSortEnabled || position == AdapterView.INVALID_POSITION) {
            return AdapterView.INVALID_POSITION;
        }
        View handle = m_ListView.getChildAt(position - m_ListView.getFirstVisiblePosition()).findViewById(m_nDragHandleId);
        if (handle == null || !handle.isShown()) {
            return AdapterView.INVALID_POSITION;
        }
        Rect rect = new Rect();
        handle.getDrawingRect(rect);
        m_ListView.offsetDescendantRectToMyCoords(handle, rect);
        return rect.contains(x, y) ? position : AdapterView.INVALID_POSITION;
    }

    // The list follows the drag itself once getDragPosition has started it.
    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        return false;
    }
}
