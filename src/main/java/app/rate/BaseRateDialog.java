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

import java.util.concurrent.TimeUnit;

public abstract class BaseRateDialog extends DialogFragment implements DialogHost {
    /**
     * Process-wide flag that ApplyPresenter sets when a rate prompt is due.
     */
    public static boolean rateShown = false;
    protected RatingCallback callback;
    protected DismissListener dismissListener;

    /**
     * Returning false lets the dialog treat back as a normal cancel; subclasses log the event
     * first.
     */
    protected boolean onBackPressed() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        B0().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        B0().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        B0().setCanceledOnTouchOutside(false);
        B0().setOnKeyListener(new DialogInterface.OnKeyListener() {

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
    public void show2(FragmentManager manager) {
        a(manager, this.getClass().getSimpleName());
    }

    /**
     * Skipped once the host activity is gone or finishing, so no toast is shown after teardown.
     */
    public void showToast(final String msg, final int r) {
        if (o() == null || o().isFinishing()) {
            return;
        }

        o().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseApplication.getContext(), msg, r).show();
            }
        });
    }

    protected void logRateEvent(String event) {
        FirebaseAnalytics.getInstance(BaseApplication.getContext()).logEvent(event + RateUtils.getVariantSuffix(), null);
    }

    public DialogHost setCallback(RatingCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void dismiss() {
        // Notify the listener on the main thread shortly after dismissing
        if (!(this instanceof LoveItDialog) && this.dismissListener != null) {
            // The listener is told 100 ms later on the main thread, after the dialog has gone.
            // Because the callback reads the field when it runs, the listener must stay set.
            d.a.c_2.b(100L, TimeUnit.MILLISECONDS)
                    .a(d.a.j.b.a_2.a())
                    .a(new d.a.m.d_2<Long>(){

                        @Override
                        public void a(Long aLong) {
                            dismissListener.onDismiss();
                        }
                    });
        }
        super.dismiss();
        // Cleared after dismiss so a closed dialog cannot forward any more actions.
        this.callback = null;
    }

    public interface DismissListener {
        void onDismiss();
    }
}
