/*
 * Empty marker interface with no methods, implemented by MainPresenter.
 */
package app.theme.flow;

public interface ListMarker {
}
