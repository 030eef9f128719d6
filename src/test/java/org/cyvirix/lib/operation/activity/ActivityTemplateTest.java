/*
 * Tests a template activity's creation order with a subclass that records each hook as it runs.
 * The window must already have no title bar and a portrait request when setupViews runs, and
 * createRootLayout must come after setupViews. The test also checks that the template's click
 * listener finishes the screen, and that an orientation requested before super.onCreate is not
 * replaced.
 */
package org.cyvirix.lib.operation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityTemplateTest {

    public static class SampleScreen extends ActivityTemplate {
        /**
         * Records the order of the template's hooks and the window state at each one.
         */
        final List<String> steps = new ArrayList<>();
        Button close;

        @Override
        protected void setupViews() {
            // The window state is captured at the moment setupViews is called, not after creation
            // finishes.
            steps.add("views, no title " + getWindow().hasFeature(Window.FEATURE_NO_TITLE)
                    + ", orientation " + getRequestedOrientation());
            close = new Button(this);
            close.setOnClickListener(new FinishClickListener());
            setContentView(close);
        }

        @Override
        protected LinearLayout createRootLayout() {
            steps.add("root");
            return new LinearLayout(this);
        }
    }

    public static class LandscapeScreen extends SampleScreen {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The request is made before super.onCreate so that the template finds an orientation
            // already set.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            super.onCreate(savedInstanceState);
        }
    }

    @Test
    public void templateSetsUpTheWindowBeforeTheViewsAndItsListenerCloses() {
        SampleScreen screen = Robolectric.buildActivity(SampleScreen.class).setup().get();
        // "views" before "root" shows setupViews ran before createRootLayout, with the window
        // already titleless and set to portrait.
        assertEquals("[views, no title true, orientation " + ActivityInfo.SCREEN_ORIENTATION_PORTRAIT + ", root]",
                screen.steps.toString());

        assertFalse(screen.isFinishing());
        screen.close.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anOrientationTheScreenAlreadyAskedForIsKept() {
        SampleScreen screen = Robolectric.buildActivity(LandscapeScreen.class).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
    }
}
