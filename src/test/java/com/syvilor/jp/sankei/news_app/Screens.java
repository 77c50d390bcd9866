package com.syvilor.jp.sankei.news_app;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.syvilor.jp.sankei.news_app.data.TabData;
import com.syvilor.jp.sankei.news_app.enums.ShowType;
import com.syvilor.jp.sankei.news_app.start.Driver;
import com.syvilor.jp.sankei.news_app.utility.Utility;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Steps and looks shared by the news-screen job tests. */
class Screens {

    /** The news screen after the first start, the new tab added. */
    static Driver main(boolean tablet) throws Exception {
        // Answers the news screen's offer of the new tab.
        Driver d = Flow.toMain(tablet);
        d.run("click 追加する");
        return d;
    }

    /** Names of the tabs the app stored with the given show type, in order. */
    static List<String> tabs(ShowType type) {
        List<String> names = new ArrayList<>();
        // What the app stored, not what the screen shows.
        for (TabData t : Utility.getTabList(RuntimeEnvironment.getApplication(), type)) {
            names.add(t.m_strName);
        }
        return names;
    }

    /** Installs an app of another maker whose one activity takes the action (with a data scheme or type, if given). */
    static void install(String pkg, String action, String category, String scheme, String type) throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName cn = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(cn);
        IntentFilter filter = new IntentFilter(action);
        // above the app's own filter for links to its site
        filter.setPriority(1);
        filter.addCategory(category);
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        if (type != null) {
            filter.addDataType(type);
        }
        pm.addIntentFilterForActivity(cn, filter);
    }

    /** The shown list of the top activity. */
    static ListView list(Driver d) {
        // The first shown ListView in view order; lists that aren't shown are skipped.
        return find(d.top().getWindow().getDecorView(), ListView.class, list -> true);
    }

    /** The shown list of the top activity whose adapter, under the wrapper for its header, is of the given kind. */
    static ListView list(Driver d, Class<? extends ListAdapter> kind) {
        // Only lists whose adapter is wrapped (as a ListView does once headers are added) can
        // match.
        return find(d.top().getWindow().getDecorView(), ListView.class, list -> list.getAdapter() instanceof WrapperListAdapter
                && kind.isInstance(((WrapperListAdapter) list.getAdapter()).getWrappedAdapter()));
    }

    /** The items of the rows a list shows, its headers and footers left out. */
    static List<Object> shown(ListView list) {
        List<Object> items = new ArrayList<>();
        // Positions count headers: start at the first visible row but after the headers, and stop
        // before the footers. With 1 header, 2 footers, 10 items and rows 0 to 5 visible,
        // positions 1 to 5 are read.
        for (int p = Math.max(list.getFirstVisiblePosition(), list.getHeaderViewsCount());
                p <= list.getLastVisiblePosition() && p < list.getCount() - list.getFooterViewsCount(); p++) {
            items.add(list.getItemAtPosition(p));
        }
        return items;
    }

    /** The first shown view of a kind under v that passes which. */
    static <T extends View> T find(View v, Class<T> kind, Predicate<T> which) {
        // A view not shown hides all under it, so its children aren't searched.
        if (!v.isShown()) {
            return null;
        }
        if (kind.isInstance(v) && which.test(kind.cast(v))) {
            return kind.cast(v);
        }
        // Depth first, children in index order; the first match wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), kind, which);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
