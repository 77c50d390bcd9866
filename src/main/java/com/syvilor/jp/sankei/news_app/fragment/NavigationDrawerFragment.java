/*
 * Runs the app's side drawer menu. It builds a fixed list of menu rows, draws them through an
 * adapter that sizes everything by Utility.getScale(), and passes each tap to the host activity
 * through NavigationDrawerCallbacks. The host must call setUp once the fragment's view exists, to
 * bind the DrawerLayout and the action bar toggle; until then selectItem only records the
 * position. The selected position survives recreation through saved state, and a preference flag
 * records whether the user has ever opened the drawer, so it opens by itself only while that flag
 * is false. The fragment also adds an options menu whose stop item follows NewsFragment's static
 * download state.
 */
package com.syvilor.jp.sankei.news_app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.syvilor.jp.sankei.news_app.R;
import com.syvilor.jp.sankei.news_app.data.MenuData;
import com.syvilor.jp.sankei.news_app.enums.ScreenType;
import com.syvilor.jp.sankei.news_app.utility.GoogleAnalyticsApplication;
import com.syvilor.jp.sankei.news_app.utility.Pref;
import com.syvilor.jp.sankei.news_app.utility.Utility;

import java.util.ArrayList;

public class NavigationDrawerFragment extends Fragment {
    /**
     * Bundle key under which onSaveInstanceState stores the selected row and onCreate reads it
     * back.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
    /**
     * Preference key. It is written as true the first time the drawer opens and read in onCreate.
     */
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

    private NavigationDrawerCallbacks m_Callbacks;
    private ActionBarDrawerToggle m_DrawerToggle;

    private DrawerLayout m_DrawerLayout;
    private ListView m_DrawerListView;
    private View m_FragmentContainerView;
    /**
     * Stop item, captured in onCreateOptionsMenu. It stays null until the menu is built, which is
     * why setStopButtonVisible checks for null.
     */
    MenuItem m_StopButton;
    /**
     * -1 means nothing has been selected yet. On a fresh start this value goes to selectItem and
     * to setItemChecked.
     */
    private int m_CurrentSelectedPosition = -1;
    /**
     * True when state was restored. setUp then skips opening the drawer on its own.
     */
    private boolean m_FromSavedInstanceState;
    private boolean m_UserLearnedDrawer;

    /**
     * Rows built in onCreateView. Callback positions are indexes into this list, and setMenuData
     * replaces entries in place.
     */
    private ArrayList<MenuData> m_List;
    private MenuDataAdapter m_Adapter;

    /**
     * Label rows, those with m_bLabelFlg set, act as section headers: gray, no arrow and not
     * clickable.
     */
    private class MenuDataAdapter extends ArrayAdapter<MenuData> {
        public MenuDataAdapter(Context context, int resource, ArrayList<MenuData> objects) {
            super(context, resource, objects);
        }

