// Stands in for the support library's android.support.v4.view.PagerAdapter: the framework's own copy does the work.
package android.support.v4.view;

public abstract class PagerAdapter extends com.android.internal.widget.PagerAdapter {}
