/*
 * Hosts a flashlight child fragment and asks for the camera, accounts and phone-call permissions
 * in perms. The child is added when the view is created and again when permissions are granted,
 * and a tag lookup keeps it from being added twice. The child's flash is turned on in onResume and
 * off in onPause, and visibility hints are passed down to it. Permission results go through
 * EasyPermissions, which calls onPermissionsGranted or onPermissionsDenied.
 */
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

public class LightFragment extends Fragment implements EasyPermissions.PermissionCallbacks {

    /**
     * hasPermissions is false if any one of the three is missing, and that requests all three with
     * code 11.
     */
    private String[] perms = {Manifest.permission.CAMERA, Manifest.permission.GET_ACCOUNTS, Manifest.permission.CALL_PHONE};
    /**
     * Set by showContentFragment and null until then, which is why the lifecycle methods below
     * check it.
     */
    Fragment contentFragment;
    private LinearLayout linearLayout;

    private void showContentFragment() {
        // Uses getFragmentManager() and looks the child up by class name, so an existing instance is reused after
        // recreation instead of a second one being added.
        FragmentManager fragmentManager = getFragmentManager();
        contentFragment = fragmentManager.findFragmentByTag(FlashLightFragment.class.getName());
        if (contentFragment == null) {
            contentFragment = new FlashLightFragment();
        } else if (contentFragment.isAdded()) {
            return;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.content, contentFragment, FlashLightFragment.class.getName());
        // commit is asynchronous, so the child is attached after this method returns.
        fragmentTransaction.commit();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i("devlight", "LightFragment onCreateView  ");
        View rootView = inflater.inflate(R.layout.fragment_light, null);
        linearLayout = rootView.findViewById(R.id.linear_layout);
        linearLayout.setBackgroundResource(R.drawable.background);
        // The child is added before the permission check, so the flashlight view is placed even
        // while permissions are still being requested.
        showContentFragment();
        if (!EasyPermissions.hasPermissions(getContext(), perms)) {
            EasyPermissions.requestPermissions(this, getString(R.string.camera_rationale), 11, perms);
        }
        return rootView;
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only request code 11, the one used in onCreateView, shows the denial toast.
        if (requestCode == 11) {
            Toast.makeText(getActivity().getApplicationContext(), "camera permission denied", Toast.LENGTH_LONG).show();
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

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Runs after a grant; showContentFragment returns early if the child is already added.
        showContentFragment();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Flash goes off on pause and back on in onResume, so the light follows this fragment
        // being in the foreground.
        if (contentFragment != null && contentFragment instanceof FlashLightFragment) {
            ((FlashLightFragment) contentFragment).turnFlashLight(false);
        }
    }

    @Override
    public void onResume() {
        Log.i("devlight", "lightfrag  onResume");
        super.onResume();
        if (contentFragment != null && contentFragment instanceof FlashLightFragment) {
            ((FlashLightFragment) contentFragment).turnFlashLight(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Passes the same visibility hint down so the child matches this page.
        if (contentFragment != null && contentFragment instanceof FlashLightFragment) {
            ((FlashLightFragment) contentFragment).setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions reads the result and calls this fragment's granted or denied callback.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
