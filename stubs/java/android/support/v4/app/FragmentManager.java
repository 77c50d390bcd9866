// Stands in for the support library's android.support.v4.app.FragmentManager over android.app.FragmentManager.
package android.support.v4.app;

public class FragmentManager {
    public static final int POP_BACK_STACK_INCLUSIVE = android.app.FragmentManager.POP_BACK_STACK_INCLUSIVE;

    final android.app.FragmentManager m_Manager;

    FragmentManager(android.app.FragmentManager manager) {
        m_Manager = manager;
    }

    static Fragment support(android.app.Fragment fragment) {
        return fragment instanceof FrameworkFragment ? ((FrameworkFragment) fragment).m_Fragment : null;
    }

    public FragmentTransaction beginTransaction() { return new FragmentTransaction(m_Manager); }
    public boolean executePendingTransactions() { return m_Manager.executePendingTransactions(); }
    public void popBackStack(String name, int flags) { m_Manager.popBackStack(name, flags); }
    public Fragment findFragmentByTag(String tag) { return support(m_Manager.findFragmentByTag(tag)); }

    public Fragment findFragmentById(int id) {
        for (android.app.Fragment fragment : m_Manager.getFragments()) {
            Fragment found = support(fragment);
            if (found != null && found.getId() == id) {
                return found;
            }
        }
        return null;
    }
}
