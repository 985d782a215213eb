/*
 * Drives the app under Robolectric the way a device would. The controllers in stack mirror the
 * back stack, and step is the heartbeat that run, until, tap and back all go through. Each step
 * sleeps briefly, moves the main looper 50 ms on, turns started intents into new controllers or
 * outside entries, and tears down finishing activities, resuming the one below. It then hands
 * SurfaceViews their surfaces and moves window focus. Views are found through
 * WindowManagerGlobal's list of window roots, so dialogs and toasts are searched with the
 * activities. A test must begin with install, which clears the static state the previous test
 * left.
 */
package com.teldelia.app.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.teldelia.app.KlineApplication;
import com.teldelia.app.model.api.ApiServiceFactory;
import com.teldelia.app.prefs.AppPrefs;
import com.teldelia.app.ui.activity.SplashActivity;
import com.teldelia.app.ui.dialog.AccountWelcomeDialog;
import com.teldelia.app.ui.dialog.WebDialog;
import com.teldelia.app.ui.dialog.game.SignRewardDialog;
import com.teldelia.app.util.AppManager;
import com.teldelia.app.util.ToastUtil;
import com.teldelia.app.util.UserSession;
import com.teldelia.kline.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

/**
 * Acts as the phone in screen tests: starts the activities the app asks for (the focused one on
 * top), lets the main looper and the app's threads run, taps and types into views of any open
 * window and reads the texts shown (toasts included).
 */
public class Phone {
    /**
     * Controllers in start order, the last being the top activity; step drops an entry once its
     * activity is finishing, so an empty list means every screen has closed.
     */
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Intents the app started for other apps (browser, ...). */
    public final List<Intent> outside = new ArrayList<>();
    /**
     * Weak keys let views of closed windows drop out; being in the set is what keeps each
     * SurfaceView to a single surface change.
     */
    private final Set<View> surfaced = Collections.newSetFromMap(new WeakHashMap<>());
    /**
     * The activity that last got window focus, or null; step compares against it so focus events
     * fire only on a change.
     */
    private Activity focused;

    /** A clean install: drops what earlier tests in this JVM left in the app's process-wide singletons. */
    public static Phone install() {
        // Static fields are cleared by name through reflection, so renaming one in the app fails
        // here at run time, not at compile time.
        ReflectionHelpers.setStaticField(AppManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ApiServiceFactory.class, "apiService", null);
        ReflectionHelpers.setStaticField(ToastUtil.class, "appContext", null);
        ReflectionHelpers.setStaticField(ToastUtil.class, "showing", false);
        // commit writes synchronously, so the prefs are empty before the first activity reads
        // them.
        AppPrefs.getPrefs().getEditor().clear().commit();
        UserSession.getInstance().logout(RuntimeEnvironment.getApplication());
        return new Phone();
    }

    /** Starts the launcher activity, as the home screen icon does. */
    public void startLauncher() {
        // getLaunchIntentForPackage resolves the manifest's launcher activity, and start builds it
        // from that intent's component.
        start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
    }

    /** Starts the launcher activity and runs until the app settles. */
    public void launch() {
        startLauncher();
        // The empty-stack check also ends the wait if the splash closes without starting anything,
        // where top would otherwise throw.
        until("splash screen done", () -> stack.isEmpty() || !(top() instanceof SplashActivity));
        // Four more steps let the next screen's first posted work and dialogs run.
        run(200);
    }

    /** First start, then "quick game" in the welcome dialog; returns the new user's uid. */
    public String quickStart() {
        launch();
        until("welcome dialog", () -> dialog(AccountWelcomeDialog.class) != null);
        tap(R.id.quick_game_ktv);
        // The dialog closing is taken as the sign of login; the uid is read from the session only
        // after that.
        until("logged in", () -> dialog(AccountWelcomeDialog.class) == null);
        return UserSession.getInstance().getUser().uid;
    }

    /** After a first login: closes the day's check-in award, then the launch message that follows it. */
    public void closeWelcomeDialogs() {
        until("check-in award", () -> dialog(SignRewardDialog.class) != null);
        // back goes to the topmost non-toast window, here the award dialog.
        back();
        until("launch message, once home has the focus back", () -> dialog(WebDialog.class) != null);
        back();
    }

