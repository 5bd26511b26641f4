package com.bumptech.glide.load.data;

/**
 * Library-internal piece: told when a data fetch failed (e) or gave its data (f).
 */
public interface d_2 {
    void e(Exception e);

    void f(Object data);
}
