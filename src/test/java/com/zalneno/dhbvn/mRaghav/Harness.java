package com.zalneno.dhbvn.mRaghav;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zalneno.dhbvn.mRaghav.mUtil.PreferenceUtil;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

/**
 * What the tests share: a PreferenceUtil bound to this test's application, and the activity that a
 * screen opened.
 */
public class Harness {

    /**
     * PreferenceUtil keeps a static instance that outlives one Robolectric test: drop it, so that
     * each test starts with this test's empty preferences.
     */
    public static PreferenceUtil freshPreferences() throws Exception {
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
