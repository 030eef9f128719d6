package app.rate;

import androidx.fragment.app.FragmentManager;

/**
 * Common dialog operations the rate presenter calls without knowing the concrete class.
 */
public interface DialogHost {
    void show(FragmentManager manager);
    void dismiss();
    // Implemented by the fragment base class
    FragmentManager getFragmentManager();
    void showToast(String msg, int duration);
}
