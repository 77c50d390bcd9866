// Stands in for the support library's android.support.v4.widget.DrawerLayout: children with a layout_gravity are drawers shown over the content when open.
package android.support.v4.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class DrawerLayout extends ViewGroup {
    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);
        void onDrawerOpened(View drawerView);
        void onDrawerClosed(View drawerView);
        void onDrawerStateChanged(int newState);
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public int gravity = Gravity.NO_GRAVITY;
        boolean m_Open;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray a = c.obtainStyledAttributes(attrs, new int[] {android.R.attr.layout_gravity});
            gravity = a.getInt(0, Gravity.NO_GRAVITY);
            a.recycle();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof LayoutParams) {
                gravity = ((LayoutParams) source).gravity;
            }
        }
    }

    private final ArrayList<DrawerListener> m_Listeners = new ArrayList<DrawerListener>();
    private Drawable m_Shadow;

    public DrawerLayout(Context context) {
        this(context, null);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusableInTouchMode(true);
    }

    /**
     * The gravity argument is ignored: the shadow goes along the right edge of every open drawer,
     * where the real layout gives each side its own shadow on the content side.
     */
    public void setDrawerShadow(int resId, int gravity) {
        m_Shadow = getContext().getDrawable(resId);
        invalidate();
    }

    public void setDrawerListener(DrawerListener listener) {
        // Clears every listener, including ones from addDrawerListener; the real method swaps out
        // only the listener it set before.
        m_Listeners.clear();
        addDrawerListener(listener);
    }

    public void addDrawerListener(DrawerListener listener) {
        if (listener != null) {
            m_Listeners.add(listener);
        }
    }

    /**
     * There is no check that the view is a drawer; the real layout throws IllegalArgumentException
     * for a view that is not one.
     */
    public void openDrawer(View drawerView) { setOpen(drawerView, true); }
    public void closeDrawer(View drawerView) { setOpen(drawerView, false); }
    /**
     * A gravity with no drawer does nothing here; the real layout throws IllegalArgumentException.
     */
    public void openDrawer(int gravity) { setOpen(findDrawer(gravity), true); }
    public void closeDrawer(int gravity) { setOpen(findDrawer(gravity), false); }
    public boolean isDrawerOpen(View drawer) { return ((LayoutParams) drawer.getLayoutParams()).m_Open; }
    public boolean isDrawerOpen(int gravity) { View v = findDrawer(gravity); return v != null && isDrawerOpen(v); }
    public boolean isDrawerVisible(View drawer) { return isDrawerOpen(drawer); }
    public boolean isDrawerVisible(int gravity) { return isDrawerOpen(gravity); }

    public void closeDrawers() {
        for (int i = 0; i < getChildCount(); i++) {
            if (isDrawer(getChildAt(i))) {
                closeDrawer(getChildAt(i));
            }
        }
    }

    private boolean isDrawer(View child) {
        return (absoluteGravity(child) & Gravity.HORIZONTAL_GRAVITY_MASK) != 0;
    }

    private int absoluteGravity(View child) {
        return Gravity.getAbsoluteGravity(((LayoutParams) child.getLayoutParams()).gravity, getLayoutDirection());
    }

    private View findDrawer(int gravity) {
        int side = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if ((absoluteGravity(child) & Gravity.HORIZONTAL_GRAVITY_MASK) == side) {
                return child;
            }
        }
        return null;
    }

    private View findOpenDrawer() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawer(child) && isDrawerOpen(child)) {
                return child;
            }
        }
        return null;
    }

    private void setOpen(View drawer, boolean open) {
        if (drawer == null) {
            return;
        }
        LayoutParams lp = (LayoutParams) drawer.getLayoutParams();
        if (lp.m_Open == open) {
            return;
        }
        lp.m_Open = open;
        drawer.setVisibility(open ? VISIBLE : INVISIBLE);
        if (open && !hasFocus()) {
            requestFocus(); // the back key reaches the drawer through the focus
        }
        requestLayout();
        invalidate();
        // Opening and closing are instant: onDrawerSlide only ever gets 1 or 0 and
        // onDrawerStateChanged is never called, unlike the real animated layout.
        for (DrawerListener listener : new ArrayList<DrawerListener>(m_Listeners)) {
            listener.onDrawerSlide(drawer, open ? 1f : 0f);
            if (open) {
                listener.onDrawerOpened(drawer);
            } else {
                listener.onDrawerClosed(drawer);
            }
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (isDrawer(child) && !isDrawerOpen(child)) {
            child.setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes are taken from any measure spec; the real layout throws unless both specs are
        // EXACTLY.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childHeight = MeasureSpec.makeMeasureSpec(height - lp.topMargin - lp.bottomMargin, MeasureSpec.EXACTLY);
            int childWidth = isDrawer(child)
                    ? getChildMeasureSpec(widthMeasureSpec, lp.leftMargin + lp.rightMargin, lp.width)
                    : MeasureSpec.makeMeasureSpec(width - lp.leftMargin - lp.rightMargin, MeasureSpec.EXACTLY);
            child.measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth();
            int left = lp.leftMargin;
            if (isDrawer(child)) {
                boolean right = (absoluteGravity(child) & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT;
                left = right ? (lp.m_Open ? width - w : width) : (lp.m_Open ? 0 : -w);
            }
            child.layout(left, lp.topMargin, left + w, lp.topMargin + child.getMeasuredHeight());
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (!isDrawer(child) && findOpenDrawer() != null) {
            canvas.drawColor(0x99000000);
        } else if (isDrawer(child) && isDrawerOpen(child) && m_Shadow != null && m_Shadow.getIntrinsicWidth() > 0) {
            m_Shadow.setBounds(child.getRight(), child.getTop(), child.getRight() + m_Shadow.getIntrinsicWidth(), child.getBottom());
            m_Shadow.draw(canvas);
        }
        return result;
    }

    // 開いたドロワーの外をタップすると閉じる
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View open = findOpenDrawer();
        return open != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN
                && (ev.getX() < open.getLeft() || ev.getX() >= open.getRight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            closeDrawers();
        }
        return true;
    }

    // 戻るキーは開いたドロワーを閉じる。開いたドロワーがなければそのまま通す
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK || findOpenDrawer() == null) {
            return super.dispatchKeyEvent(event);
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            closeDrawers();
        }
        return true;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }
}
