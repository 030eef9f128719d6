/*
 * Holds one object through a WeakReference, so presenters extending it never keep their view
 * alive.
 */
package app.theme.flow;

import java.lang.ref.WeakReference;

/**
 * 弱引用的持有者
 */
public class WeakHolder<V> implements Holder<V> {

    private WeakReference<V> ref;

    public V getRef() {

        // Returns null when the view was never set, has been detached, or has been collected.
        return ref != null ? ref.get() : null;
    }

    public void setRef(V ref) {
        this.ref = new WeakReference<V>(ref);
    }

    public boolean isAttached() {
        return ref != null && ref.get() != null;
    }

    public void detach() {
        if (ref != null) {
            ref.clear();
            ref = null;
        }
    }
}
