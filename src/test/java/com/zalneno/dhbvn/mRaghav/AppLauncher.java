package com.zalneno.dhbvn.mRaghav;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalneno.dhbvn.mRaghav.mActivity.SplashActivity;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part of running the app under Robolectric (not a test: the test command leaves it
 * out). It starts the launcher activity, lets the splash delay pass and follows the activities that
 * the app opens. The system property "steps" holds what a user does, separated by ';':
 * "tap X" (a view by id name or by its text), "type ID TEXT", "sms ID" (types the code of the last
 * SMS that the server's stand-in sent, from the log named by the property "sms.log"), "grant"
 * (allows the permissions the app asked for), "menu ID" (an app bar item), "back" and "restart"
 * (the app is closed and started again on the same device, its saved data kept). After each
 * step it prints the screen; at the end it saves a picture of it in target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private Object lastToast;

    @Test
    public void launch() throws Exception {
        start();
        System.out.println("> start");
        print();
        for (String step : System.getProperty("steps", "").split(";")) {
            if (!step.isBlank()) {
                System.out.println("> " + step.trim());
                run(step.trim().split(" ", 2));
                print();
            }
        }
        View root = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/screen.png");
    }

    /** Starts the launcher activity and lets the splash delay pass. */
    private void start() {
        screens.push(Robolectric.buildActivity(SplashActivity.class).setup());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        follow();
    }

    /** Empties the field, then types the text into it one character at a time, as a user does. */
    private static void enter(TextView field, String text) {
        field.setText("");
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }

    private Activity top() {
        return screens.peek().get();
    }

    private void run(String[] step) throws Exception {
        Activity activity = top();
        Dialog dialog = ShadowDialog.getLatestDialog();
        switch (step[0]) {
            case "tap":
                // a dialog on the screen takes the taps, as it does on a device
                View view = find(dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                        : activity.getWindow().getDecorView(), step[1]);
                while (!view.isClickable()) {
                    view = (View) view.getParent();
                }
                view.performClick();
                break;
            case "type":
                String[] field = step[1].split(" ", 2);
                enter((TextView) find(activity.getWindow().getDecorView(), field[0]), field.length > 1 ? field[1] : "");
                break;
            case "sms":
                List<String> log = Files.readAllLines(Path.of(System.getProperty("sms.log")));
                String sms = log.stream().filter(l -> l.startsWith("SMS to ")).reduce((a, b) -> b).orElse("");
                enter((TextView) find(activity.getWindow().getDecorView(), step[1]), sms.replaceAll(".*?([0-9]+)$", "$1"));
                break;
            case "grant":
                // the user allows what the app asked for (or, asked nothing yet, all it declares)
                org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
                String[] permissions = asked != null ? asked.requestedPermissions : activity.getPackageManager()
                        .getPackageInfo(activity.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
                shadowOf(activity.getApplication()).grantPermissions(permissions);
                if (asked != null) {
                    activity.onRequestPermissionsResult(asked.requestCode, permissions, new int[permissions.length]);
                }
                break;
            case "menu":
                shadowOf(activity).clickMenuItem(activity.getResources().getIdentifier(step[1], "id", activity.getPackageName()));
                break;
            case "back":
                activity.onBackPressed();
                break;
            case "restart":
                // the app is closed and started again on this device: its saved data stays
                while (!screens.isEmpty()) {
                    screens.pop().pause().stop().destroy();
                }
                start();
                return;
            default:
                throw new IllegalArgumentException("unknown step: " + step[0]);
        }
        // a user's pace: replies arrive, animations end; drawing frames moves what scrolls
        View root = activity.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            root.draw(frame);
            Thread.sleep(50);
        }
        follow();
    }

    /** Opens what the top activity started, and drops the activities that finished. */
    private void follow() {
        while (true) {
            Activity activity = top();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                try {
                    Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    screens.push(Robolectric.buildActivity(cls, next).setup());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            } else if (next != null) {
                System.out.println("  (opens outside the app: " + next.getAction() + " " + next.getData() + ")");
            } else if (activity.isFinishing() && screens.size() > 1) {
                screens.pop().pause().stop().destroy();
                screens.peek().resume();
            } else {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The view on screen with that id name, or else with that text. */
    private View find(View root, String name) {
        int id = root.getResources().getIdentifier(name, "id", top().getPackageName());
        View view = id != 0 ? find(root, v -> v.getId() == id) : null;
        view = view != null ? view : find(root, v -> v instanceof TextView && name.equalsIgnoreCase(((TextView) v).getText().toString()));
        if (view == null) {
            throw new IllegalStateException("nothing on the screen is named " + name);
        }
        return view;
    }

    private static View find(View view, java.util.function.Predicate<View> wanted) {
        if (!onScreen(view)) {
            return null;
        }
        if (wanted.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Shown, and not on a page that a pager keeps off the screen. */
    private static boolean onScreen(View view) {
        return view.getVisibility() == View.VISIBLE && (view.getWidth() == 0 || view.getGlobalVisibleRect(new android.graphics.Rect()));
    }

    private void print() {
        System.out.println("Screen: " + top().getClass().getSimpleName());
        printTexts(top().getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  Dialog:");
            printTexts(dialog.getWindow().getDecorView(), "    ");
        }
        if (ShadowToast.getLatestToast() != lastToast) {
            lastToast = ShadowToast.getLatestToast();
            System.out.println("  Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void printTexts(View view, String indent) {
        if (!onScreen(view)) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String error = textView.getError() == null ? "" : "  (error: " + textView.getError() + ")";
            error += view instanceof android.widget.Checkable && ((android.widget.Checkable) view).isChecked() ? "  (chosen)" : "";
            if (textView.getText().length() > 0) {
                System.out.println(indent + textView.getText() + error);
            } else if (view instanceof EditText) {
                System.out.println(indent + "[" + (textView.getHint() == null ? "" : textView.getHint()) + "]" + error);
            }
        }
        if (view instanceof android.webkit.WebView) {
            System.out.println(indent + "Page: " + shadowOf((android.webkit.WebView) view).getLastLoadedUrl());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
