/*
 * Shows a two-button confirmation view and passes each button press to an optional listener.
 * onCreateView inflates the layout and keeps both buttons. onActivityCreated runs after the view
 * exists and attaches the click handlers.
 */
package app.permission.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;

public class ConfirmFragment extends Fragment {
    /**
     * Read when a button is pressed, so setListener may be called before or after the view exists;
     * while it is null, presses do nothing.
     */
    private ConfirmListener listener;
    private View yesButton;
    private View cancelButton;
    
    public interface ConfirmListener {
        void onConfirm();
        void onCancel();
    }
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_diy_df, container, false);
        // findViewById returns null for an id the layout lacks, so setOnClickListener in
        // onActivityCreated needs both ids in layout_diy_df.
        yesButton = view.findViewById(R.id.yes);
        cancelButton = view.findViewById(R.id.cancel);
        return view;
    }
    
    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }
}
