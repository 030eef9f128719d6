/*
 * Turns a View's clicks into an RxJava stream. The constructor installs this object as the click
 * listener, subscribe keeps the emitter, and each click is forwarded while that emitter is not
 * disposed. Clicks before subscription are dropped, and a later subscription replaces the earlier
 * emitter.
 */
package app.callscreen.util;

import android.view.View;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class ClickObserver implements ObservableOnSubscribe<View>, View.OnClickListener {
    private ObservableEmitter<View> emitter;

    public ClickObserver(View view) {
        view.setOnClickListener(this);
    }

    public void subscribe(ObservableEmitter<View> emitter) {
        this.emitter = emitter;
    }

    public void onClick(View view) {
        if (this.emitter != null && !this.emitter.isDisposed()) {
            this.emitter.onNext(view);
        }
    }
}
