// Stands in for the support library's android.support.v4.app.DialogFragment: android.app.DialogFragment (FrameworkFragment) makes and shows the dialog.
package android.support.v4.app;

import android.app.Dialog;
import android.os.Bundle;

public class DialogFragment extends Fragment {
    public void show(FragmentManager manager, String tag) {
        host(manager.m_Manager).show(manager.m_Manager, tag);
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) { return m_Frame.createDefaultDialog(savedInstanceState); }
    public void setCancelable(boolean cancelable) { m_Frame.setCancelable(cancelable); }
    public Dialog getDialog() { return m_Frame.getDialog(); }
    public void dismiss() { m_Frame.dismiss(); }
}