        /**
         * Views are recycled through convertView, so both branches below set visibility and
         * background; otherwise a reused label row could keep its gray look on a normal row. With
         * a scale of 1.5, the row height is 150 px, the left margin 45 px and the text 72 px.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                v = inflater.inflate(R.layout.menu_row, null);
            }

            MenuData item = getItem(position);

			TextView txtTitle = (TextView)v.findViewById(R.id.title);
			LayoutParams params = (LayoutParams)txtTitle.getLayoutParams();
			params.height = (int)(100*Utility.getScale());
            params.leftMargin = (int)(30*Utility.getScale());
            txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX ,48*Utility.getScale());
            txtTitle.setText(item.m_strTitle);
            TextView txtSetting = (TextView)v.findViewById(R.id.setting);
            params = (LayoutParams)txtSetting.getLayoutParams();
			params.height = (int)(100*Utility.getScale());
            txtSetting.setTextSize(TypedValue.COMPLEX_UNIT_PX ,48*Utility.getScale());
            txtSetting.setText(item.m_strSetting);

			ImageView arrow = (ImageView)v.findViewById(R.id.arrow_img);
			// Normal row: shows an arrow sized 48 scaled pixels and takes a pressable background.
			if( item.m_bLabelFlg == false ) {
				arrow.setVisibility(View.VISIBLE);
                params = (LayoutParams)arrow.getLayoutParams();
                params.width = (int)(48 * Utility.getScale());
                params.height = (int) (48 * Utility.getScale());
                v.setBackgroundResource(R.drawable.btn_layout);
			}
			else {
				arrow.setVisibility(View.GONE);
                v.setBackgroundColor(Color.GRAY);
			}
            return v;
        }

        @Override
        public boolean isEnabled(int position) {
        	MenuData data = getItem(position);

        	if( data.m_strSetting != null && data.m_strSetting.equals(getString(R.string.app_install)) )
        		return false;

        	if( data.m_bLabelFlg )
        		return false;
        	else
        		return true;
        }
    }

    @Deprecated
    public NavigationDrawerFragment() {
    }

    public interface NavigationDrawerCallbacks {
        boolean onNavigationDrawerItemSelected(int position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onAttach has already run, so m_Callbacks is set here, but setUp has not, so selectItem
        // can notify the host yet cannot close the drawer.
        super.onCreate(savedInstanceState);

        // Read in the flag indicating whether or not the user has demonstrated awareness of the
        // drawer.

        m_UserLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(PREF_USER_LEARNED_DRAWER, false);

        if (savedInstanceState != null) {
            // Replaces the -1 default with the row that was selected before recreation.
            m_CurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            m_FromSavedInstanceState = true;
        }

        // Select either the default item (-1) or the last selected item.
        selectItem(m_CurrentSelectedPosition);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Indicate that this fragment would like to influence the set of actions in the action bar.
        setHasOptionsMenu(true);
        // Closes the drawer only if setUp has already bound the layout and container.
        if( m_DrawerLayout != null && m_FragmentContainerView != null )
        	m_DrawerLayout.closeDrawer(m_FragmentContainerView);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root of the inflated layout is the ListView itself, and it is returned as the
        // fragment's view.
        m_DrawerListView = (ListView) inflater.inflate(
                R.layout.fragment_navigation_drawer, container, false);
        m_DrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });

        Utility.isInstall(getActivity(), "com.twitter.android");
        Utility.isInstall(getActivity(), "com.facebook.katana");
        Utility.isInstall(getActivity(), "jp.naver.line.android");

        // Final order is 17 rows; labels sit at positions 1, 4 and 7, so, for example, the bug
        // report row is position 9. Inserting a row shifts every later position the host receives.
        m_List = new ArrayList<MenuData>(27);
        MenuData data = new MenuData(getString(R.string.menu_information));
        m_List.add(data);
        data = new MenuData(getString(R.string.menu_genre), true);
        m_List.add(data);
        data = new MenuData(getString(R.string.menu_genre_setting));
        m_List.add(data);
        data = new MenuData(getString(R.string.menu_news_list_layout));
        m_List.add(data);

        data = new MenuData(getString(R.string.menu_recommend_app), true);
        m_List.add(data);
        data = new MenuData(getString(R.string.menu_sankei_news));
        m_List.add(data);
        data = new MenuData(getString(R.string.menu_evening_paper_fuji));
        m_List.add(data);

        data = new MenuData(getString(R.string.menu_about_app), true);
        m_List.add(data);
        data = new MenuData(getString(R.string.menu_how_to_app));
        m_List.add(data);
        data = new MenuData(getString(R.string.menu_bug_report));
        m_List.add(data);
        data = new MenuData(getString(R.string.menu_advice));
        m_List.add(data);
        data = new MenuData(getString(R.string.menu_user_information));
        m_List.add(data);
        data = new MenuData(getString(R.string.menu_company));
        m_List.add(data);

        data = new MenuData(getString(R.string.menu_policy));
        m_List.add(data);
        data = new MenuData(getString(R.string.menu_privacy_policy));
        m_List.add(data);
        data = new MenuData(getString(R.string.menu_intellectual_property_right_policy));
        m_List.add(data);

        data = new MenuData(getString(R.string.menu_app_information));
        m_List.add(data);

        // Uses the action bar's themed context. The resource id is 0 because getView inflates
        // menu_row itself.
        m_Adapter = new MenuDataAdapter(getActionBar().getThemedContext(), 0, m_List);
        m_DrawerListView.setAdapter(m_Adapter);
        // Marks the current or restored selection in the list.
        m_DrawerListView.setItemChecked(m_CurrentSelectedPosition, true);

        return m_DrawerListView;
    }

    /**
     * Returns false before setUp, when no DrawerLayout is bound yet.
     */
    public boolean isDrawerOpen() {
        return m_DrawerLayout != null && m_DrawerLayout.isDrawerOpen(m_FragmentContainerView);
    }

    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // fragmentId must name this fragment's container in the activity layout, which must be a
        // DrawerLayout child, since its params are cast to DrawerLayout.LayoutParams. Its width
        // becomes 720 scaled pixels.
        m_FragmentContainerView = getActivity().findViewById(fragmentId);
        DrawerLayout.LayoutParams params = (android.support.v4.widget.DrawerLayout.LayoutParams)m_FragmentContainerView.getLayoutParams();
        params.width = (int)(720 * Utility.getScale());

        m_DrawerLayout = drawerLayout;

        m_DrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the navigation drawer and the action bar app icon.
        m_DrawerToggle = new ActionBarDrawerToggle(
                getActivity(),                    /* host Activity */
                m_DrawerLayout,                    /* DrawerLayout object */
                R.drawable.ic_drawer,             /* nav drawer image to replace 'Up' caret */
                R.string.navigation_drawer_open,  /* "open drawer" description for accessibility */
                R.string.navigation_drawer_close  /* "close drawer" description for accessibility */
        ) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Drawer events can arrive after the fragment is detached, when getActivity()
                // would be null.
                if (!isAdded()) {
                    return;
                }

