package com.syvilor.jp.sankei.news_app.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActionBar;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import newsservice.NewsService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The host's part of the start: launches the app as the launcher would, keeps its activity stack,
 * plays a person's commands (touches, keys, the notification shade, links from outside), lets the
 * app run until it rests, and prints the screen (and saves it as a PNG under target/screens).
 */
public class Driver {

    public static final String HELP = "commands: click <id|text>, set <id> <value>, swipe left|right, pull, drag <from> <to>, home, "
            + "menu <item id>, back, push <id> <url> <message>, notification, open <uri>, wait <seconds>, quit";
    private static final long QUIET_MS = 600, TIMEOUT_MS = 60000;

    /** Errors the app threw while the driver ran it. */
    public final List<Throwable> errors = new ArrayList<>();
    /** Intents the app sent outside itself (mail, browser, store, share, other apps), oldest first. */
    public final List<Intent> outside = new ArrayList<>();

    private final Application m_App = RuntimeEnvironment.getApplication();
    private final String m_Package = m_App.getPackageName();
    private final PackageManager m_PM = m_App.getPackageManager();
    private final ArrayList<Entry> m_Stack = new ArrayList<>();
    private final File m_ScreenDir = new File(System.getProperty("start.screens", "target/screens"));
    private final Rect m_Rect = new Rect();
    private Activity m_Last;
    private int m_nScreen, m_nToasts, m_nOutside;

    private static class Entry {
        ActivityController<? extends Activity> c;
        ActivityInfo info;
        Entry caller;
        int requestCode;
        boolean stopped;
        Activity a() { return c.get(); }
    }

    /** A command the driver could not carry out (nothing to click, bad arguments...). */
    private static class Miss extends RuntimeException {
        Miss(String message) { super(message); }
    }