    /**
     * The system ends the app's process (its screens close, what it held in memory is lost, what it
     * stored stays) and the user starts it again from the launcher.
     */
    public void relaunch() {
        // Screens are destroyed from the top down, and any already destroyed are skipped.
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (!stack.get(i).get().isDestroyed()) stack.get(i).pause().stop().destroy();
        }
        stack.clear();
        focused = null;
        ReflectionHelpers.setStaticField(AppManager.class, "instance", null);
        // Only the in-memory user, login flag, screen manager and config are dropped; prefs and
        // stored data are left, so the next launch takes the stored-user path.
        ReflectionHelpers.setField(UserSession.getInstance(), "user", null);
        UserSession.getInstance().setLoggedIn(false);
        KlineApplication.getKlineApplication().setPreConfig(null);
        launch();
    }

    private void start(Intent intent) {
        try {
            // The intent must name an explicit component; step only passes intents whose component
            // is in the app's package.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // The old top is paused and stopped before the new one is created, as when a screen is
            // covered; it stays in stack for back.
            if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
            // setup runs create, start, postCreate, resume and visible, so the new activity is
            // shown and resumed at once.
            stack.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Throws on an empty stack, so callers check stack.isEmpty first wherever the app may have
     * closed.
     */
    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** Lets about ms pass, starting and closing activities as the app asks. */
    public void run(long ms) {
        // Each step moves the looper 50 ms, so run(200) is four steps, run(120) is three, any
        // value from 1 to 50 is one, and 0 runs none.
        for (long t = 0; t < ms; t += 50) {
            step();
        }
    }

    /** Runs until the condition holds; fails after 10 s of real time. */
    public void until(String what, BooleanSupplier condition) {
        // The limit is wall-clock time, since each step also sleeps 20 ms of real time; a
        // condition already true returns without a single step.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            step();
        }
    }

    private void step() {
        // Real time lets other threads get their work posted to the main looper before it runs.
        pause(20);
        // idleFor moves the looper's clock 50 ms and runs what comes due, so delayed posts fire as
        // time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Intent next;
        // Drains every start the app made in this step; intents for this package become
        // activities, and the rest (no component, or another package) go to outside.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) start(next);
            else outside.add(next);
        }
        // Scanned from the top down so that removing at i does not shift the entries still to be
        // visited.
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                // Only a finishing top hands its result down and resumes the one below; a
                // finishing activity under another is just torn down.
                boolean top = i == stack.size() - 1;
                Activity done = stack.remove(i).pause().stop().destroy().get();
                if (top && !stack.isEmpty()) {
                    deliverResult(stack.get(stack.size() - 1).get(), done);
                    // restart then resume matches the stopped state that start left the lower
                    // activity in.
                    stack.get(stack.size() - 1).restart().resume();
                }
            }
        }
        // each laid-out SurfaceView (the game charts) gets its surface once, as the screen gives it
        for (View v : views()) {
            // The surface change passes the view's current size; a view resized later gets no
            // second call because it is already in surfaced.
            if (v instanceof SurfaceView && v.getWidth() > 0 && surfaced.add(v)) {
                shadowOf((SurfaceView) v).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, v.getWidth(), v.getHeight());
            }
        }
        // the top activity has the window focus while no dialog window is above it
        List<View> roots = roots();
        roots.removeIf(Phone::isToast);
        // roots is ordered topmost first with toasts removed, so the top activity gets focus only
        // when its decor view is the first root; otherwise want is null.
        Activity want = !stack.isEmpty() && !roots.isEmpty() && roots.get(0) == top().getWindow().getDecorView() ? top() : null;
        if (want != focused) {
            // The old holder loses focus first; it is looked up in stack because it may already
            // have been removed, and then no event is sent.
            for (ActivityController<? extends Activity> c : stack) if (c.get() == focused) c.windowFocusChanged(false);
            if (want != null) stack.get(stack.size() - 1).windowFocusChanged(true);
            focused = want;
        }
    }

    private static boolean isToast(View root) {
        // Toasts are told apart only by FLAG_NOT_FOCUSABLE on their window params, so any other
        // non-focusable window is treated the same.
        return (((WindowManager.LayoutParams) root.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0;
    }

    /** A photo the camera took, on the phone's mounted SD card and in its media store. */
    public static void takePhoto() throws IOException {
        ContentResolver media = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues photo = new ContentValues();
        photo.put(MediaStore.Images.Media.DISPLAY_NAME, "beach.jpg");
        photo.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");
        File file;
        // Inserting the row makes the resolver choose the file path, which is read back from the
        // DATA column; the image is written to that path afterwards.
        try (Cursor row = media.query(media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo), new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            file = new File(row.getString(0));
        }
        // The DCIM/Camera directory may not exist yet, so it is created before the file is opened.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // A 1200 x 800 bitmap of a single colour, saved as JPEG at quality 90.
            Bitmap picture = Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888);
            picture.eraseColor(0xff3a9ad9); // sky blue, to tell it from an empty avatar
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The mounted state is set last and is global, so any code that later checks external
        // storage sees it mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Hands a closed activity's result to the one below, as the system does after startActivityForResult. */
    private static void deliverResult(Activity below, Activity done) {
        try {
            // The result code and intent are the ones the closing activity set with setResult,
            // matched by the intent it was started with.
            shadowOf(below).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        } catch (RuntimeException notForResult) {
            // started with startActivity
        }
    }

    /** The shown windows' root views, topmost first. */
    public List<View> roots() {
        // Copied so the removals do not touch WindowManagerGlobal's own list, which holds windows
        // in the order they were added; reversed, the newest window comes first.
        List<View> views = new ArrayList<>(ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews"));
        views.removeIf(v -> !v.isShown());
        Collections.reverse(views);
        return views;
    }

    public View find(int id) {
        for (View root : roots()) {
            // Roots are tried topmost first and hidden matches are skipped, so when ids repeat,
            // the shown view in the highest window wins.
            View v = root.findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        // getResourceEntryName puts the id's name in the failure message.
        throw new AssertionError("no view " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id) + " on screen");
    }

    /** Taps a view; in a list or grid row without a click handler of its own, that taps the row. */
    public void tap(int id) {
        View v = find(id);
        View row = v;
        while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        // A view with its own click listener is clicked directly even inside a row; otherwise the
        // row's item click is used, with its position and id taken from the list.
        if (!v.hasOnClickListeners() && row.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            v.performClick();
        }
        // 100 ms of steps let the click's new screens and dialogs settle before the next
        // assertion.
        run(100);
    }

    /**
     * Only sets the text; no step runs, so work the app posts in response waits for the next run.
     */
    public void type(int id, String text) {
        ((EditText) find(id)).setText(text);
    }

    public void back() {
        // key events go to the topmost window that takes focus (not to a toast)
        View top = roots().stream().filter(root -> !isToast(root)).findFirst().get();
        // Both down and up are sent, since activities and dialogs act on back when the tracked key
        // comes up.
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        run(100);
    }

    /** The shown views of every window (toasts included), topmost window first. */
    public List<View> views() {
        List<View> views = new ArrayList<>();
        for (View root : roots()) collect(root, views);
        return views;
    }

    private static void collect(View v, List<View> views) {
        // Hidden subtrees are skipped whole, and isShown already requires every ancestor to be
        // visible.
        if (!v.isShown()) return;
        views.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), views);
        }
    }

    /** Whether a shown text (of any window, toasts included) contains this. */
    public boolean shows(String text) {
        // A substring match over every TextView, which includes buttons and EditTexts since they
        // extend TextView.
        return views().stream().anyMatch(v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text));
    }

    public boolean shows(int stringId) {
        // The resource is resolved first, so the check is against the text of the current
        // configuration.
        return shows(RuntimeEnvironment.getApplication().getString(stringId));
    }

    /** The open dialog fragment of this type on the top activity, or null. */
    public <T extends Fragment> T dialog(Class<T> type) {
        // Finds only dialogs added with the class's full name as tag; a top activity that is not a
        // FragmentActivity throws ClassCastException.
        Fragment f = ((FragmentActivity) top()).getSupportFragmentManager().findFragmentByTag(type.getName());
        // A fragment still being removed counts as gone, so a dismissed dialog reads null before
        // its transaction ends.
        return f != null && f.isAdded() && !f.isRemoving() ? type.cast(f) : null;
    }

    /** Lets a shown toast time out, so the next one can show. */
    public void toastGone() {
        // 2500 ms of looper time is more than the 2 s of a short toast; with 20 ms of sleep in
        // each of the 50 steps, it also takes about 1 s of real time.
        run(2500);
    }

    /** Lets wall-clock time pass: the app ignores taps within 800 ms of the last one. */
    public static void pause(long ms) {
        try {
            // Uses a real sleep because the looper clock does not move here.
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
