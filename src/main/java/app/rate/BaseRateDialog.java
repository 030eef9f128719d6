/*
 * Base for the rating dialogs: it removes the dialog's title and background, sends the Back key to
 * an overridable onBackPressed, and tags analytics events with the new or old user suffix.
 * Subclasses get a RatingCallback through setCallback and a DismissListener through
 * setDismissListener. dismiss notifies that listener about 100 ms later on the main thread, except
 * for LoveItDialog, and then drops the callback.
 */
package app.rate;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.eltaria.flash.color.phone.callerscreen.flashlight.application.BaseApplication;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public abstract class BaseRateDialog extends DialogFragment implements DialogHost {
    /**
     * Static flag shared by every dialog; ApplyPresenter sets it to true when shouldShowRate
     * allows a prompt.
     */
    public static boolean rateShown = false;
    protected RatingCallback callback;
    protected DismissListener dismissListener;

    /**
     * Returning false lets the dialog handle Back as usual. The key listener calls this for every
     * Back key event, key-down and key-up alike.
     */
    protected boolean onBackPressed() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, so subclasses call this
        // super method before they inflate their layout.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return BaseRateDialog.this.onBackPressed();
                }

                return false;
            }
        });

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public BaseRateDialog setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    @Override
    public void show(FragmentManager manager) {
        show(manager, this.getClass().getSimpleName());
    }

    public void showToast(final String msg, final int duration) {
        // With no activity, or one that is finishing, the toast is dropped silently. The app
        // context is used so the toast does not depend on this fragment.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseApplication.getAppContext(), msg, duration).show();
            }
        });
    }

    protected void logRateEvent(String event) {
        // Example: "rate_later" is logged as "rate_later_new" within a day of first open, and as
        // "rate_later_old" after that.
        FirebaseAnalytics.getInstance(BaseApplication.getAppContext()).logEvent(event + RateUtils.getVariantSuffix(), null);
    }

    public DialogHost setCallback(RatingCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void dismiss() {
        // Notify the listener on the main thread shortly after dismissing
        if (!(this instanceof LoveItDialog) && this.dismissListener != null) {
            Observable.timer(100L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>(){

                        @Override
                        public void accept(Long aLong) {
                            dismissListener.onDismiss();
                        }
                    });
        }
        super.dismiss();
        this.callback = null;
    }

    public interface DismissListener {
        void onDismiss();
    }
}