                getActivity().supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }

                // Only the first open writes the flag; afterwards setUp no longer opens the drawer
                // by itself.
                if (!m_UserLearnedDrawer) {
                    // The user manually opened the drawer; store this flag to prevent auto-showing
                    // the navigation drawer automatically in the future.
                    m_UserLearnedDrawer = true;
                    SharedPreferences sp = PreferenceManager
                            .getDefaultSharedPreferences(getActivity());
                    sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).commit();
                }

                getActivity().supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()

                // Tracking.
                GoogleAnalyticsApplication app = (GoogleAnalyticsApplication)getActivity().getApplication();
                app.sendScreenView( ScreenType.MENU.getScreenName());
            }
        };

        // If the user hasn't 'learned' about the drawer, open it to introduce them to the drawer,
        // per the navigation drawer design guidelines.
        if (!m_UserLearnedDrawer && !m_FromSavedInstanceState) {
            // Opens the drawer on first use, when the user has never opened it and state was not
            // restored.
            m_DrawerLayout.openDrawer(m_FragmentContainerView);
        }

        // Defer code dependent on restoration of previous instance state.
        m_DrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                // Runs after pending layout, so the toggle icon reflects the drawer's real state,
                // including an open done just above.
                m_DrawerToggle.syncState();
            }
        });

        // Without this registration the toggle never receives onDrawerOpened or onDrawerClosed.
        m_DrawerLayout.setDrawerListener(m_DrawerToggle);
    }

    /**
     * Stores the position first, so it is saved even if no host is attached. A true return from
     * the host asks for the drawer to close, which happens only once setUp has bound the layout.
     */
    private void selectItem(int position) {
        m_CurrentSelectedPosition = position;
        if (m_Callbacks != null) {
        	if( m_Callbacks.onNavigationDrawerItemSelected(m_CurrentSelectedPosition) )
        		if( m_DrawerLayout != null )
        			m_DrawerLayout.closeDrawer(m_FragmentContainerView);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            m_Callbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            // Rethrown with a message naming the interface the host activity must implement.
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that selectItem after detach does not call back into the departed activity.
        m_Callbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate on recreation.
        outState.putInt(STATE_SELECTED_POSITION, m_CurrentSelectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Keeps the toggle's icon in step with rotation and other configuration changes.
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        m_DrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The stop button is shown only while a news download is running and an update time is stored.
           inflater.inflate(R.menu.global, menu);
           m_StopButton = menu.findItem(R.id.stop);
           // && binds tighter than ||, so this reads as "first flag, or (task not finished and not
           // cancelled)". When m_bFirstFlg is true, the task is never inspected, even if it is
           // null.
           if( NewsFragment.m_bFirstFlg || (NewsFragment.m_NewsDownloadTask !=null && NewsFragment.m_NewsDownloadTask.getStatus() != AsyncTask.Status.FINISHED ) && !NewsFragment.m_NewsDownloadTask.isCancelled() )
           {
		      // A stored UPDATE_TIME of 0 or less keeps the stop item hidden, even while a
		      // download runs.
		      if( Pref.getLong(getActivity(), "UPDATE_TIME", 0) > 0 ) {
            	   m_StopButton.setVisible(true);
               }
               else
            	   m_StopButton.setVisible(false);
           }
           else {
        	   m_StopButton.setVisible(false);
           }
           showGlobalContextActionBar();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button press to open or close the drawer.
        if (m_DrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        if (item.getItemId() == R.id.stop) {
            // Stops the news download through NewsFragment's static task.
            NewsFragment.stopNewsDownloadTask();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Per the navigation drawer design guidelines, updates the action bar to show the global app
     * 'context', rather than just what's in the current screen.
     */
    private void showGlobalContextActionBar() {
        ActionBar actionBar = getActionBar();
        // Standard mode removes any tab or list navigation a screen may have set, so the bar shows
        // the app-wide context.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    }

    private ActionBar getActionBar() {
        // Requires the host to be an AppCompatActivity; otherwise this cast throws.
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }
    
    /**
     * Works only after onCreateView has built the list and adapter; position must be 0 to 16, or
     * set throws. notifyDataSetChanged redraws the rows.
     */
    public void setMenuData( int position, MenuData newdata ) {
    	m_List.set(position, newdata);
    	m_Adapter.notifyDataSetChanged();
    	m_DrawerListView.invalidate();
    }
    
    /**
     * Does nothing until the options menu exists. Any exception from setVisible is logged through
     * Utility.Trace rather than thrown.
     */
    public void setStopButtonVisible( boolean bFlg )
    {
    	if( m_StopButton != null ) {
    		try {
    			m_StopButton.setVisible( bFlg );
    		} catch(Exception e) {
    			Utility.Trace(e);
    		}
    	}
    }
}
