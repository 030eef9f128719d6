package com.bumptech.glide.util.pool;

/**
 * Glide 4.11 keeps StateVerifier.setRecycled package-private; app.cache.pool.ObjectPools, a copy of
 * Glide's FactoryPools, flips it through here.
 */
public final class StateVerifiers {
    private StateVerifiers() {
    }

    /**
     * This class must stay in Glide's package, or the package-private setter is out of reach.
     */
    public static void setRecycled(StateVerifier verifier, boolean isRecycled) {
        verifier.setRecycled(isRecycled);
    }
}
