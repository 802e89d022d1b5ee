/*
 * Supplies the OptionsRepository for BaseActivity's lazy preferences field by asking Koin for it
 * when invoked. The constructor keeps the component whose Koin instance is used and sets the
 * qualifier and parameters to null, so the lookup is by class alone.
 */
package com.pelnotra.beatboxplayer.ui.activities.base;

import android.content.ComponentCallbacks;

import app.data.OptionsRepository;

import org.koin.android.ext.android.ComponentCallbackExtKt;
import org.koin.core.qualifier.Qualifier;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class PreferencesProvider extends Lambda<OptionsRepository> implements Function0<OptionsRepository> {
    public final /* synthetic */ ComponentCallbacks $this_inject;
    public final /* synthetic */ Qualifier $qualifier;
    public final /* synthetic */ Function0 $parameters;

    @Override
    public final OptionsRepository invoke() {
        ComponentCallbacks componentCallbacks = this.$this_inject;
        Qualifier qualifier = this.$qualifier;
        Function0 parameters = this.$parameters;
        // Each call performs a Koin lookup; BaseActivity triggers it at most once because the Lazy
        // caches the result.
        return (OptionsRepository) ComponentCallbackExtKt.getKoin(componentCallbacks).get(Reflection.getOrCreateKotlinClass(OptionsRepository.class), qualifier, parameters);
    }

    public PreferencesProvider(ComponentCallbacks componentCallbacks, Qualifier qualifier, Function0 parameters) {
        super(0);
        this.$this_inject = componentCallbacks;
        this.$qualifier = null;
        this.$parameters = null;
    }
}
