package app.callscreen.util;

import android.view.View;

public class ClickObserver implements d.a.e_2<View>, View.OnClickListener {
    private d.a.d_2<View> listener;

    public ClickObserver(View view) {
        view.setOnClickListener(this);
    }

    public void a(d.a.d_2<View> emitter) {
        this.listener = emitter;
    }

    public void onClick(View view) {
        if (this.listener != null && !this.listener.c()) {
            this.listener.a(view);
        }
    }
}
