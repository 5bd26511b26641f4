package com.bumptech.glide.manager;

import android.view.View;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Library-internal piece (image loading; its obfuscated name is kept as its caller names it): waits for the
 * first frame of view a; b holds whether it was drawn (b.b) and the waiters still to tell (b.a).
 */
public final class d_2 {

    /** The wait's state. */
    public static final class State {
        public boolean b;
        public final Collection<Object> a = new ArrayList<>();
    }

    public final View a;
    public final State b = new State();

    public d_2(View a) {
        this.a = a;
    }
}
