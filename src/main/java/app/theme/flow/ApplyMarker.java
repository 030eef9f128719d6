/*
 * Empty marker interface with no methods, implemented by FlashApplyPresenter.
 */
package app.theme.flow;

public interface ApplyMarker {
}
