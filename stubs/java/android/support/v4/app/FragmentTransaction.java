// Stands in for the support library's android.support.v4.app.FragmentTransaction over android.app.FragmentTransaction.
package android.support.v4.app;

public class FragmentTransaction {
    private final android.app.FragmentManager m_Manager;
    final android.app.FragmentTransaction m_Transaction;

    FragmentTransaction(android.app.FragmentManager manager) {
        m_Manager = manager;
        m_Transaction = manager.beginTransaction();
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        m_Transaction.add(containerViewId, fragment.host(m_Manager));
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        m_Transaction.replace(containerViewId, fragment.host(m_Manager));
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        m_Transaction.remove(fragment.m_Frame);
        return this;
    }

    public int commit() { return m_Transaction.commit(); }
}
