// Stands in for the support library's android.support.v4.view.ViewPager: the framework's own copy does the work.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

public class ViewPager extends com.android.internal.widget.ViewPager {
    public interface OnPageChangeListener extends com.android.internal.widget.ViewPager.OnPageChangeListener {}

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
