// Stands in for the support library's fragment internals: the android.app fragment that carries a support Fragment through its lifecycle.
package android.support.v4.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class FrameworkFragment extends android.app.DialogFragment {
    Fragment m_Fragment;
    View m_LayoutView;

    public FrameworkFragment() {
        this(new Fragment());
    }

    FrameworkFragment(Fragment fragment) {
        m_Fragment = fragment;
    }

    Dialog createDefaultDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override public void onAttach(Context context) { super.onAttach(context); m_Fragment.onAttach(context); }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShowsDialog(getShowsDialog() && m_Fragment instanceof DialogFragment);
        m_Fragment.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return m_Fragment instanceof DialogFragment ? ((DialogFragment) m_Fragment).onCreateDialog(savedInstanceState) : super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = m_LayoutView;
        m_LayoutView = null;
        return view != null ? view : m_Fragment.onCreateView(inflater, container, savedInstanceState);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) { super.onViewCreated(view, savedInstanceState); m_Fragment.onViewCreated(view, savedInstanceState); }
    @Override public void onActivityCreated(Bundle savedInstanceState) { super.onActivityCreated(savedInstanceState); m_Fragment.onActivityCreated(savedInstanceState); }
    @Override public void onStart() { super.onStart(); m_Fragment.onStart(); }
    @Override public void onResume() { super.onResume(); m_Fragment.onResume(); }
    @Override public void onPause() { m_Fragment.onPause(); super.onPause(); }
    @Override public void onStop() { m_Fragment.onStop(); super.onStop(); }
    @Override public void onDestroyView() { m_Fragment.onDestroyView(); super.onDestroyView(); }
    @Override public void onDestroy() { m_Fragment.onDestroy(); super.onDestroy(); }
    @Override public void onDetach() { m_Fragment.onDetach(); super.onDetach(); }
    @Override public void onSaveInstanceState(Bundle outState) { super.onSaveInstanceState(outState); m_Fragment.onSaveInstanceState(outState); }
    @Override public void onConfigurationChanged(Configuration newConfig) { super.onConfigurationChanged(newConfig); m_Fragment.onConfigurationChanged(newConfig); }
    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) { m_Fragment.onCreateOptionsMenu(menu, inflater); }
    @Override public void onPrepareOptionsMenu(Menu menu) { m_Fragment.onPrepareOptionsMenu(menu); }
    @Override public boolean onOptionsItemSelected(MenuItem item) { return m_Fragment.onOptionsItemSelected(item); }
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) { m_Fragment.onActivityResult(requestCode, resultCode, data); }
}
