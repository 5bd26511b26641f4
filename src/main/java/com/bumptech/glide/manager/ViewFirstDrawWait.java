package com.bumptech.glide.manager;

import android.view.View;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Library-internal piece (image loading): waits for the first frame of its view; state holds whether it
 * was drawn (state.drawn) and the waiters still to tell (state.waiters).
 */
public final class ViewFirstDrawWait {

    /** The wait's state. */
    public static final class State {
        public boolean drawn;
        public final Collection<Object> waiters = new ArrayList<>();
    }

    public final View view;
    public final State state = new State();

    public ViewFirstDrawWait(View view) {
        this.view = view;
    }
}
