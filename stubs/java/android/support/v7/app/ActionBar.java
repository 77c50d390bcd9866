// Stands in for the support library's android.support.v7.app.ActionBar over the framework's android.app.ActionBar.
package android.support.v7.app;

import android.content.Context;

public class ActionBar {
    public static final int NAVIGATION_MODE_STANDARD = android.app.ActionBar.NAVIGATION_MODE_STANDARD;

    private final android.app.ActionBar m_Bar;

    ActionBar(android.app.ActionBar bar) {
        m_Bar = bar;
    }

    public void setTitle(int resId) { m_Bar.setTitle(resId); }
    public void setTitle(CharSequence title) { m_Bar.setTitle(title); }
    public void hide() { m_Bar.hide(); }
    public void show() { m_Bar.show(); }
    public Context getThemedContext() { return m_Bar.getThemedContext(); }
    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) { m_Bar.setDisplayHomeAsUpEnabled(showHomeAsUp); }
    public void setHomeButtonEnabled(boolean enabled) { m_Bar.setHomeButtonEnabled(enabled); }
    public void setNavigationMode(int mode) { m_Bar.setNavigationMode(mode); }
}
