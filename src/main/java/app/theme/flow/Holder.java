/*
 * Empty generic interface with no methods; WeakHolder implements it.
 */
package app.theme.flow;

public interface Holder<V> {
}
