/*
 * Builds androidx pools whose acquire never returns null. ResettingPool wraps a backing pool and
 * calls the Factory when the pool is empty. On release it runs a Resetter before handing the
 * object back. For Poolable objects it also sets the StateVerifier's recycled flag to false on
 * acquire and true on release. List pools clear each list on release, while the Poolable pools
 * share one resetter that does nothing.
 */
package app.cache.pool;

import android.util.Log;

import androidx.core.util.Pools;

import com.bumptech.glide.util.pool.StateVerifier;
import com.bumptech.glide.util.pool.StateVerifiers;

import java.util.ArrayList;
import java.util.List;

public final class ObjectPools {
    /**
     * Ignores its argument, so one instance serves every element type through the unchecked cast
     * in noOpResetterInstance.
     */
    private static final Resetter<Object> noOpResetter = new Resetter<Object>() {
        @Override // app.cache.pool.ObjectPools.Resetter
        public void reset(Object obj) {
        }
    };

    public interface Factory<T> {
        T create();
    }

    public interface Poolable {
        StateVerifier getStateVerifier();
    }

    public interface Resetter<T> {
        void reset(T object);
    }

    /**
     * Keeps up to 20 idle lists.
     */
    public static <T> Pools.Pool<List<T>> createDefaultListPool() {
        return createListPool(20);
    }

    /**
     * SimplePool has no locking, unlike the SynchronizedPool used by createSynchronizedPool.
     */
    public static <T> Pools.Pool<List<T>> createListPool(int size) {
        return wrapPool(new Pools.SimplePool<List<T>>(size), new Factory<List<T>>() {
            @Override // app.cache.pool.ObjectPools.Factory
            public List<T> create() {
                return new ArrayList<>();
            }
        }, new Resetter<List<T>>() {
            @Override // app.cache.pool.ObjectPools.Resetter
            public void reset(List<T> list) {
                list.clear();
            }
        });
    }

    public static <T extends Poolable> Pools.Pool<T> createSynchronizedPool(int size, Factory<T> factory) {
        return wrapWithNoOpResetter(new Pools.SynchronizedPool<T>(size), factory);
    }

    public static <T extends Poolable> Pools.Pool<T> createPool(int size, Factory<T> factory) {
        return wrapWithNoOpResetter(new Pools.SimplePool<T>(size), factory);
    }

    private static <T extends Poolable> Pools.Pool<T> wrapWithNoOpResetter(Pools.Pool<T> pool, Factory<T> factory) {
        return wrapPool(pool, factory, noOpResetterInstance());
    }

    private static <T> Pools.Pool<T> wrapPool(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
        return new ResettingPool<>(pool, factory, resetter);
    }

    @SuppressWarnings("unchecked")
    private static <T> Resetter<T> noOpResetterInstance() {
        return (Resetter<T>) noOpResetter;
    }

    private static final class ResettingPool<T> implements Pools.Pool<T> {
        private final Factory<T> factory;
        private final Pools.Pool<T> pool;
        private final Resetter<T> resetter;

        ResettingPool(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            // An empty backing pool returns null, which is when a new object is created.
            T instance = this.pool.acquire();
            if (instance == null) {
                instance = this.factory.create();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + instance.getClass());
                }
            }
            if (instance instanceof Poolable) {
                StateVerifiers.setRecycled(((Poolable) instance).getStateVerifier(), false);
            }
            return instance;
        }

        @Override
        public boolean release(T instance) {
            // Poolable instances get setRecycled(true) on their verifier here and setRecycled(false)
            // on acquire. The result is whatever the backing pool reports.
            if (instance instanceof Poolable) {
                StateVerifiers.setRecycled(((Poolable) instance).getStateVerifier(), true);
            }
            // The resetter runs even when the backing pool then refuses the instance, for example
            // because it is full and release returns false.
            this.resetter.reset(instance);
            return this.pool.release(instance);
        }
    }
}
