package app.cache.pool;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Pools that create instances from a factory when empty and pass each released instance through a
 * resetter.
 */
public final class ObjectPools {
    private static final Resetter<Object> noOpResetter = new Resetter<Object>() {
        @Override // app.cache.pool.ObjectPools.Resetter
        public void reset(Object obj) {
        }
    };

    public interface Factory<T> {
        T create();
    }

    public interface Poolable {
        c.a.a.t.k.c_2 getStateVerifier();
    }

    public interface Resetter<T> {
        void reset(T t);
    }

    /**
     * Holds up to 20 lists. Released lists are cleared, so elements never carry over to the next
     * borrower.
     */
    public static <T> a.h.j.d_2<List<T>> createDefaultListPool() {
        return createListPool(20);
    }

    public static <T> a.h.j.d_2<List<T>> createListPool(int i) {
        return wrapPool(new a.h.j.f_2<List<T>>(i), new Factory<List<T>>() {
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

    /**
     * The only difference from createPool is the backing pool class.
     */
    public static <T extends Poolable> a.h.j.d_2<T> createSynchronizedPool(int i, Factory<T> factory) {
        return wrapWithNoOpResetter(new a.h.j.e_2<T>(i), factory);
    }

    public static <T extends Poolable> a.h.j.d_2<T> createPool(int i, Factory<T> factory) {
        return wrapWithNoOpResetter(new a.h.j.f_2<T>(i), factory);
    }

    private static <T extends Poolable> a.h.j.d_2<T> wrapWithNoOpResetter(a.h.j.d_2<T> pool, Factory<T> factory) {
        return wrapPool(pool, factory, noOpResetterInstance());
    }

    private static <T> a.h.j.d_2<T> wrapPool(a.h.j.d_2<T> pool, Factory<T> factory, Resetter<T> resetter) {
        return new ResettingPool<>(pool, factory, resetter);
    }

    /**
     * One no-op instance is shared by every element type. The cast holds because reset ignores its
     * argument.
     */
    @SuppressWarnings("unchecked")
    private static <T> Resetter<T> noOpResetterInstance() {
        return (Resetter<T>) noOpResetter;
    }

    private static final class ResettingPool<T> implements a.h.j.d_2<T> {
        private final Factory<T> factory;
        private final a.h.j.d_2<T> pool;
        private final Resetter<T> resetter;

        ResettingPool(a.h.j.d_2<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T a() {
            // An empty backing pool returns null, so a fresh instance comes from the factory. Each
            // creation is logged at verbose level.
            T instance = this.pool.a();
            if (instance == null) {
                instance = this.factory.create();
                if (Log.isLoggable("FactoryPools", 2)) {
                    Log.v("FactoryPools", "Created new " + instance.getClass());
                }
            }
            if (instance instanceof Poolable) {
                ((Poolable) instance).getStateVerifier().a(false);
            }
            return instance;
        }

        @Override
        public boolean a(T t) {
            // Poolable instances get a(true) on their verifier here and a(false) on acquire. The
            // result is whatever the backing pool reports.
            if (t instanceof Poolable) {
                ((Poolable) t).getStateVerifier().a(true);
            }
            this.resetter.reset(t);
            return this.pool.a(t);
        }
    }
}
