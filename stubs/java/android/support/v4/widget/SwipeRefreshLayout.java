// Stands in for the support library's android.support.v4.widget.SwipeRefreshLayout: a downward pull from the top of its child calls onRefresh.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeRefreshLayout extends ViewGroup {
    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener m_Listener;
    private boolean m_Refreshing;
    private boolean m_Pulling;
    private float m_DownY;
    private final int m_TouchSlop;
    private final float m_PullDistance;
    private final Paint m_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_TouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        m_PullDistance = 64 * getResources().getDisplayMetrics().density;
        m_Paint.setColor(Color.GRAY);
    }

    public void setOnRefreshListener(OnRefreshListener listener) { m_Listener = listener; }
    public boolean isRefreshing() { return m_Refreshing; }

    public void setRefreshing(boolean refreshing) {
        m_Refreshing = refreshing;
        invalidate();
    }

    /**
     * Only the first color is used, for a still circle; the real layout cycles through all the
     * colors in its spinner.
     */
    public void setColorSchemeColors(int... colors) {
        if (colors.length > 0) {
            m_Paint.setColor(colors[0]);
        }
    }

    private boolean canChildScrollUp() {
        return getChildCount() > 0 && getChildAt(0).canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || m_Refreshing || canChildScrollUp()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                m_DownY = ev.getY();
                m_Pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                m_Pulling = ev.getY() - m_DownY > m_TouchSlop;
                break;
        }
        return m_Pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                m_DownY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (m_Pulling && ev.getY() - m_DownY > m_PullDistance && !m_Refreshing) {
                    setRefreshing(true);
                    if (m_Listener != null) {
                        m_Listener.onRefresh();
                    }
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                m_Pulling = false;
                break;
            default:
                m_Pulling |= ev.getY() - m_DownY > m_TouchSlop;
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0, height = 0;
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            child.measure(getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), LayoutParams.MATCH_PARENT),
                    getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), LayoutParams.MATCH_PARENT));
            width = child.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
            height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() > 0) {
            getChildAt(0).layout(getPaddingLeft(), getPaddingTop(), r - l - getPaddingRight(), b - t - getPaddingBottom());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (m_Refreshing) {
            // A plain circle stands in for the spinner, with no animation and no indicator that
            // follows the finger during a pull.
            canvas.drawCircle(getWidth() / 2f, m_PullDistance, m_PullDistance / 3, m_Paint);
        }
    }
}
