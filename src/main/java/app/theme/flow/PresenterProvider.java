/*
 * Supplies a presenter; MvpFragment calls getPresenter from onActivityCreated.
 */
package app.theme.flow;

public interface PresenterProvider<P> {
    P getPresenter();
}
