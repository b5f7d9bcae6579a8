/*
 * Checks that ViewUtil's getRootView returns the window's decor view, the top of the activity's
 * view tree, rather than the content frame.
 */
package net.caldetra.mea.util;

import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A plain Application, so none of the app's own startup runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewUtilTest {

    @Test
    public void rootViewIsTheWindowsTopViewRatherThanTheContentFrame() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ViewGroup root = ViewUtil.Companion.getRootView(activity);
        assertSame(activity.getWindow().getDecorView(), root);
    }
}
