package com.pelnotra.beatboxplayer.ui.activities.base;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelnotra.beatboxplayer.R;
import com.pelnotra.beatboxplayer.ViewIds;
import com.pelnotra.beatboxplayer.repository.OptionsRepository;
import com.pelnotra.beatboxplayer.ui.activities.SettingsActivity;
import com.pelnotra.beatboxplayer.ui.fragments.SearchFragment;
import com.skydoves.powermenu.AbstractPowerMenu;
import com.skydoves.powermenu.PowerMenu;

import d.f.b.a.e.a.lk2;
import d.f.b.b.w.v;
import d.g.a.i;
import d.g.a.j_2;

import java.util.HashMap;

import p.w.t_2;

import r.c;

public class BaseActivity extends RequestPermissionActivity {

    public final c preferences = v.t0(new PreferencesProvider(this, null, null));
    public d.f.b.a.a.j_2 interstitialAd;

    public String currentTheme;
    public PowerMenu powerMenu;
    public HashMap _$_findViewCache;

    /**
     * Throws if interstitialAd was never assigned. A RemoteException while checking load state is
     * logged and counts as not loaded, so the ad is skipped.
     */
    public final void showInterstitialAd() {
        d.f.b.a.a.j_2 ad = this.interstitialAd;
        if (ad == null) {
            r.o.c.i.g("mInterstitialAd");
            throw null;
        }
        lk2 adManager = ad.a;
        if (adManager == null) {
            throw null;
        }
        boolean loaded = false;
        try {
            // Keeps the catch below valid for the compiler
            if (false) {
                throw (RemoteException) null;
            }
            if (adManager.e != null) {
                loaded = adManager.e.B0();
            }
        } catch (RemoteException e) {
            t_2.W3("#007 Could not call remote method.", e);
        }
        if (loaded) {
            d.f.b.a.a.j_2 loadedAd = this.interstitialAd;
            if (loadedAd == null) {
                r.o.c.i.g("mInterstitialAd");
                throw null;
            }
            loadedAd.e();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }

    public final void back(View view) {
        if (view == null) {
            r.o.c.i.f("view");
            throw null;
        }
        onBackPressed();
    }

    public final void menu(View view) {
        if (view == null) {
            r.o.c.i.f("view");
            throw null;
        }
        // Before onCreate has built powerMenu, tapping menu does nothing.
        AbstractPowerMenu abstractPowerMenu = powerMenu;
        if (abstractPowerMenu != null) {
            abstractPowerMenu.l(view);
        }
    }

    @Override
    public void onBackPressed() {
        // While powerMenu exists and its t flag is set, back only calls i() on the menu and stops,
        // so the activity is not left.
        AbstractPowerMenu abstractPowerMenu = this.powerMenu;
        if (abstractPowerMenu != null) {
            if (abstractPowerMenu == null) {
                r.o.c.i.e();
                throw null;
            } else if (abstractPowerMenu.t) {
                if (abstractPowerMenu == null) {
                    r.o.c.i.e();
                    throw null;
                }
                abstractPowerMenu.i();
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        String theme = ((OptionsRepository) preferences.getValue()).getTheme();
        // Remembered so onResume can compare against the stored theme and restart when it has
        // changed while this activity was away.
        currentTheme = theme;
        // The hash codes only prefilter the match and equals() confirms it, so any stored value
        // other than "light_theme" or "dark_theme" keeps AppTheme_Auto.
        int hashCode = theme.hashCode();
        int theme2 = R.style.AppTheme_Auto;
        if (hashCode != -1580279872) {
            if (hashCode == 2124440928 && theme.equals("light_theme")) {
                theme2 = R.style.AppTheme_Light;
            }
        } else if (theme.equals("dark_theme")) {
            theme2 = R.style.AppTheme_Dark;
        }
        setTheme(theme2);

        // Item order fixes the listener positions: 0 is the equalizer, 1 is settings.
        PowerMenu.a builder = new PowerMenu.a(this);
        j_2 equalizerItem = new j_2(getString(R.string.equalizer), false);
        builder.I.add(equalizerItem);
        j_2 settingsItem = new j_2(getString(R.string.settings), false);
        builder.I.add(settingsItem);
        builder.f = d.g.a.c.SHOWUP_TOP_RIGHT;
        builder.j = getResources().getDimension(R.dimen.popupMenuRadius);
        builder.k = 10.0f;
        builder.b = false;
        builder.A = v.M(this, R.attr.titleTextColor);
        builder.G = 8388611;
        builder.F = 16;
        builder.H = Typeface.createFromAsset(getAssets(), "fonts/product_sans_regular.ttf");
        builder.D = v.M(this, R.attr.colorAccent);
        builder.B = v.M(this, R.attr.colorPrimarySecondary2);
        builder.E = v.M(this, R.attr.colorPrimarySecondary);
        r.o.c.i.b(builder, "PowerMenu.Builder(this)\n…r.colorPrimarySecondary))");
        builder.z = menuItemListener;
        this.powerMenu = new PowerMenu(builder.a, builder);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!r.o.c.i.a(((OptionsRepository) preferences.getValue()).getTheme(), currentTheme)) {
            // restartApp does nothing if the package has no launch intent, so the old theme then
            // stays until the activity is recreated.
            restartApp();
        }
    }

    public final void search(View view) {
        if (view == null) {
            r.o.c.i.f("view");
            throw null;
        }
        v.d(this, R.id.nav_host_fragment, new SearchFragment(), "song_detail_fragment", true, null, 16);
    }

    /**
     * Lookups are cached per id. A null result is stored too, but it is looked up again next time
     * because null reads as a miss.
     */
    public View _$_findCachedViewById(int i) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        View view = (View) _$_findViewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            _$_findViewCache.put(i, view);
        }
        return view;
    }

