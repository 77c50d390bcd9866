// Stands in for the support library's android.support.v4.app.FragmentActivity: android.app.Activity's own fragment host does the dispatch.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.View;
import android.view.ViewGroup;

public class FragmentActivity extends Activity {
    private FragmentManager m_SupportFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 保存されたフラグメントは復元しない (アプリが作り直す)
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:fragments");
        }
        super.onCreate(savedInstanceState);
    }

    public FragmentManager getSupportFragmentManager() {
        if (m_SupportFragmentManager == null) {
            m_SupportFragmentManager = new FragmentManager(getFragmentManager());
        }
        return m_SupportFragmentManager;
    }

    public void supportInvalidateOptionsMenu() {
        invalidateOptionsMenu();
    }

    // <fragment android:name="..." android:id="..."/> in this activity's layouts
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if (!"fragment".equals(name)) {
            return super.onCreateView(parent, name, context, attrs);
        }
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.name, android.R.attr.id, android.R.attr.tag});
        String className = a.getString(0);
        int id = a.getResourceId(1, View.NO_ID);
        String tag = a.getString(2);
        a.recycle();
        if (className == null) {
            className = attrs.getAttributeValue(null, "class");
        }
        // This stub does not check for an id or tag; the support library throws
        // IllegalArgumentException for a <fragment> that has neither.
        Fragment fragment;
        try {
            fragment = (Fragment) Class.forName(className, true, getClassLoader()).getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new InflateException(attrs.getPositionDescription() + ": " + className, e);
        }
        fragment.m_LayoutId = id;
        FrameworkFragment frame = fragment.host(getFragmentManager());
        getFragmentManager().beginTransaction().add(frame, tag).commitNow();
        View view = frame.getView();
        if (view == null) {
            view = frame.m_LayoutView = fragment.onCreateView(getLayoutInflater(), (ViewGroup) parent, null);
        }
        view.setId(id);
        return view;
    }
}
