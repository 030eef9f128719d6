package app.permission.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import app.callscreen.util.PhoneCallHelper;
import app.callscreen.util.PrefUtils;
import app.theme.flow.MainPresenter;
import app.theme.flow.ThemeListModel;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;
import com.eltaria.flash.color.phone.callerscreen.flashlight.activity.PrivacyPolicyActivity;
import com.eltaria.flash.color.phone.callerscreen.flashlight.activity.VideoRecordActivity;

/**
 * The settings tab: switches for the call screen, the flash on calls and the screen after the
 * call, and the privacy policy. Turning a switch on while the call permissions are missing opens
 * the permission dialog instead.
 */
public class SettingsFragment extends Fragment {
    /**
     * Each fragment instance builds its own presenter and model.
     */
    private final MainPresenter presenter = new MainPresenter(new ThemeListModel());
    private Switch callScreenSwitch;
    private Switch flashSwitch;
    private Switch resultSwitch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        callScreenSwitch = view.findViewById(R.id.switch_call_screen);
        flashSwitch = view.findViewById(R.id.switch_flash);
        resultSwitch = view.findViewById(R.id.switch_result);
        view.findViewById(R.id.privacy_policy).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), PrivacyPolicyActivity.class)));
        view.findViewById(R.id.diy_entry).setOnClickListener(v -> confirmDiy());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The switches follow the stored settings, which the permission dialog may have changed.
        setChecked(callScreenSwitch, PrefUtils.getBoolean("apply", false), (button, on) -> {
            // Turning off always goes through; turning on goes through only when no permission is
            // missing.
            if (!on || !askPermissions("click_call_screen", button)) {
                presenter.setApplyEnabled(getContext(), on);
            }
        });
        setChecked(flashSwitch, PrefUtils.getBoolean("flash", false), (button, on) -> {
            if (!on || !askPermissions("click_setting", button)) {
                presenter.onFlashToggled(getContext(), on);
            }
        });
        setChecked(resultSwitch, PrefUtils.getBoolean("result", true), (button, on) -> {
            if (!on || !askPermissions("click_setting", button)) {
                presenter.setResultEnabled(getContext(), on);
            }
        });
    }

    /** Asks whether to record a DIY theme; yes opens the camera, cancel closes the question. */
    private void confirmDiy() {
        final ConfirmFragment confirm = new ConfirmFragment();
        confirm.setListener(new ConfirmFragment.ConfirmListener() {
            @Override
            public void onConfirm() {
                // The question is removed before the camera screen opens, so it is gone on return.
                getFragmentManager().beginTransaction().remove(confirm).commit();
                startActivity(new Intent(getActivity(), VideoRecordActivity.class));
            }

            @Override
            public void onCancel() {
                getFragmentManager().beginTransaction().remove(confirm).commit();
            }
        });
        // Added over the activity's whole content view, not inside this fragment's layout.
        getFragmentManager().beginTransaction().add(android.R.id.content, confirm).commit();
    }

    private static void setChecked(Switch view, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        // Detached first, so restoring the stored state does not run the listener and write it
        // back.
        view.setOnCheckedChangeListener(null);
        view.setChecked(checked);
        view.setOnCheckedChangeListener(listener);
    }

    /**
     * When a call permission is missing, opens the permission dialog with the source flag it reads
     * and puts the switch back; returns whether it did.
     */
    private boolean askPermissions(String source, CompoundButton button) {
        if (PhoneCallHelper.isNotificationListenerEnabled() && PhoneCallHelper.hasCallPermissions()
                && PhoneCallHelper.isCallFeatureAvailable()) {
            return false;
        }
        // The switch's listener is attached, so this runs it with off and passes off to the
        // presenter as well.
        button.setChecked(false);
        PrefUtils.putBoolean(source, true);
        new PermissionDialogFragment().show(getFragmentManager(), PermissionDialogFragment.class.getName());
        return true;
    }
}
