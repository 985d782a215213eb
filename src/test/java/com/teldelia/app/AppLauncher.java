package com.teldelia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The host of the start command: acts as the phone. It starts the stand-in servers, launches the
 * manifest's launcher activity, starts the activities the app asks for, and reads lines from
 * standard input: {@code tap <id>}, {@code type <id> <text>}, {@code back}, {@code wait <ms>}.
 * After each line it prints the texts on screen and writes target/screens/NNN.png.
 * Not a test: run through JUnitCore by start.sh.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private int shot;
    private final Set<View> surfaced = Collections.newSetFromMap(new WeakHashMap<>());

    @Test
    public void run() throws Exception {
        standin.StandIns.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        start(launch);
        show("start", 0);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split(" ", 3);
            try {
                if (w[0].equals("tap")) find(w[1]).performClick();
                else if (w[0].equals("type")) ((EditText) find(w[1])).setText(w.length > 2 ? w[2] : "");
                else if (w[0].equals("back")) back();
                else if (w[0].equals("wait")) run(Long.parseLong(w[1]));
                else if (!w[0].isEmpty()) System.out.println("? tap <id> | type <id> <text> | back | wait <ms>");
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            show(line, 300);
        }
    }

    private void start(Intent intent) throws Exception {
        if (intent.getComponent() == null) {
            System.out.println("  (no activity of this app for " + intent + ")");
            return;
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.add(Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true));
    }

    /** Lets the main looper and the app's threads run for about ms, starting and closing activities as asked. */
    private void run(long ms) throws Exception {
        for (long t = 0; t <= ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (View root : roots()) giveSurfaces(root);
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (!stack.isEmpty()) stack.get(stack.size() - 1).windowFocusChanged(false).pause().stop();
                start(next);
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    boolean top = i == stack.size() - 1;
                    Activity done = stack.remove(i).pause().stop().destroy().get();
                    if (top && !stack.isEmpty()) {
                        Activity below = stack.get(stack.size() - 1).get();
                        try {
                            shadowOf(below).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                        } catch (RuntimeException notForResult) {
                            // started without startActivityForResult
                        }
                        stack.get(stack.size() - 1).restart().resume().windowFocusChanged(true);
                    }
                }
            }
        }
    }

    /** Gives each laid-out SurfaceView (the game charts) its surface once, as the phone's screen does. */
    private void giveSurfaces(View v) {
        if (v instanceof SurfaceView && v.getWidth() > 0 && surfaced.add(v)) {
            shadowOf((SurfaceView) v).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, v.getWidth(), v.getHeight());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) giveSurfaces(((ViewGroup) v).getChildAt(i));
        }
    }

    private void back() {
        View top = roots().stream().filter(v -> (((WindowManager.LayoutParams) v.getLayoutParams()).flags
                & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0).findFirst().get(); // not a toast
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The visible root views, topmost first. */
    private List<View> roots() {
        List<View> views = new ArrayList<>(ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews"));
        views.removeIf(v -> !v.isShown());
        java.util.Collections.reverse(views);
        return views;
    }

    private View find(String name) {
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.teldelia.kline");
        for (View root : roots()) {
            View v = root.findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        throw new IllegalArgumentException("no view " + name + " on screen");
    }

    private void show(String line, long ms) throws Exception {
        run(ms);
        System.out.println("== " + line + " (" + (stack.isEmpty() ? "app closed" : stack.get(stack.size() - 1).get().getClass().getSimpleName()) + ")");
        List<View> roots = roots();
        for (View root : roots) print(root, "  ");
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        if (roots.isEmpty()) return;
        View base = roots.get(roots.size() - 1);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(base.getWidth(), 1), Math.max(base.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i);
            canvas.save();
            canvas.translate((base.getWidth() - v.getWidth()) / 2f, v == base ? 0 : (base.getHeight() - v.getHeight()) / 2f);
            v.draw(canvas);
            canvas.restore();
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%03d.png", shot++));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  [" + file + "]");
    }

    private void print(View v, String indent) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String id = "";
            try {
                if (v.getId() > 0) id = v.getResources().getResourceEntryName(v.getId()) + ": ";
            } catch (RuntimeException frameworkId) {
                // an id that is not the app's
            }
            System.out.println(indent + id + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent);
        }
    }
}
