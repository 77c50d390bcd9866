/*
 * Drives the app under Robolectric as a person and the system would: it launches the manifest's
 * launcher activity, keeps its own activity stack honoring launch modes, flags and results, and
 * turns text commands into touches, keys, pushes, notification taps and links. run() parses a
 * command, performs it, then settle() repeats step(), which idles the main looper, moves scrollers
 * on and calls pump(); pump() starts what the last created activity asked for and reap() takes
 * finished activities away. print() then renders the screen as text and as a PNG and records the
 * toast, outside and analytics counts, so each screen lists only what is new since the one before.
 * Intents that resolve to no activity of the app's package are recorded in outside and nothing
 * starts.
 */
package com.syvilor.jp.sankei.news_app.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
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
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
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
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.mobeta.android.dslv.DragSortListView;

import com.syvilor.jp.sankei.news_app.fragment.NewsFragment;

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
import java.lang.reflect.Field;
import java.time.DateTimeException;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The host's part of the start: launches the app as the phone's launcher would, keeps its activity
 * stack, plays a person's commands (touches, keys, the notification shade, links from outside), lets
 * the app run until it rests, then prints the screen and saves it as a PNG.
 */
public class Driver {

    /**
     * Printed and returned for an unknown command; no settling or printing follows.
     */
    public static final String HELP = "commands: click <id|text|row:id|row:>, set <id> <yyyy-MM-dd|on|off>, swipe left|right|up|down, pull, "
            + "drag <from row> <to row>, home, menu <item id>, back, push <id> <url> <message>, notification, open <uri>, wait <seconds>, quit";
    /**
     * settle() ends once the screen has stayed the same and nothing was busy for over 600 ms of
     * real time, or in any case after 60 s.
     */
    private static final long QUIET_MS = 600, TIMEOUT_MS = 60000;

    /** What the app threw while it ran. */
    public final List<Throwable> errors = new ArrayList<>();
    /** Intents the app sent outside itself (mail, browser, store, share, other apps), oldest first. */
    public final List<Intent> outside = new ArrayList<>();

    private final Application m_App = RuntimeEnvironment.getApplication();
    private final String m_Package = m_App.getPackageName();
    private final PackageManager m_PM = m_App.getPackageManager();
    private final NotificationManager m_Notifications = (NotificationManager) m_App.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * The activity stack, bottom first and top last.
     */
    private final ArrayList<Entry> m_Stack = new ArrayList<>();
    private final File m_ScreenDir = new File(System.getProperty("start.screens", "target/screens"));
    private final Rect m_Rect = new Rect();
    /**
     * The activity created last; pump() reads only its shadow for activities the app asked to
     * start.
     */
    private Activity m_Last;
    /**
     * m_nScreen numbers the PNGs; the other three are the toast count, outside size and hit count
     * at the last print.
     */
    private int m_nScreen, m_nToasts, m_nOutside, m_nHits;

    /**
     * One activity on the stack: its controller, its manifest info, the entry to give its result
     * to, the intent as asked before a component was set, its request code (-1 for no result) and
     * whether stop() has run.
     */
    private static class Entry {
        ActivityController<? extends Activity> c;
        ActivityInfo info;
        Entry caller;
        Intent asked;
        int requestCode;
        boolean stopped;
    }

    /** A command that can't be carried out here. */
    private static class Miss extends RuntimeException {
        /**
         * Thrown for a command that has no target; run() prints and returns its message without
         * settling.
         */
        Miss(String message) { super(message); }
    }

