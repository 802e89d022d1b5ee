package com.pelnotra.beatboxplayer.ui.activities.base;

import android.content.ComponentCallbacks;

import com.pelnotra.beatboxplayer.repository.OptionsRepository;

import d.f.b.b.w.v;

import r.o.b.a;
import r.o.c.j_2;
import r.o.c.q_2;

public final class PreferencesProvider extends j_2 implements a<OptionsRepository> {
    public final /* synthetic */ ComponentCallbacks $this_inject;
    public final /* synthetic */ s.b.c.m.a $qualifier;
    public final /* synthetic */ a $parameters;

    @Override
    public final OptionsRepository invoke() {
        ComponentCallbacks componentCallbacks = this.$this_inject;
        s.b.c.m.a qualifier = this.$qualifier;
        a parameters = this.$parameters;
        // OptionsRepository is resolved from the container tied to the given ComponentCallbacks.
        // The qualifier and parameters are always null, because the constructor stores null for
        // both.
        return (OptionsRepository) v.U(componentCallbacks).b.b(q_2.a(OptionsRepository.class), qualifier, parameters);
    }

    public PreferencesProvider(ComponentCallbacks componentCallbacks, s.b.c.m.a qualifier, a parameters) {
        super(0);
        this.$this_inject = componentCallbacks;
        this.$qualifier = null;
        this.$parameters = null;
    }
}
