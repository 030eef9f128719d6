package app.permission.dialog;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;
import com.torreza.ui.FlashLightFragment;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Holds a FlashLightFragment in R.id.content and switches the flashlight with this fragment's
 * lifecycle and visibility.
 */
public class LightFragment extends Fragment implements EasyPermissions.PermissionCallbacks {

    private String[] perms = {Manifest.permission.CAMERA, Manifest.permission.GET_ACCOUNTS, Manifest.permission.CALL_PHONE};
    Fragment contentFragment;
    private LinearLayout linearLayout;

    private void showContentFragment() {
        // Uses d() and looks the child up by class name, so an existing instance is reused after
        // recreation instead of a second one being added.
        FragmentManager fragmentManager = d();
        contentFragment = fragmentManager.c(FlashLightFragment.class.getName());
        if (contentFragment == null) {
            contentFragment = new FlashLightFragment();
        } else if (contentFragment.T()) {
            return;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.b();
        fragmentTransaction.a(R.id.content, contentFragment);
        // The transaction is committed asynchronously, so the child may not be attached yet when
        // onCreateView returns.
        fragmentTransaction.b();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i("devlight", "LightFragment onCreateView  ");
        View rootView = inflater.inflate(R.layout.fragment_light, null);
        linearLayout = (LinearLayout) rootView.findViewById(R.id.linear_layout);
        linearLayout.setBackgroundResource(R.drawable.background);
        showContentFragment();
        return rootView;
    }

    @Override
    public void a(int requestCode, List<String> perms) {
        // Only request code 11 is treated as the camera request; denials for other codes are
        // ignored.
        if (requestCode == 11) {
            Toast.makeText(o().getApplicationContext(), "camera permission denied", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i("devlight", "LightFragment onAttach  ");
    }


    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        Log.i("devlight", "LightFragment onAttachFragment  ");
    }

    /**
     * The content is shown again once permissions are granted; showContentFragment skips it if it
     * is already added.
     */
    @Override
    public void b(int requestCode, List<String> perms) {
        showContentFragment();
    }

    @Override
    public void g0() {
        super.g0();
    }

    /**
     * The light is turned off when this fragment pauses and on again when it resumes.
     */
    @Override
    public void h0() {
        super.h0();
        if (contentFragment != null && contentFragment instanceof FlashLightFragment) {
            ((FlashLightFragment) contentFragment).turnFlashLight(false);
        }
    }

    @Override
    public void i0() {
        Log.i("devlight", "lightfrag  onResume");
        super.i0();
        if (contentFragment != null && contentFragment instanceof FlashLightFragment) {
            ((FlashLightFragment) contentFragment).turnFlashLight(true);
        }
    }

    @Override
    public void k(boolean isVisibleToUser) {
        super.k(isVisibleToUser);
        if (contentFragment != null && contentFragment instanceof FlashLightFragment) {
            ((FlashLightFragment) contentFragment).onVisibleToUserChanged(isVisibleToUser);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
