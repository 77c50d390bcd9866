// Stands in for the support library's android.support.v4.app.FragmentStatePagerAdapter: pages are fragments added to the manager with the pager as container.
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class FragmentStatePagerAdapter extends PagerAdapter {
    private final FragmentManager m_Manager;
    private final ArrayList<Fragment> m_Pages = new ArrayList<Fragment>();
    private FragmentTransaction m_Transaction;

    public FragmentStatePagerAdapter(FragmentManager fm) {
        m_Manager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (position < m_Pages.size() && m_Pages.get(position) != null) {
            return m_Pages.get(position);
        }
        Fragment fragment = getItem(position);
        while (m_Pages.size() <= position) {
            m_Pages.add(null);
        }
        m_Pages.set(position, fragment);
        transaction().add(container.getId(), fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (position < m_Pages.size()) {
            m_Pages.set(position, null);
        }
        // No fragment state is saved here, so a page destroyed and later rebuilt through getItem
        // starts fresh; the real adapter keeps each removed page's saved state.
        transaction().remove((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (m_Transaction != null) {
            m_Transaction.m_Transaction.commitNowAllowingStateLoss();
            m_Transaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    private FragmentTransaction transaction() {
        if (m_Transaction == null) {
            m_Transaction = m_Manager.beginTransaction();
        }
        return m_Transaction;
    }
}
