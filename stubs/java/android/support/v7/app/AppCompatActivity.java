// Stands in for the support library's android.support.v7.app.AppCompatActivity: its action bar is the framework's.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
    private ActionBar m_SupportActionBar;

    public ActionBar getSupportActionBar() {
        if (m_SupportActionBar == null && getActionBar() != null) {
            m_SupportActionBar = new ActionBar(getActionBar());
        }
        return m_SupportActionBar;
    }
}
