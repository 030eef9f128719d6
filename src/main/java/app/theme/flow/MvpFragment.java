package app.theme.flow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Base fragment that binds itself to its presenter on creation and unbinds on onDestroy; the presenter
 * holds the fragment only weakly.
 */
public abstract class MvpFragment<V, P extends WeakHolder> extends Fragment implements PresenterProvider<P> {

    protected P presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getPresenter is called on every onActivityCreated, so it must never return null or the next line throws.
        presenter = getPresenter();
        // Only binds when nothing live is attached, so a presenter kept across re-creation keeps
        // its current view.
        if (!presenter.isAttached()) {
            presenter.setRef(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null check covers onDestroy running when onActivityCreated never assigned a presenter.
        if (presenter != null && presenter.isAttached()) {
            presenter.detach();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
