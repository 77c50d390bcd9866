// Stands in for the support library's android.support.v4.app.Fragment: a framework fragment (FrameworkFragment) carries it through android.app's FragmentManager.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    FrameworkFragment m_Frame = new FrameworkFragment(this);
    int m_LayoutId;
    private Fragment m_Target;

    // The framework fragment to add to fm; one still held by another manager keeps a blank fragment instead.
    FrameworkFragment host(android.app.FragmentManager fm) {
        android.app.FragmentManager old = m_Frame.getFragmentManager();
        if (old != null && old != fm) {
            FrameworkFragment frame = new FrameworkFragment(this);
            frame.setArguments(m_Frame.getArguments());
            m_Frame.m_Fragment = new Fragment();
            m_Frame = frame;
        }
        return m_Frame;
    }

    static FragmentManager manager(android.app.FragmentManager fm) {
        return fm == null ? null : new FragmentManager(fm);
    }

    public void setArguments(Bundle args) { m_Frame.setArguments(args); }
    public Bundle getArguments() { return m_Frame.getArguments(); }
    public FragmentActivity getActivity() { return (FragmentActivity) m_Frame.getActivity(); }
    public Context getContext() { return m_Frame.getContext(); }
    public Resources getResources() { return m_Frame.getResources(); }
    public final String getString(int resId) { return m_Frame.getString(resId); }
    public final String getString(int resId, Object... formatArgs) { return m_Frame.getString(resId, formatArgs); }
    /**
     * Each call wraps the manager in a new FragmentManager, whereas the support library returns
     * the same manager every time.
     */
    public FragmentManager getFragmentManager() { return manager(m_Frame.getFragmentManager()); }
    public FragmentManager getChildFragmentManager() { return manager(m_Frame.getChildFragmentManager()); }

    public View getView() {
        View view = m_Frame.getView();
        return view != null ? view : m_Frame.m_LayoutView;
    }

    public boolean isAdded() { return m_Frame.isAdded(); }
    public String getTag() { return m_Frame.getTag(); }
    public int getId() { return m_LayoutId != 0 ? m_LayoutId : m_Frame.getId(); }
    public void setHasOptionsMenu(boolean hasMenu) { m_Frame.setHasOptionsMenu(hasMenu); }
    /**
     * The request code is dropped here, whereas the support library keeps it for
     * getTargetRequestCode.
     */
    public void setTargetFragment(Fragment fragment, int requestCode) { m_Target = fragment; }
    public Fragment getTargetFragment() { return m_Target; }
    public void startActivity(Intent intent) { m_Frame.startActivity(intent); }
    public void startActivityForResult(Intent intent, int requestCode) { m_Frame.startActivityForResult(intent, requestCode); }

    public void onAttach(Context context) {
        if (context instanceof Activity) {
            onAttach((Activity) context);
        }
    }

    public void onAttach(Activity activity) {}
    public void onCreate(Bundle savedInstanceState) {}
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { return null; }
    public void onViewCreated(View view, Bundle savedInstanceState) {}
    public void onActivityCreated(Bundle savedInstanceState) {}
    public void onStart() {}
    public void onResume() {}
    public void onPause() {}
    public void onStop() {}
    public void onDestroyView() {}
    public void onDestroy() {}
    public void onDetach() {}
    public void onSaveInstanceState(Bundle outState) {}
    public void onConfigurationChanged(Configuration newConfig) {}
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {}
    public void onPrepareOptionsMenu(Menu menu) {}
    public boolean onOptionsItemSelected(MenuItem item) { return false; }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
}