    /** Starts the news service stand-in and the app's launcher activity, on a phone or a tablet screen. */
    public static Driver launch(boolean tablet) throws Exception {
        Driver d = new Driver();
        if (tablet) {
            RuntimeEnvironment.setQualifiers("w800dp-h1280dp-xhdpi");
            // Utility.isTablet: 6.5 inches or more and no telephone
            shadowOf((TelephonyManager) d.m_App.getSystemService(Context.TELEPHONY_SERVICE)).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        }
        NewsService.start();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(d.m_Package);
        ResolveInfo ri = d.m_PM.resolveActivity(main, 0);
        if (ri == null) {
            throw new IllegalStateException("no launcher activity in the manifest");
        }
        d.start(main.setClassName(d.m_Package, ri.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1, null);
        d.settle();
        d.print("launch" + (tablet ? " --tablet" : ""), null);
        return d;
    }

    /** Plays one command line, lets the app rest, prints the screen and returns it. */
    public String run(String line) {
        String[] w = line.trim().split("\\s+", 2);
        String arg = w.length > 1 ? w[1] : "", note = null;
        try {
            switch (w[0]) {
                case "": return "";
                case "click": note = click(arg); break;
                case "set": set(arg); break;
                case "swipe": note = swipe(arg); break;
                case "pull": pull(); break;
                case "drag": drag(arg); break;
                case "home": shadowOf(top()).clickMenuItem(android.R.id.home); break;
                case "menu": menu(arg); break;
                case "back": back(); break;
                case "push": push(arg); break;
                case "notification": notification(); break;
                case "open": start(new Intent(Intent.ACTION_VIEW, Uri.parse(arg)).addCategory(Intent.CATEGORY_BROWSABLE)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1, null); break;
                case "wait": ShadowSystemClock.advanceBy(Duration.ofMillis((long) (Double.parseDouble(arg) * 1000))); break;
                default: System.out.println(HELP); return HELP;
            }
        } catch (Miss | IllegalArgumentException | IndexOutOfBoundsException e) {
            System.out.println("? " + e.getMessage());
            return "? " + e.getMessage();
        } catch (Throwable e) {
            error(e);
        }
        settle();
        return print(line, note);
    }

    /** The activity on top, or null when the app has closed. */
    public Activity top() {
        return m_Stack.isEmpty() ? null : m_Stack.get(m_Stack.size() - 1).a();
    }

    /** The screen as text: the top activity, its action bar, visible texts and lists, dialogs, toasts, notifications, outside intents. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        Activity a = top();
        if (a == null) {
            sb.append("(the app has closed)\n");
        } else {
            sb.append(a.getClass().getSimpleName());
            ActionBar bar = a.getActionBar();
            if (bar != null && bar.isShowing()) {
                sb.append("  [").append(bar.getTitle()).append("]");
                Menu menu = shadowOf(a).getOptionsMenu();
                for (int i = 0; menu != null && i < menu.size(); i++) {
                    if (menu.getItem(i).isVisible()) {
                        sb.append("  menu ").append(name(menu.getItem(i).getItemId())).append(" (").append(menu.getItem(i).getTitle()).append(")");
                    }
                }
            }
            sb.append('\n');
            walk(a.getWindow().getDecorView(), sb, "  ");
        }
        for (Dialog d : dialogs()) {
            sb.append("  dialog:\n");
            walk(d.getWindow().getDecorView(), sb, "    ");
        }
        if (ShadowToast.shownToastCount() > m_nToasts) {
            sb.append("  toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        for (StatusBarNotification n : notifications().getActiveNotifications()) {
            Bundle x = n.getNotification().extras;
            sb.append("  notification: ").append(x.getCharSequence(Notification.EXTRA_TITLE)).append(" | ").append(x.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
        }
        for (Intent i : outside.subList(m_nOutside, outside.size())) {
            sb.append("  outside: ").append(describe(i)).append('\n');
        }
        return sb.toString();
    }

    private String print(String command, String note) {
        String s = screen();
        String png = png();
        m_nToasts = ShadowToast.shownToastCount();
        m_nOutside = outside.size();
        StringBuilder sb = new StringBuilder("== ").append(command).append('\n');
        if (note != null) {
            sb.append("  (").append(note).append(")\n");
        }
        sb.append(s);
        if (png != null) {
            sb.append("  png: ").append(png).append('\n');
        }
        System.out.print(sb);
        System.out.flush();
        return s;
    }

    // --- the activity stack ---

    private void start(Intent intent, int requestCode, Entry caller) throws Exception {
        ComponentName cn = intent.getComponent();
        if (cn == null && !Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            ResolveInfo ri = m_PM.resolveActivity(intent, 0);
            cn = ri == null ? null : new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
        }
        if (cn == null || !m_Package.equals(cn.getPackageName())) {
            outside.add(intent);
            return;
        }
        intent = new Intent(intent).setComponent(cn);
        ActivityInfo info = m_PM.getActivityInfo(cn, 0);
        int flags = intent.getFlags();
        boolean singleTop = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        boolean singleTask = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
        Entry same = null;
        for (Entry e : m_Stack) {
            if (e.info.name.equals(info.name) && !e.a().isFinishing()) {
                same = e;
            }
        }
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (Entry e : m_Stack) {
                e.a().finish();
            }
            same = null;
        } else if (same != null && (singleTask || (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)) {
            for (Entry e : m_Stack.subList(m_Stack.indexOf(same) + 1, m_Stack.size())) {
                e.a().finish();
            }
            if (!singleTask && !singleTop) {
                same.a().finish();
                same = null;
            }
        } else if (!(same != null && singleTop && same == m_Stack.get(m_Stack.size() - 1))) {
            same = null;
        }
        if (same != null) {
            reap();
            same.c.pause().newIntent(intent).resume();
            return;
        }
        Entry top = m_Stack.isEmpty() ? null : m_Stack.get(m_Stack.size() - 1);
        if (top != null && !top.a().isFinishing()) {
            top.c.pause();
        }
        Entry e = new Entry();
        e.c = Robolectric.buildActivity(Class.forName(cn.getClassName()).asSubclass(Activity.class), intent);
        e.info = info;
        e.caller = caller;
        e.requestCode = requestCode;
        m_Last = e.a();
        m_Stack.add(e);
        e.c.setup().windowFocusChanged(true);
        if (top != null && !top.a().isFinishing()) {
            top.c.windowFocusChanged(false).stop();
            top.stopped = true;
            if ((top.info.flags & ActivityInfo.FLAG_NO_HISTORY) != 0) {
                top.a().finish();
            }
        }
        reap();
    }

    /** Takes the finished activities off the stack, hands results back and shows the one under a finished top. */
    private void reap() {
        for (int i = m_Stack.size() - 1; i >= 0; i--) {
            if (i >= m_Stack.size() || !m_Stack.get(i).a().isFinishing()) {
                continue;
            }
            Entry e = m_Stack.remove(i);
            boolean wasTop = i == m_Stack.size();
            if (wasTop && !e.stopped) {
                e.c.pause();
            }
            Entry under = wasTop && !m_Stack.isEmpty() ? m_Stack.get(m_Stack.size() - 1) : null;
            if (under != null && under.stopped && !under.a().isFinishing()) {
                under.c.restart();
                under.stopped = false;
            }
            if (e.caller != null && e.requestCode >= 0 && m_Stack.contains(e.caller)) {
                ShadowActivity s = shadowOf(e.a());
                shadowOf(e.caller.a()).callOnActivityResult(e.requestCode, s.getResultCode(), s.getResultIntent());
            }
            if (under != null && !under.a().isFinishing()) {
                under.c.resume().windowFocusChanged(true);
            }
            if (!e.stopped) {
                e.c.stop();
            }
            e.c.destroy();
        }
    }

    /** Starts the activities the app asked for and takes away the finished ones; true if anything changed. */
    private boolean pump() throws Exception {
        boolean changed = false;
        ShadowActivity.IntentForResult r;
        while (m_Last != null && (r = shadowOf(m_Last).getNextStartedActivityForResult()) != null) {
            Entry top = m_Stack.isEmpty() ? null : m_Stack.get(m_Stack.size() - 1);
            start(r.intent, r.requestCode, top);
            changed = true;
        }
        for (Entry e : m_Stack) {
            changed |= e.a().isFinishing();
        }
        reap();
        return changed;
    }

    // --- letting the app run until it rests ---

    /** Runs the main looper with the clock following real time until the screen stays the same, no AsyncTask runs and no activity comes or goes. */
    private void settle() {
        long end = now() + TIMEOUT_MS, prev = now(), quiet = prev;
        String last = null;
        while (true) {
            long now = now();
            boolean busy = step(Math.max(1, Math.min(100, now - prev)));
            prev = now;
            ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
            busy |= pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
            String s;
            try {
                s = screen();
            } catch (RuntimeException e) {
                s = e.toString();
            }
            if (Boolean.getBoolean("start.debug")) System.out.println("DBG " + now + " busy=" + busy + " active=" + pool.getActiveCount() + " top=" + top() + " same=" + s.equals(last));
            if (busy || !s.equals(last)) {
                quiet = now;
                last = s;
            } else if (now - quiet > QUIET_MS) {
                return;
            }
            if (now > end) {
                System.out.println("  (the app is still busy after " + TIMEOUT_MS / 1000 + " s)");
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Real time (System.currentTimeMillis gives the app's clock here). */
    private static long now() {
        return Instant.now().toEpochMilli();
    }

    /** Idles the main looper for ms of app time and starts what was asked; true if activities came or went. */
    private boolean step(long ms) {
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
            return pump();
        } catch (Throwable e) {
            error(e);
            return true;
        }
    }

    private void error(Throwable e) {
        errors.add(e);
        System.out.println("!! the app threw: " + e);
        StackTraceElement[] st = e.getStackTrace();
        for (int i = 0; i < Math.min(12, st.length); i++) {
            System.out.println("!!   at " + st[i]);
        }
        for (Throwable c = e.getCause(); c != null; c = c.getCause()) {
            System.out.println("!!   caused by " + c);
        }
    }

    // --- commands ---

    private String click(String what) {
        View v = find(what);
        for (View p = v; ; ) {
            ViewParent parent = p.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int pos = list.getPositionForView(p);
                list.performItemClick(p, pos, list.getItemIdAtPosition(pos));
                return "row " + pos + " of " + name(list);
            }
            if (p.hasOnClickListeners() || p.isClickable()) {
                p.performClick();
                return p == v ? null : "clicked " + name(p);
            }
            if (!(parent instanceof View)) {
                v.performClick();
                return null;
            }
            p = (View) parent;
        }
    }

    private void set(String arg) {
        int k = arg.lastIndexOf(' ');
        View v = find(arg.substring(0, Math.max(0, k)));
        String value = arg.substring(k + 1);
        if (v instanceof DatePicker) {
            LocalDate d = LocalDate.parse(value);
            ((DatePicker) v).updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        } else if (v instanceof Checkable) {
            if (((Checkable) v).isChecked() != (value.equals("on") || value.equals("true"))) {
                v.performClick();
            }
        } else if (v instanceof EditText) {
            ((EditText) v).setText(value);
        } else {
            throw new Miss("can't set " + name(v));
        }
    }

    private String swipe(String dir) throws Exception {
        boolean left = dir.equals("left");
        if (!left && !dir.equals("right")) {
            throw new Miss("swipe left|right");
        }
        View pager = findKind("ViewPager");
        int before = (Integer) pager.getClass().getMethod("getCurrentItem").invoke(pager);
        int[] at = new int[2];
        pager.getLocationInWindow(at);
        float y = at[1] + pager.getHeight() / 2f, a = at[0] + pager.getWidth() * 0.85f, b = at[0] + pager.getWidth() * 0.15f;
        touch(pager.getRootView(), left ? a : b, y, left ? b : a, y, 0);
        step(400);
        Object adapter = pager.getClass().getMethod("getAdapter").invoke(pager);
        int count = adapter == null ? 0 : (Integer) adapter.getClass().getMethod("getCount").invoke(adapter);
        int after = (Integer) pager.getClass().getMethod("getCurrentItem").invoke(pager), want = before + (left ? 1 : -1);
        if (after == before && want >= 0 && want < count) {
            pager.getClass().getMethod("setCurrentItem", int.class).invoke(pager, want);
            return "the pager did not follow the touch: turned by code";
        }
        return "page " + after + " of " + count;
    }

    private void pull() {
        View v = findKind("SwipeRefreshLayout");
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() * 0.1f;
        touch(v.getRootView(), x, y, x, y + v.getHeight() * 0.6f, 0);
    }

    private void drag(String arg) {
        String[] rows = arg.trim().split("\\s+");
        AdapterView<?> list = (AdapterView<?>) findKind("DragSortListView");
        View from = list.getChildAt(Integer.parseInt(rows[0]) - list.getFirstVisiblePosition());
        View to = list.getChildAt(Integer.parseInt(rows[1]) - list.getFirstVisiblePosition());
        if (from == null || to == null) {
            throw new Miss("no such rows on screen: " + arg);
        }
        View handle = from.findViewById(m_App.getResources().getIdentifier("drag_handle", "id", m_Package));
        View h = handle != null && handle.isShown() ? handle : from;
        int[] a = new int[2], b = new int[2];
        h.getLocationInWindow(a);
        to.getLocationInWindow(b);
        float x = a[0] + h.getWidth() / 2f;
        touch(list.getRootView(), x, a[1] + h.getHeight() / 2f, x, b[1] + to.getHeight() / 2f, 150);
    }

    /** A finger down at (x0, y0), a move in ten steps of 16 ms to (x1, y1), then up. */
    private void touch(View root, float x0, float y0, float x1, float y1, long hold) {
        long down = SystemClock.uptimeMillis();
        send(root, down, MotionEvent.ACTION_DOWN, x0, y0);
        step(Math.max(16, hold));
        for (int i = 1; i <= 10; i++) {
            send(root, down, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
            step(16);
        }
        send(root, down, MotionEvent.ACTION_UP, x1, y1);
    }

    private void send(View root, long down, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        root.dispatchTouchEvent(e);
        e.recycle();
    }

    private void menu(String id) {
        Activity a = top();
        int res = m_App.getResources().getIdentifier(id, "id", m_Package);
        Menu menu = shadowOf(a).getOptionsMenu();
        MenuItem item = menu == null || res == 0 ? null : menu.findItem(res);
        if (item != null) {
            a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        } else if (res != 0) {
            shadowOf(a).clickMenuItem(res);
        } else {
            throw new Miss("no menu item " + id);
        }
    }

    private void back() {
        List<Dialog> shown = dialogs();
        if (!shown.isEmpty()) {
            shown.get(shown.size() - 1).onBackPressed();
        } else if (top() != null) {
            top().onBackPressed();
        }
    }

    /** A message from the messaging service, delivered to the app's service as the system would. */
    private void push(String arg) throws Exception {
        String[] w = arg.trim().split("\\s+", 3);
        if (w.length < 3) {
            throw new Miss("push <id> <url> <message>");
        }
        Map<String, String> data = new HashMap<>();
        data.put("id", w[0]);
        data.put("sc", w[1]);
        data.put("expire", String.valueOf(System.currentTimeMillis() / 1000 + 86400));
        List<ResolveInfo> services = m_PM.queryIntentServices(new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setPackage(m_Package), 0);
        if (services.isEmpty()) {
            throw new Miss("no messaging service in the manifest");
        }
        Class<? extends FirebaseMessagingService> cls = Class.forName(services.get(0).serviceInfo.name).asSubclass(FirebaseMessagingService.class);
        Intent intent = FirebaseMessagingService.newMessageIntent(m_App, cls, new RemoteMessage(data, w[2]));
        Robolectric.buildService(cls, intent).create().startCommand(0, 1).destroy();
    }

    /** Taps the latest notification: its content intent is started as the system would. */
    private void notification() throws Exception {
        StatusBarNotification[] shown = notifications().getActiveNotifications();
        if (shown.length == 0) {
            throw new Miss("no notification");
        }
        StatusBarNotification n = shown[shown.length - 1];
        Intent intent = shadowOf(n.getNotification().contentIntent).getSavedIntent();
        if ((n.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) {
            notifications().cancel(n.getTag(), n.getId());
        }
        start(new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1, null);
    }

    // --- looking at the screen ---

    private NotificationManager notifications() {
        return (NotificationManager) m_App.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && !shown.contains(d)) {
                shown.add(d);
            }
        }
        return shown;
    }

    /** The windows a touch reaches: the dialogs if one is shown, else the top activity. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        for (Dialog d : dialogs()) {
            roots.add(0, d.getWindow().getDecorView());
        }
        if (roots.isEmpty() && top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        return roots;
    }

    /** The first visible view whose id name is what, else whose text is what, else whose text contains it. */
    private View find(String what) {
        for (int pass = 0; pass < 3; pass++) {
            for (View root : roots()) {
                View v = find(root, what, pass);
                if (v != null) {
                    return v;
                }
            }
        }
        throw new Miss("nothing on screen is " + what);
    }

    private View find(View v, String what, int pass) {
        if (!visible(v)) {
            return null;
        }
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        if (pass == 0 ? what.equals(name(v)) : text != null && (pass == 1 ? what.contentEquals(text) : text.toString().contains(what))) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), what, pass);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first visible view of a class named kind (or a subclass of one). */
    private View findKind(String kind) {
        for (View root : roots()) {
            View v = findKind(root, kind);
            if (v != null) {
                return v;
            }
        }
        throw new Miss("no " + kind + " on screen");
    }

    private View findKind(View v, String kind) {
        if (!visible(v)) {
            return null;
        }
        for (Class<?> c = v.getClass(); c != null; c = c.getSuperclass()) {
            if (c.getSimpleName().equals(kind)) {
                return v;
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = findKind(((ViewGroup) v).getChildAt(i), kind);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private boolean visible(View v) {
        return v.isShown() && v.getGlobalVisibleRect(m_Rect);
    }

    private void walk(View v, StringBuilder sb, String indent) {
        if (!visible(v) || "action_bar_container".equals(name(v))) {
            return;
        }
        if (v instanceof WebView) {
            sb.append(indent).append(name(v)).append(": web page ").append(shadowOf((WebView) v).getLastLoadedUrl()).append('\n');
        } else if (v instanceof DatePicker) {
            DatePicker d = (DatePicker) v;
            sb.append(indent).append(name(v)).append(": ").append(LocalDate.of(d.getYear(), d.getMonth() + 1, d.getDayOfMonth())).append('\n');
        } else if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            sb.append(indent).append(name(v)).append(": list of ").append(list.getCount()).append('\n');
            for (int i = 0; i < list.getChildCount(); i++) {
                StringBuilder row = new StringBuilder();
                texts(list.getChildAt(i), row);
                if (row.length() > 0) {
                    sb.append(indent).append("  ").append(list.getFirstVisiblePosition() + i).append(':').append(row).append('\n');
                }
            }
        } else {
            StringBuilder line = new StringBuilder();
            text(v, line);
            if (line.length() > 0) {
                sb.append(indent).append(line.substring(3)).append('\n');
            }
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                walk(((ViewGroup) v).getChildAt(i), sb, indent);
            }
        }
    }

    private void texts(View v, StringBuilder row) {
        if (visible(v)) {
            text(v, row);
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), row);
            }
        }
    }

