package org.cyvirix.lib.activity;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the library's screens.
 */
public class FragmentActivityTemplate extends FragmentActivity {

    /**
     * Closes the screen it was made in; screens hand it to their home or back button.
     */
    public class FinishClickListener implements View.OnClickListener {
        /**
         * This is an inner class, so each listener belongs to the screen that created it and
         * closes only that one.
         */
        @Override
        public void onClick(View view) {
            finish();
        }
    }
}
