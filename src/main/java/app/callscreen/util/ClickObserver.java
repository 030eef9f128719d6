package app.callscreen.util;

import android.view.View;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class ClickObserver implements ObservableOnSubscribe<View>, View.OnClickListener {
    private ObservableEmitter<View> listener;

    public ClickObserver(View view) {
        view.setOnClickListener(this);
    }

    public void subscribe(ObservableEmitter<View> emitter) {
        this.listener = emitter;
    }

    public void onClick(View view) {
        if (this.listener != null && !this.listener.isDisposed()) {
            this.listener.onNext(view);
        }
    }
}