    /** Appends " | id: text" for a text view with text or a toggle. */
    private void text(View v, StringBuilder sb) {
        CharSequence t = v instanceof TextView ? ((TextView) v).getText() : "";
        if (t.length() == 0 && !(v instanceof Checkable)) {
            return;
        }
        String s = t.toString().replaceAll("\\s*\n\\s*", " ").trim();
        sb.append(" | ").append(name(v)).append(": ").append(s.length() > 200 ? s.substring(0, 200) + "…" : s);
        if (v instanceof Checkable) {
            sb.append(((Checkable) v).isChecked() ? " [on]" : " [off]");
        }
    }

    private String name(View v) {
        return name(v.getId());
    }

    private String name(int id) {
        try {
            return id == View.NO_ID ? "-" : m_App.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return "#" + Integer.toHexString(id);
        }
    }

    private static String describe(Intent i) {
        if (Intent.ACTION_CHOOSER.equals(i.getAction()) && i.getParcelableExtra(Intent.EXTRA_INTENT) != null) {
            return "chooser for " + describe((Intent) i.getParcelableExtra(Intent.EXTRA_INTENT));
        }
        StringBuilder sb = new StringBuilder(String.valueOf(i.getAction()));
        if (i.getData() != null) sb.append(' ').append(i.getData());
        if (i.getType() != null) sb.append(" type ").append(i.getType());
        if (i.getPackage() != null) sb.append(" package ").append(i.getPackage());
        if (i.getComponent() != null) sb.append(" component ").append(i.getComponent().flattenToShortString());
        Bundle x = i.getExtras();
        for (String key : x == null ? new String[0] : x.keySet().toArray(new String[0])) {
            sb.append(' ').append(key.replace("android.intent.extra.", "")).append('=').append(x.get(key));
        }
        return sb.toString();
    }

    /** Draws the top activity's window, and a shown dialog over it, into target/screens/NNN.png. */
    private String png() {
        Activity a = top();
        View decor = a == null ? null : a.getWindow().getDecorView();
        if (decor == null || decor.getWidth() == 0 || decor.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (Dialog d : dialogs()) {
            View dv = d.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate((decor.getWidth() - dv.getWidth()) / 2f, (decor.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
            canvas.restore();
        }
        File file = new File(m_ScreenDir, String.format("%03d.png", ++m_nScreen));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            return null;
        }
        return file.getPath();
    }
}
