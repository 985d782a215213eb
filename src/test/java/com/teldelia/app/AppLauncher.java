/*
 * Runs the app under Robolectric from a line script. run prepares the emulated phone and then
 * loops: it reads a line, applies it, lets 300 ms of work run, and calls show. show prints the
 * screen's texts and draws every window root onto one bitmap, saving it as the next numbered PNG.
 * shot and outside persist across lines, so file numbers keep rising and each launch into another
 * app is reported once.
 */
package com.teldelia.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teldelia.app.ui.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * The host of the start command: the phone. It starts the stand-in servers, launches the
 * manifest's launcher activity and reads lines from standard input: {@code tap <id>},
 * {@code type <id> <text>}, {@code back}, {@code wait <ms>}. After each line it prints the texts
 * on screen and writes target/screens/NNN.png. A line read after the app has closed first starts
 * it again from the launcher. Not a test: start.sh runs it through JUnitCore.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    private final Phone phone = new Phone();
    /**
     * Next screenshot number; it rises only when a PNG is written.
     */
    private int shot;
    /**
     * Count of phone.outside entries already printed, so each one is reported once.
     */
    private int outside;

    @Test
    public void run() throws Exception {
        standin.StandIns.start();
        Phone.takePhoto();
        // a phone with a browser and no other apps
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // A browser component with a VIEW filter for http and https lets the app's link and
        // download intents resolve.
        ComponentName browser = new ComponentName("browser", "browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, web);
        phone.startLauncher();
        show("start");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            // A limit of 3 keeps spaces in typed text: "type name_et hello world" gives ["type",
            // "name_et", "hello world"].
            String[] w = line.trim().split(" ", 3);
            try {
                // Relaunching first lets a command act on a fresh start after the app has closed.
                if (phone.stack.isEmpty()) phone.launch();
                if (w[0].equals("tap")) phone.tap(id(w[1]));
                else if (w[0].equals("type")) phone.type(id(w[1]), w.length > 2 ? w[2] : "");
                else if (w[0].equals("back")) phone.back();
                else if (w[0].equals("wait")) phone.run(Long.parseLong(w[1]));
                else if (!w[0].isEmpty()) System.out.println("? tap <id> | type <id> <text> | back | wait <ms>");
            } catch (RuntimeException | AssertionError e) {
                System.out.println("! " + e);
            }
            // Runs queued work so the screen has settled before it is printed and drawn.
            phone.run(300);
            show(line);
        }
    }

    private static int id(String name) {
        // The package name is fixed; an unknown name yields 0, which tap and type then receive.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.teldelia.kline");
    }

    private void show(String line) throws Exception {
        // The header names the top activity, or says the app is closed.
        System.out.println("== " + line + " (" + (phone.stack.isEmpty() ? "app closed" : phone.top().getClass().getSimpleName()) + ")");
        for (; outside < phone.outside.size(); outside++) System.out.println("  (to another app: " + phone.outside.get(outside) + ")");
        for (View v : phone.views()) {
            // Only non-empty texts print; an EditText is marked so inputs stand apart from labels.
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                System.out.println("  " + name(v) + ((TextView) v).getText() + (v instanceof EditText ? " [input]" : ""));
            }
        }
        List<View> roots = phone.roots();
        // With no window there is nothing to draw, and no screenshot number is used.
        if (roots.isEmpty()) return;
        // The last root is the base window and sets the bitmap size; it is drawn first, and the
        // others are drawn over it.
        View base = roots.get(roots.size() - 1);
        // At least 1 by 1, because createBitmap rejects a zero width or height before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(base.getWidth(), 1), Math.max(base.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i);
            canvas.save();
            // Other windows, such as dialogs, are centered horizontally and vertically on the
            // base; the base itself is centered only horizontally.
            canvas.translate((base.getWidth() - v.getWidth()) / 2f, v == base ? 0 : (base.getHeight() - v.getHeight()) / 2f);
            v.draw(canvas);
            canvas.restore();
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        // %03d pads the number, so shot 7 writes 007.png and names sort in order.
        File file = new File(dir, String.format("%03d.png", shot++));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  [" + file + "]");
    }

    private static String name(View v) {
        try {
            // Views without an id print no name prefix.
            return v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) + ": " : "";
        } catch (RuntimeException frameworkId) {
            return ""; // an id that is not the app's
        }
    }
}
