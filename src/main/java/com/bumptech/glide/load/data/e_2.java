package com.bumptech.glide.load.data;

/**
 * Library-internal piece: a data fetcher; d() tells where its data comes from.
 */
public interface e_2 {
    Object d();
}
