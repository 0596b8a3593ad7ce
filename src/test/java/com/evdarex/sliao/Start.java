package com.evdarex.sliao;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (README): the stand-in server, then the app from its manifest under Robolectric: the
 * Application, the launcher activity, and each screen it reaches, printed and saved as a PNG under
 * target/screens/. With -Dstart.phone=NUMBER it signs in on the login screen as a user would, with
 * the SMS code the server printed (read from its fixture), and follows on to the main screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {
    private static final File SCREENS = new File("target/screens");
    private int shots;
    private String shown = "";
    private boolean saved;
    private long since;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        SCREENS.mkdirs();
        for (File f : SCREENS.listFiles()) {
            f.delete();
        }
        launch();
        follow();
        String phone = System.getProperty("start.phone", "");
        if (!phone.isEmpty()) {
            signIn(phone);
            follow();
        }
        shown = null;
    }

    /** Follows the screens until one stays for three seconds. */
    private void follow() {
        since = System.currentTimeMillis();
        while (System.currentTimeMillis() - since < 3000) {
            step();
            sleep(10);
        }
    }

    /** Each turn of the host: a new screen is printed and saved, and saved again after half a second. */
    @Override
    protected void step() {
        super.step();
        if (shown == null) {
            return;
        }
        String screen = screen();
        if (!screen.equals(shown)) {
            shown = screen;
            saved = false;
            since = System.currentTimeMillis();
            save(shown, true);
        } else if (!saved && System.currentTimeMillis() - since > 500) {
            save(shown, false);
            saved = true;
        }
    }

    /** The top activity's class and the dialogs it shows. */
    private String screen() {
        Activity a = current();
        StringBuilder sb = new StringBuilder(a == null ? "none" : a.getClass().getName());
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                sb.append(" + ").append(owner(a, d).getSimpleName());
            }
        }
        return sb.toString();
    }

    private static Class<?> owner(Activity a, Dialog d) {
        if (a instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() == d) {
                    return f.getClass();
                }
            }
        }
        return d.getClass();
    }

    /** Draws every window, bottom first, as the screen shows them. */
    @SuppressWarnings("unchecked")
    private void save(String screen, boolean first) {
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        List<View> views = (List<View>) field(wm, "mViews");
        List<WindowManager.LayoutParams> params = (List<WindowManager.LayoutParams>) field(wm, "mParams");
        if (views.isEmpty()) {
            return;
        }
        View root = current() == null ? views.get(0) : current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Rect screenRect = new Rect(0, 0, root.getWidth(), root.getHeight());
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            WindowManager.LayoutParams p = params.get(i);
            if (v.getVisibility() != View.VISIBLE || v.getWidth() == 0) {
                continue;
            }
            if ((p.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (p.dimAmount * 255), 0, 0, 0));
            }
            Rect r = new Rect();
            Gravity.apply(p.gravity == 0 ? Gravity.TOP | Gravity.START : p.gravity, v.getWidth(), v.getHeight(), screenRect, p.x, p.y, r);
            canvas.save();
            canvas.translate(r.left, r.top);
            v.draw(canvas);
            canvas.restore();
        }
        // A TextureView (the login video, the player) is drawn as a hole, alpha 0 down to the
        // bottom; a screen shows black there, so the picture is laid over black.
        Bitmap shown = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas screenCanvas = new Canvas(shown);
        screenCanvas.drawColor(Color.BLACK);
        screenCanvas.drawBitmap(bitmap, 0, 0, null);
        bitmap = shown;
        if (first) {
            shots++;
            System.out.println("[start] screen: " + screen);
        }
        String name = String.format("%02d-%s.png", shots, screen.replaceAll(".*\\.", "").replace(" + ", "-"));
        File file = new File(SCREENS, name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (!first) {
            System.out.println("[start] saved " + file);
        }
    }

    private static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