    /** Starts the news service stand-in, then the launcher activity of the manifest, on a phone or a tablet screen. */
    public static Driver launch(boolean tablet) throws Exception {
        // a new process: the news screen's fragment and its download, kept in statics, start empty
        for (String name : new String[] {"m_Instance", "m_NewsDownloadTask"}) {
            Field f = NewsFragment.class.getDeclaredField(name);
            f.setAccessible(true);
            // Setting both statics to null makes each launch start like a new process.
            f.set(null, null);
        }
        Driver d = new Driver();
        if (tablet) {
            // Utility.isTablet: a diagonal of 6.5 inches or more, and no telephone
            RuntimeEnvironment.setQualifiers("w800dp-h1280dp-xhdpi");
            shadowOf((TelephonyManager) d.m_App.getSystemService(Context.TELEPHONY_SERVICE)).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        }
        // The news service starts before the first activity, whose start makes requests.
        NewsService.start();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(d.m_Package);
        ResolveInfo ri = d.m_PM.resolveActivity(main, 0);
        // The launcher activity starts with no caller and request code -1, so no result is handed
        // back.
        d.start(main.setClassName(d.m_Package, ri.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1, null);
        d.settle();
        d.print("launch" + (tablet ? " --tablet" : ""), null);
        return d;
    }

    /** Plays one command, lets the app rest, prints the screen and returns it. */
    public String run(String line) {
        // Splits off the command word; "push 4711 url text" gives "push" and "4711 url text".
        String[] w = line.trim().split("\\s+", 2);
        String arg = w.length > 1 ? w[1] : "", note = null;
        try {
            switch (w[0]) {
                // A blank line does nothing and prints nothing.
                case "": return "";
                case "click": note = click(arg); break;
                case "set": set(arg); break;
                case "swipe": note = swipe(arg); break;
                // The pull drags down the first refresh layout from 10% to 70% of its height.
                case "pull": drag(first(SwipeRefreshLayout.class), 0.5f, 0.1f, 0.5f, 0.7f, 0); break;
                case "drag": sort(arg); break;
                case "home": shadowOf(current()).clickMenuItem(android.R.id.home); break;
                case "menu": menu(arg); break;
                case "back": back(); break;
                case "push": push(arg); break;
                case "notification": notification(); break;
                // A link from outside goes through start(), so only links the app's package
                // resolves open inside it.
                case "open": start(new Intent(Intent.ACTION_VIEW, Uri.parse(arg)).addCategory(Intent.CATEGORY_BROWSABLE)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1, null); break;
                // Moves the app's clock on by the given seconds, which lets timed posts run before
                // settling.
                case "wait": ShadowSystemClock.advanceBy(Duration.ofSeconds(number(arg))); break;
                default: System.out.println(HELP); return HELP;
            }
        } catch (Miss e) {
            System.out.println("? " + e.getMessage());
            // A Miss skips settling and printing and returns the message with a leading "? ".
            return "? " + e.getMessage();
        } catch (Throwable e) {
            // Anything else the app threw is recorded in errors, and the screen is still settled
            // and printed.
            error(e);
        }
        settle();
        return print(line, note);
    }

    /** The activity on top, or null when the app has closed. */
    public Activity top() {
        // Until reap() runs this can be an activity that is finishing.
        return m_Stack.isEmpty() ? null : m_Stack.get(m_Stack.size() - 1).c.get();
    }

    private Activity current() {
        if (top() == null) {
            throw new Miss("the app has closed");
        }
        return top();
    }

    /**
     * Parses an integer after trimming, or fails the command with a Miss.
     */
    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            throw new Miss("not a number: " + s);
        }
    }

    /** The screen as text: activity, action bar, visible texts with their id names, list rows, dialogs, toast, notifications, intents sent outside, analytics hits. */
    public String screen() {
        // Starts with the top activity's simple class name, then its action bar title and visible
        // menu items, then its views.
        StringBuilder sb = new StringBuilder();
        Activity a = top();
        if (a == null) {
            sb.append("(the app has closed)\n");
        } else {
            sb.append(a.getClass().getSimpleName());
            ActionBar bar = a.getActionBar();
            Menu menu = shadowOf(a).getOptionsMenu();
            // Menu items are printed only while the action bar shows.
            if (bar != null && bar.isShowing()) {
                sb.append("  [").append(bar.getTitle()).append("]");
                for (int i = 0; menu != null && i < menu.size(); i++) {
                    MenuItem item = menu.getItem(i);
                    if (item.isVisible()) {
                        sb.append("  menu ").append(name(item.getItemId())).append(" (").append(item.getTitle()).append(")");
                    }
                }
            }
            sb.append('\n');
            walk(a.getWindow().getDecorView(), sb, "  ");
        }
        for (Dialog d : dialogs()) {
            walk(d.getWindow().getDecorView(), sb.append("  dialog:\n"), "    ");
        }
        // A toast is printed only if one was shown since the last print.
        if (ShadowToast.shownToastCount() > m_nToasts) {
            sb.append("  toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        // Active notifications are printed on every screen until they are canceled.
        for (StatusBarNotification n : m_Notifications.getActiveNotifications()) {
            Bundle x = n.getNotification().extras;
            sb.append("  notification: ").append(x.getCharSequence(Notification.EXTRA_TITLE)).append(" | ").append(x.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
        }
        // Only intents sent since the last print are listed.
        for (Intent i : outside.subList(m_nOutside, outside.size())) {
            sb.append("  outside: ").append(describe(i)).append('\n');
        }
        List<Map<String, String>> hits = Tracker.getSentHits();
        synchronized (hits) {
            // Math.min keeps the sublist valid if the hit list became shorter than the count at
            // the last print.
            for (Map<String, String> hit : hits.subList(Math.min(m_nHits, hits.size()), hits.size())) {
                sb.append("  analytics: ").append(describe(hit)).append('\n');
            }
        }
        return sb.toString();
    }

    private String print(String command, String note) {
        // The screen is rendered before the counts move on, so new toasts, intents and hits show
        // in this print and not in the next.
        String s = screen(), png = png();
        m_nToasts = ShadowToast.shownToastCount();
        m_nOutside = outside.size();
        m_nHits = Tracker.getSentHits().size();
        System.out.print("== " + command + "\n" + (note == null ? "" : "  (" + note + ")\n") + s + (png == null ? "" : "  png: " + png + "\n"));
        System.out.flush();
        return s;
    }

    // --- the activity stack, as the system keeps it ---

    private void start(Intent intent, int requestCode, Entry caller) throws Exception {
        // The intent as asked is kept, since the result is handed back with it.
        Intent asked = intent;
        ComponentName cn = intent.getComponent();
        // A chooser is never resolved, so it always ends in outside.
        if (cn == null && !Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            ResolveInfo ri = m_PM.resolveActivity(intent, 0);
            cn = ri == null ? null : new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
        }
        // Unresolved intents and those for another package are only recorded.
        if (cn == null || !m_Package.equals(cn.getPackageName())) {
            outside.add(intent);
            return;
        }
        intent = new Intent(intent).setComponent(cn);
        ActivityInfo info = m_PM.getActivityInfo(cn, 0);
        int flags = intent.getFlags();
        // singleTask covers the single-instance mode too; singleTop comes from the manifest or the
        // intent flag.
        boolean singleTask = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
        boolean singleTop = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        Entry same = null;
        // Keeps the highest entry of the same class that is not finishing.
        for (Entry e : m_Stack) {
            if (e.info.name.equals(info.name) && !e.c.get().isFinishing()) {
                same = e;
            }
        }
        // Clearing the task finishes every entry and always makes a new instance.
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            m_Stack.forEach(e -> e.c.get().finish());
            same = null;
        } else if (same != null && (singleTask || (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)) {
            m_Stack.subList(m_Stack.indexOf(same) + 1, m_Stack.size()).forEach(e -> e.c.get().finish());
            if (!singleTask && !singleTop) {
                same.c.get().finish();
                same = null;
            }
        } else if (same != null && (!singleTop || same != m_Stack.get(m_Stack.size() - 1))) {
            same = null;
        }
        if (same != null) {
            // Finished entries above it go first, so the reused one is on top before it gets the
            // new intent.
            reap();
            same.c.pause().newIntent(intent).resume();
            return;
        }
        // A finishing or missing top is not paused or stopped here; reap() deals with it.
        Entry top = m_Stack.isEmpty() || top().isFinishing() ? null : m_Stack.get(m_Stack.size() - 1);
        if (top != null) {
            top.c.pause();
        }
        Entry e = new Entry();
        // The activity is built with the resolved intent, so getIntent() carries the component.
        e.c = Robolectric.buildActivity(Class.forName(cn.getClassName()).asSubclass(Activity.class), intent);
        e.info = info;
        e.caller = caller;
        e.asked = asked;
        e.requestCode = requestCode;
        m_Last = e.c.get();
        m_Stack.add(e);
        // setup() runs the activity up to resumed, then it gets window focus as the new top.
        e.c.setup().windowFocusChanged(true);
        if (top != null) {
            // The old top is stopped only after the new one is up, and finished if its manifest
            // asks for no history.
            top.c.windowFocusChanged(false).stop();
            top.stopped = true;
            if ((top.info.flags & ActivityInfo.FLAG_NO_HISTORY) != 0) {
                top.c.get().finish();
            }
        }
        reap();
    }

    /** Takes finished activities away, hands their results back and brings back the one under a finished top. */
    private void reap() {
        // Walks from the top down; the size check skips indexes past the end of the list.
        for (int i = m_Stack.size() - 1; i >= 0; i--) {
            if (i >= m_Stack.size() || !m_Stack.get(i).c.get().isFinishing()) {
                continue;
            }
            // A lower entry is brought back only if the removed one was the top and something is
            // left beneath it.
            Entry e = m_Stack.remove(i), under = i == m_Stack.size() && i > 0 ? m_Stack.get(i - 1) : null;
            if (!e.stopped) {
                e.c.pause();
            }
            // A stopped entry below is restarted before the result arrives, as the system orders
            // it.
            if (under != null && under.stopped) {
                under.c.restart();
                under.stopped = false;
            }
            // The result goes back only if a request code was given and the caller is still on the
            // stack.
            if (e.caller != null && e.requestCode >= 0 && m_Stack.contains(e.caller)) {
                ShadowActivity s = shadowOf(e.c.get());
                shadowOf(e.caller.c.get()).receiveResult(e.asked, s.getResultCode(), s.getResultIntent());
            }
            // The entry below resumes and takes focus unless it is finishing too.
            if (under != null && !under.c.get().isFinishing()) {
                under.c.resume().windowFocusChanged(true);
            }
            (e.stopped ? e.c : e.c.stop()).destroy();
        }
    }

    /** Starts the activities the app asked for and takes finished ones away; true if any came or went. */
    private boolean pump() throws Exception {
        // Returns true if anything was started or is finishing, which keeps settle() from ending.
        boolean changed = false;
        ShadowActivity.IntentForResult r;
        while (m_Last != null && (r = shadowOf(m_Last).getNextStartedActivityForResult()) != null) {
            // The entry on top when the request is read becomes the caller for the result.
            start(r.intent, r.requestCode, m_Stack.isEmpty() ? null : m_Stack.get(m_Stack.size() - 1));
            changed = true;
        }
        for (Entry e : m_Stack) {
            changed |= e.c.get().isFinishing();
        }
        reap();
        return changed;
    }

    // --- letting the app run until it rests ---

    /** Runs the app, its clock following real time, until for a while no AsyncTask runs, no activity comes or goes and the screen stays the same. */
    private void settle() {
        // quiet is when the screen last changed or something was busy; end is the hard limit.
        long end = now() + TIMEOUT_MS, prev = now(), quiet = prev;
        String last = null;
        while (true) {
            long now = now();
            // The app's clock moves on by the real time elapsed, between 1 and 100 ms a step, so
            // timers keep pace with real time.
            boolean busy = step(Math.max(1, Math.min(100, now - prev)));
            prev = now;
            ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
            // Queued or running AsyncTasks count as busy.
            busy |= pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
            String s;
            try {
                s = screen();
            } catch (RuntimeException e) {
                // A screen that can't be read mid-change is compared by the exception's text
                // instead.
                s = e.toString();
            }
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
                // Sleeps 20 ms so background threads run in real time between steps.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Real time: System.currentTimeMillis gives the app's clock here. */
    private static long now() {
        return Instant.now().toEpochMilli();
    }

    /** Runs the main looper for ms of the app's time, then what a frame would scroll, then the activities asked for. */
    private boolean step(long ms) {
        try {
            // Runs every main-looper task due within ms and moves the clock on by it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
            // nothing draws frames here, so pagers and scrollers are moved on as drawing would
            for (View v : views(windows(), View.class)) {
                v.computeScroll();
            }
            // After the looper, activities the app asked for are started and finished ones
            // removed.
            return pump();
        } catch (Throwable e) {
            error(e);
            // A step that threw counts as busy, so settling goes on.
            return true;
        }
    }

    /**
     * Records the throwable, prints at most 12 frames and each cause in its chain.
     */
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

    /** Clicks the view, or the first of its parents that takes clicks, if enabled and clickable; a list row gets an item click. */
    private String click(String what) {
        // Walks from the view up through its parents; a clickable button inside a list row takes
        // the click before the row is reached.
        View v = find(what);
        for (View p = v; ; p = (View) p.getParent()) {
            ViewParent parent = p.getParent();
            // When the view met is a row of a list, the list gets an item click at that row's
            // position rather than a plain click.
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int pos = list.getPositionForView(p);
                list.performItemClick(p, pos, list.getItemIdAtPosition(pos));
                return "row " + pos + " of " + name(list);
            }
            // The walk stops at the first view that takes clicks, or at the root, where the
            // original view is the target.
            if (p.hasOnClickListeners() || p.isClickable() || !(parent instanceof View)) {
                View target = p.isClickable() || p.hasOnClickListeners() ? p : v;
                // as View.onTouchEvent: a disabled or unclickable view takes no tap
                if (!target.isEnabled() || !target.isClickable()) {
                    throw new Miss(name(target) + " can't be tapped");
                }
                target.performClick();
                return p == v ? null : "clicked " + name(p);
            }
        }
    }

    private void set(String arg) {
        // The value is the last word, so "date_picker 1990-05-20" finds date_picker with the value
        // 1990-05-20.
        int k = arg.lastIndexOf(' ');
        View v = find(arg.substring(0, Math.max(0, k)));
        String value = arg.substring(k + 1);
        if (v instanceof DatePicker) {
            LocalDate d;
            try {
                d = LocalDate.parse(value);
            } catch (DateTimeException e) {
                throw new Miss("not a date yyyy-MM-dd: " + value);
            }
            ((DatePicker) v).updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        } else if (v instanceof Checkable) {
            // Clicks only when the state differs; any value but "on" means off.
            if (((Checkable) v).isChecked() != value.equals("on")) {
                v.performClick();
            }
        } else {
            throw new Miss("can't set " + name(v));
        }
    }

    /** left/right: a finger across the visible pager; up/down: along the topmost view that scrolls. */
    private String swipe(String dir) {
        if (dir.equals("left") || dir.equals("right")) {
            ViewPager pager = first(ViewPager.class);
            // A left swipe runs from 85% to 15% of the pager's width, a right one the other way.
            drag(pager, dir.equals("left") ? 0.85f : 0.15f, 0.5f, dir.equals("left") ? 0.15f : 0.85f, 0.5f, 0);
            // 400 ms more lets the pager finish settling on its page before the page number is
            // read.
            step(400);
            return "page " + pager.getCurrentItem() + " of " + pager.getAdapter().getCount();
        }
        boolean up = dir.equals("up");
        if (!up && !dir.equals("down")) {
            throw new Miss("swipe left|right|up|down");
        }
        List<View> views = views(roots(), View.class);
        // Searches from the end of the drawing order, so the topmost view that can scroll is used.
        for (int i = views.size() - 1; i >= 0; i--) {
            // Swiping up moves content toward its end, which canScrollVertically(1) checks.
            if (views.get(i).canScrollVertically(up ? 1 : -1)) {
                drag(views.get(i), 0.5f, up ? 0.8f : 0.2f, 0.5f, up ? 0.2f : 0.8f, 0);
                return "scrolled " + name(views.get(i));
            }
        }
        throw new Miss("nothing to scroll " + dir);
    }

    /** Drags row from by its drag handle onto row to of the visible DragSortListView. */
    private void sort(String arg) {
        String[] rows = arg.trim().split("\\s+");
        DragSortListView list = first(DragSortListView.class);
        // Rows are given as list positions and turned into child indexes by the first visible
        // position.
        View from = list.getChildAt(number(rows[0]) - list.getFirstVisiblePosition());
        View to = rows.length < 2 ? null : list.getChildAt(number(rows[1]) - list.getFirstVisiblePosition());
        if (from == null || to == null) {
            throw new Miss("no such rows on screen: " + arg);
        }
        View handle = from.findViewById(m_App.getResources().getIdentifier("drag_handle", "id", m_Package));
        int[] a = new int[2], b = new int[2];
        handle.getLocationInWindow(a);
        to.getLocationInWindow(b);
        // Drags from the middle of the handle to the middle of the target row, held 150 ms before
        // moving.
        touch(list.getRootView(), a[0] + handle.getWidth() / 2f, a[1] + handle.getHeight() / 2f,
                a[0] + handle.getWidth() / 2f, b[1] + to.getHeight() / 2f, 150);
    }

    /** A finger along v, from and to points given as fractions of its size. */
    private void drag(View v, float x0, float y0, float x1, float y1, long hold) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        int w = v.getWidth(), h = v.getHeight();
        touch(v.getRootView(), at[0] + w * x0, at[1] + h * y0, at[0] + w * x1, at[1] + h * y1, hold);
    }

    /** A finger down at (x0, y0), held, moved in ten steps of 16 ms to (x1, y1), then up. */
    private void touch(View root, float x0, float y0, float x1, float y1, long hold) {
        long down = SystemClock.uptimeMillis();
        // Thirteen events: a down at i = -1, eleven moves at fractions 0 to 1, then an up at i =
        // 11, where the fraction is held at 1.
        for (int i = -1; i <= 11; i++) {
            float f = Math.max(0, Math.min(10, i)) / 10f;
            int action = i < 0 ? MotionEvent.ACTION_DOWN : i > 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x0 + (x1 - x0) * f, y0 + (y1 - y0) * f, 0);
            root.dispatchTouchEvent(e);
            e.recycle();
            // The hold applies only after the down, never less than one 16 ms frame.
            step(i < 0 ? Math.max(16, hold) : 16);
        }
    }

    private void menu(String id) {
        // An unknown id name gives 0 and fails the command.
        int res = m_App.getResources().getIdentifier(id, "id", m_Package);
        Menu menu = shadowOf(current()).getOptionsMenu();
        MenuItem item = menu == null ? null : menu.findItem(res);
        if (res == 0) {
            throw new Miss("no menu item " + id);
        } else if (item != null) {
            // An item the options menu holds is selected through the activity; otherwise the
            // shadow clicks the id.
            top().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        } else {
            shadowOf(top()).clickMenuItem(res);
        }
    }

    /** The back key, pressed and released on the topmost window. */
    private void back() {
        // The topmost window: the newest dialog if any is shown, else the top activity.
        View root = roots().get(0);
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            long t = SystemClock.uptimeMillis();
            root.dispatchKeyEvent(new KeyEvent(t, t, action, KeyEvent.KEYCODE_BACK, 0));
        }
    }

    /** A message from the messaging service to the app's service of the manifest, as the system hands it over. */
    private void push(String arg) throws Exception {
        // At most three parts, so the message may hold spaces.
        String[] w = arg.trim().split("\\s+", 3);
        if (w.length < 3) {
            throw new Miss("push <id> <url> <message>");
        }
        Map<String, String> data = new HashMap<>();
        data.put("id", w[0]);
        data.put("sc", w[1]);
        // The message expires a day (86400 s) from now, given in seconds.
        data.put("expire", String.valueOf(System.currentTimeMillis() / 1000 + 86400));
        // The app's messaging service is looked up in the manifest by the messaging event action.
        ResolveInfo ri = m_PM.resolveService(new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setPackage(m_Package), 0);
        Class<? extends FirebaseMessagingService> cls = Class.forName(ri.serviceInfo.name).asSubclass(FirebaseMessagingService.class);
        Intent intent = FirebaseMessagingService.newMessageIntent(m_App, cls, new RemoteMessage(data, w[2]));
        // The service is created, given the message as a start command and destroyed, as one
        // delivery.
        Robolectric.buildService(cls, intent).create().startCommand(0, 1).destroy();
    }

    /** Taps the latest notification: the system sends its content intent, which uses up a one-shot one. */
    private void notification() throws Exception {
        StatusBarNotification[] shown = m_Notifications.getActiveNotifications();
        if (shown.length == 0) {
            throw new Miss("no notification");
        }
        // The last active notification is taken as the latest.
        StatusBarNotification n = shown[shown.length - 1];
        PendingIntent content = n.getNotification().contentIntent;
        // A one-shot intent already sent can't be used again.
        if (shadowOf(content).isCanceled()) {
            throw new Miss("the notification's intent is used up");
        }
        Intent intent = shadowOf(content).getSavedIntent();
        if ((shadowOf(content).getFlags() & PendingIntent.FLAG_ONE_SHOT) != 0) {
            // A one-shot intent is canceled as it is sent, so a second tap on the same
            // notification fails.
            content.cancel();
        }
        if ((n.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) {
            // An auto-cancel notification leaves the shade when tapped.
            m_Notifications.cancel(n.getTag(), n.getId());
        }
        // The saved intent starts with NEW_TASK and no caller, as the system would send it.
        start(new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1, null);
    }

    // --- what is on the screen ---

    private List<Dialog> dialogs() {
        // Shown dialogs, each only once, in the order Robolectric lists them.
        List<Dialog> shown = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && !shown.contains(d)) {
                shown.add(d);
            }
        }
        return shown;
    }

    /** The shown windows, topmost first: dialogs, then the top activity. */
    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        for (Dialog d : dialogs()) {
            // Each dialog goes to the front, so the last in that order comes first and the
            // activity last.
            roots.add(0, d.getWindow().getDecorView());
        }
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        return roots;
    }

    /** The windows a finger reaches: the dialogs if any is shown, else the top activity. */
    private List<View> roots() {
        List<View> roots = windows();
        if (roots.isEmpty()) {
            throw new Miss("the app has closed");
        }
        // With any dialog shown the activity's window is left out, so touches and keys reach only
        // the dialogs.
        return roots.size() > 1 ? roots.subList(0, roots.size() - 1) : roots;
    }

    /** The visible views of a kind under the roots, in drawing order. */
    private <T extends View> List<T> views(List<View> roots, Class<T> kind) {
        List<T> found = new ArrayList<>();
        for (View root : roots) {
            collect(root, kind, found);
        }
        return found;
    }

    /**
     * An invisible view's whole subtree is skipped.
     */
    private <T extends View> void collect(View v, Class<T> kind, List<T> found) {
        if (visible(v)) {
            if (kind.isInstance(v)) {
                found.add(kind.cast(v));
            }
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), kind, found);
            }
        }
    }

    private <T extends View> T first(Class<T> kind) {
        List<T> found = views(roots(), kind);
        if (found.isEmpty()) {
            throw new Miss("no " + kind.getSimpleName() + " on screen");
        }
        return found.get(0);
    }

    /** The first visible view whose id name is what, else whose text is what, else whose text holds it; "N:what" looks in row N of the topmost list showing it, "N:" is that row. */
    private View find(String what) {
        List<View> roots = roots();
        int colon = what.indexOf(':');
        if (colon > 0 && what.substring(0, colon).matches("\\d+")) {
            int position = Integer.parseInt(what.substring(0, colon));
            View row = null;
            for (AdapterView<?> list : views(roots, AdapterView.class)) {
                // Positions become child indexes through the first visible position; a position
                // off screen finds no child.
                View child = list.getChildAt(position - list.getFirstVisiblePosition());
                row = child != null && visible(child) ? child : row;
            }
            what = what.substring(colon + 1).trim();
            if (row == null || what.isEmpty()) {
                if (row == null) {
                    throw new Miss("no row " + position + " on screen");
                }
                return row;
            }
            roots = List.of(row);
        }
        List<View> views = views(roots, View.class);
        // Three passes: exact id name, exact text, then text containing what; an earlier pass
        // wins, so an id beats any text.
        for (int pass = 0; pass < 3; pass++) {
            for (View v : views) {
                CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
                if (pass == 0 ? what.equals(name(v)) : text != null && (pass == 1 ? what.contentEquals(text) : text.toString().contains(what))) {
                    return v;
                }
            }
        }
        throw new Miss("nothing on screen is " + what);
    }

    private boolean visible(View v) {
        // getGlobalVisibleRect is false for a view with no visible area, such as one clipped away
        // or of zero size.
        return v.isShown() && v.getGlobalVisibleRect(m_Rect);
    }

    private void walk(View v, StringBuilder sb, String indent) {
        // A shown WebView prints its last loaded URL and then is left out of the rest.
        if (v instanceof WebView && v.isShown()) {
            // Robolectric's WebView has no size: it is shown if its window is
            sb.append(indent).append(name(v)).append(": web page ").append(shadowOf((WebView) v).getLastLoadedUrl()).append('\n');
        }
        // The action bar is skipped because its title and menu are printed on the first line.
        if (!visible(v) || v instanceof WebView || "action_bar_container".equals(name(v))) {
            return;
        }
        // Views without text that have a click listener and an id are listed as tappable.
        if (!(v instanceof TextView) && v.hasOnClickListeners() && v.getId() != View.NO_ID) {
            sb.append(indent).append(name(v)).append(": [tap]\n");
        }
        if (v instanceof DatePicker) {
            DatePicker d = (DatePicker) v;
            sb.append(indent).append(name(v)).append(": ").append(LocalDate.of(d.getYear(), d.getMonth() + 1, d.getDayOfMonth())).append('\n');
        } else if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            sb.append(indent).append(name(v)).append(": list of ").append(list.getCount()).append('\n');
            for (int i = 0; i < list.getChildCount(); i++) {
                StringBuilder row = new StringBuilder();
                for (View t : views(List.of(list.getChildAt(i)), View.class)) {
                    text(t, row);
                }
                if (row.length() > 0) {
                    // Row numbers are list positions; substring(3) drops the leading " | ".
                    sb.append(indent).append("  ").append(list.getFirstVisiblePosition() + i).append(": ").append(row.substring(3)).append('\n');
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

    /** Appends " | id: text" for a text view with text, or a toggle, and its state. */
    private void text(View v, StringBuilder sb) {
        CharSequence t = v instanceof TextView ? ((TextView) v).getText() : "";
        if (t.length() > 0 || v instanceof Checkable) {
            // Line breaks and the spaces around them become one space, and text past 200
            // characters is cut.
            String s = t.toString().replaceAll("\\s*\n\\s*", " ").trim();
            sb.append(" | ").append(name(v)).append(": ").append(s.length() > 200 ? s.substring(0, 200) + "…" : s);
            sb.append(v instanceof Checkable ? ((Checkable) v).isChecked() ? " [on]" : " [off]" : "").append(v.isEnabled() ? "" : " [disabled]");
        }
    }

    private String name(View v) {
        return name(v.getId());
    }

    private String name(int id) {
        try {
            // Views with no id print as "-", ids that are not resources as "#" and hex.
            return id == View.NO_ID ? "-" : m_App.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return "#" + Integer.toHexString(id);
        }
    }

    private static String describe(Intent i) {
        Intent inner = i.getParcelableExtra(Intent.EXTRA_INTENT);
        if (Intent.ACTION_CHOOSER.equals(i.getAction()) && inner != null) {
            // A chooser is described by the intent it wraps.
            return "chooser for " + describe(inner);
        }
        StringBuilder sb = new StringBuilder(String.valueOf(i.getAction()));
        sb.append(i.getData() == null ? "" : " " + i.getData()).append(i.getType() == null ? "" : " type " + i.getType())
                .append(i.getPackage() == null ? "" : " package " + i.getPackage())
                .append(i.getComponent() == null ? "" : " component " + i.getComponent().flattenToShortString());
        Bundle x = i.getExtras();
        for (String key : x == null ? List.<String>of() : x.keySet()) {
            // Extras print without the "android.intent.extra." prefix and with line breaks
            // flattened.
            sb.append(' ').append(key.replace("android.intent.extra.", "")).append('=').append(String.valueOf(x.get(key)).replaceAll("\\s*\n\\s*", " "));
        }
        return sb.toString();
    }

    /** An analytics hit: its type, the screen name, the event's category/action/label or the social network/action, the custom dimensions set. */
    private static String describe(Map<String, String> hit) {
        // Starts with the hit type, then the screen name, the event's category/action/label and
        // the social network/action, each part only if present.
        StringBuilder sb = new StringBuilder(String.valueOf(hit.get("&t")));
        for (String[] keys : new String[][] {{"&cd"}, {"&ec", "&ea", "&el"}, {"&sn", "&sa"}}) {
            StringJoiner part = new StringJoiner("/");
            for (String key : keys) {
                if (hit.containsKey(key)) {
                    part.add(hit.get(key));
                }
            }
            sb.append(part.length() == 0 ? "" : " " + part);
        }
        // Custom dimensions "&cdN" print as "cdN=value".
        hit.forEach((key, value) -> sb.append(key.matches("&cd\\d+") ? " cd" + key.substring(3) + "=" + value : ""));
        return sb.toString();
    }

    /** Draws the top activity's window, and a shown dialog over it, into NNN.png under the screens folder. */
    private String png() {
        View decor = top() == null ? null : top().getWindow().getDecorView();
        // A window not yet laid out has no size, and then no PNG is written.
        if (decor == null || decor.getWidth() == 0 || decor.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (Dialog d : dialogs()) {
            View dv = d.getWindow().getDecorView();
            // Each dialog dims what is drawn under it and is drawn centered on the window.
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate((decor.getWidth() - dv.getWidth()) / 2f, (decor.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
            canvas.restore();
        }
        // Files are numbered 001.png, 002.png and so on, for this driver.
        File file = new File(m_ScreenDir, String.format("%03d.png", ++m_nScreen));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getPath();
        } catch (Exception e) {
            // A write that fails gives no PNG line in the print.
            return null;
        }
    }
}