    public final d.f.b.a.a.j_2 getMInterstitialAd() {
        d.f.b.a.a.j_2 ad = this.interstitialAd;
        if (ad != null) {
            return ad;
        }
        r.o.c.i.g("mInterstitialAd");
        throw null;
    }

    public void restartApp() {
        Intent launchIntentForPackage = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launchIntentForPackage != null) {
            r.o.c.i.b(launchIntentForPackage, "packageManager.getLaunch…ge(packageName) ?: return");
            launchIntentForPackage.setFlags(268468224);
            startActivity(launchIntentForPackage);
            finish();
        }
    }

    public final i<j_2> menuItemListener = new i<j_2>() {
        @Override
        public void a(int position, j_2 item) {
            // The equalizer panel opens only when some activity resolves that action. Otherwise
            // the no_eq message is shown on main_container. Either way an interstitial is
            // attempted afterwards.
            if (position == 0) {
                Intent intent = new Intent("android.media.action.DISPLAY_AUDIO_EFFECT_CONTROL_PANEL");
                if (intent.resolveActivity(BaseActivity.this.getPackageManager()) != null) {
                    BaseActivity.this.startActivityForResult(intent, 2);
                } else {
                    ConstraintLayout constraintLayout = (ConstraintLayout) BaseActivity.this._$_findCachedViewById(ViewIds.main_container);
                    String string = BaseActivity.this.getString(R.string.no_eq);
                    r.o.c.i.b(string, "getString(R.string.no_eq)");
                    v.f1(constraintLayout, "com.pelnotra.beatboxplayer.DEFAULT", string, -1, 0, null, null, 56);
                }
                BaseActivity.this.showInterstitialAd();
            } else if (position == 1) {
                BaseActivity.this.startActivity(new Intent(BaseActivity.this, SettingsActivity.class));
                BaseActivity.this.showInterstitialAd();
            }
            // The menu is closed after any selection. powerMenu is set in onCreate before this
            // listener can fire.
            AbstractPowerMenu powerMenu = BaseActivity.this.powerMenu;
            if (powerMenu != null) {
                powerMenu.i();
            } else {
                r.o.c.i.e();
                throw null;
            }
        }
    };
}
