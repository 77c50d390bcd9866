// Stands in for the support library's android.support.v4.app.ActionBarDrawerToggle: the home item opens and closes the drawer.
package android.support.v4.app;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    private final Activity m_Host;
    private final DrawerLayout m_Drawer;
    private final int m_ImageRes;
    private final int m_OpenDesc;
    private final int m_CloseDesc;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        m_Host = activity;
        m_Drawer = drawerLayout;
        m_ImageRes = drawerImageRes;
        m_OpenDesc = openDrawerContentDescRes;
        m_CloseDesc = closeDrawerContentDescRes;
    }

    public void syncState() {
        ActionBar bar = m_Host.getActionBar();
        if (bar != null) {
            bar.setHomeAsUpIndicator(m_ImageRes);
            bar.setHomeActionContentDescription(m_Drawer.isDrawerOpen(GravityCompat.START) ? m_CloseDesc : m_OpenDesc);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        syncState();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null || item.getItemId() != android.R.id.home) {
            return false;
        }
        if (m_Drawer.isDrawerVisible(GravityCompat.START)) {
            m_Drawer.closeDrawer(GravityCompat.START);
        } else {
            m_Drawer.openDrawer(GravityCompat.START);
        }
        return true;
    }

    /**
     * Empty in this stub, whereas the support library's toggle moves its drawer indicator with the
     * slide offset.
     */
    @Override public void onDrawerSlide(View drawerView, float slideOffset) {}
    @Override public void onDrawerOpened(View drawerView) { syncState(); }
    @Override public void onDrawerClosed(View drawerView) { syncState(); }
    @Override public void onDrawerStateChanged(int newState) {}
}
