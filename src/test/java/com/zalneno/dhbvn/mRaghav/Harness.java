package com.zalneno.dhbvn.mRaghav;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.zalneno.dhbvn.mRaghav.mUtil.PreferenceUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.Assert;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * What the tests share: the server's stand-in, a PreferenceUtil bound to this test's application,
 * and a look at what a screen opened or showed.
 */
public class Harness {

    private static String standInUrl;

    /**
     * Starts the server's stand-in (stubs/EpaymentServer.java) once, as the README does, and points
     * the app at it with the api.url setting.
     */
    public static synchronized String standIn() throws Exception {
        if (standInUrl == null) {
            Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/EpaymentServer.java", "0")
                    .redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            String line = out.readLine();
            Assert.assertTrue("stand-in did not start: " + line, line != null && line.startsWith("Listening on port "));
            standInUrl = "http://localhost:" + line.substring("Listening on port ".length()) + "/";
            Thread drain = new Thread(() -> out.lines().forEach(l -> { }));
            drain.setDaemon(true);
            drain.start();
        }
        System.setProperty("api.url", standInUrl);
        return standInUrl;
    }

    /** A request of the test's own to the stand-in, e.g. to register a number beforehand. */
    public static String get(String pathAndQuery) throws Exception {
        try (InputStream in = new URL(standIn() + pathAndQuery).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Registers the number with the stand-in, as RegisterActivity does, and gives the reply's Data. */
    public static org.json.JSONObject register(String mobile) throws Exception {
        return new org.json.JSONObject(get("MobileListener.aspx?method=10&mobileno=" + mobile + "&deviceid=t"))
                .getJSONArray("Data").getJSONObject(0);
    }

    /** Runs the main looper until the condition holds (the stand-in's reply has been handled). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        Assert.fail("timed out");
    }

    /**
     * A user's pause before the next step. Login ignores taps within a second of the last one, and
     * the clock of a fresh Robolectric device starts near zero; a PIN box reports a full entry once
     * its animation has run.
     */
    public static void userPause() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** Waits for an alert (not a "Please Wait..." progress dialog) and gives its message. */
    public static String alertMessage() throws InterruptedException {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Waits until the activity starts another one, and sets that one up as the system would. */
    public static Activity next(Activity activity) throws Exception {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return org.robolectric.Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The page of the home screen that the fragment of that class shows. */
    public static View page(android.support.v4.app.FragmentActivity home, Class<?> fragment) {
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (fragment.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + fragment.getSimpleName());
    }

    /** Types an account number on that page of the home screen and taps Proceed; gives the page. */
    public static View proceed(android.support.v4.app.FragmentActivity home, Class<?> fragment, String account) {
        View page = page(home, fragment);
        ((android.widget.TextView) page.findViewById(com.zalneno.uhbvn.epayment.R.id.account_no)).setText(account);
        page.findViewById(com.zalneno.uhbvn.epayment.R.id.proceed).performClick();
        return page;
    }

    /** On the payment mode screen that this one opened, chooses Paytm and proceeds; gives the payment page. */
    public static Activity payWithPaytm(Activity from) throws Exception {
        Activity mode = next(from);
        Assert.assertEquals(com.zalneno.dhbvn.mRaghav.mActivity.PaymentModeActivity.class, mode.getClass());
        mode.findViewById(com.zalneno.uhbvn.epayment.R.id.radioBtnPaytm).performClick();
        mode.findViewById(com.zalneno.uhbvn.epayment.R.id.paymentLayout).performClick();
        return next(mode);
    }

    public static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for the PDF that DownloadPDF saves under external storage's UHBVN folder, and reads it. */
    public static String savedPdf(String prefix) throws Exception {
        java.io.File folder = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "UHBVN");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("Download Successfull"));
        java.io.File[] files = folder.listFiles((dir, name) -> name.startsWith(prefix) && name.endsWith(".pdf"));
        Assert.assertEquals(1, files.length);
        return new String(java.nio.file.Files.readAllBytes(files[0].toPath()), StandardCharsets.ISO_8859_1);
    }

    /** Waits until the activity starts another one and gives its class name. */
    public static String waitOpened(Activity activity) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return opened(activity);
    }

    /**
     * Every test starts here. PreferenceUtil keeps a static instance that outlives one Robolectric
     * test: drop it, so that each test starts with this test's empty preferences. The app is pointed
     * at the stand-in before Constants, which reads the address once, is first used.
     */
    public static PreferenceUtil freshPreferences() throws Exception {
        standIn();
        Field instance = PreferenceUtil.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return PreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The class name of the activity that this one started last, or null. */
    public static String opened(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }
}
