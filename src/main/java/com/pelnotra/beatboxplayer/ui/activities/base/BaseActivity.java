/*
 * Base for the player's activities: it applies the theme saved in OptionsRepository, builds a
 * two-item popup menu, and offers click handlers for back, menu and search views. onCreate stores
 * the applied theme key in currentTheme and builds powerMenu, which onBackPressed and menu then
 * use. Choosing a menu item opens the system audio effect panel or SettingsActivity and then calls
 * showInterstitialAd, so interstitialAd must be assigned before a menu item is chosen.
 */
package com.pelnotra.beatboxplayer.ui.activities.base;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelnotra.beatboxplayer.R;
import app.data.OptionsRepository;
import com.pelnotra.beatboxplayer.ui.activities.SettingsActivity;
import com.pelnotra.beatboxplayer.ui.fragments.SearchFragment;
import com.google.android.gms.ads.InterstitialAd;
import com.skydoves.powermenu.AbstractPowerMenu;
import com.skydoves.powermenu.MenuAnimation;
import com.skydoves.powermenu.OnMenuItemClickListener;
import com.skydoves.powermenu.PowerMenu;
import com.skydoves.powermenu.PowerMenuItem;

import app.utils.UtilsKt;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

public class BaseActivity extends RequestPermissionActivity {

    /**
     * Resolved through Koin on the first getValue call; later calls, as in onResume, return the
     * same OptionsRepository instance.
     */
    public final Lazy preferences = LazyKt.lazy(new PreferencesProvider(this, null, null));
    /**
     * Not assigned in this class; getMInterstitialAd and showInterstitialAd throw
     * UninitializedPropertyAccessException while it is null.
     */
    public InterstitialAd interstitialAd;

    public String currentTheme;
    public PowerMenu powerMenu;
    /**
     * Maps view ids to found views for _$_findCachedViewById; created on first lookup and never
     * cleared.
     */
    public HashMap _$_findViewCache;

    /**
     * Shows the ad only when it reports itself loaded; otherwise it logs and returns, so a
     * not-yet-loaded ad is skipped rather than shown later. A RemoteException from isLoaded is
     * logged and treated as not loaded.
     */
    public final void showInterstitialAd() {
        InterstitialAd ad = this.interstitialAd;
        if (ad == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mInterstitialAd");
            throw null;
        }
        InterstitialAd adManager = ad;
        if (adManager == null) {
            throw null;
        }
        boolean loaded = false;
        try {
            // Keeps the catch below valid for the compiler
            if (false) {
                throw (RemoteException) null;
            }
            if (adManager != null) {
                loaded = adManager.isLoaded();
            }
        } catch (RemoteException e) {
            Log.w("TAG", "#007 Could not call remote method.", e);
        }
        if (loaded) {
            InterstitialAd loadedAd = this.interstitialAd;
            if (loadedAd == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mInterstitialAd");
                throw null;
            }
            loadedAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }

    /**
     * Click handler that goes through onBackPressed, so an open popup menu is dismissed first
     * instead of the activity closing.
     */
    public final void back(View view) {
        if (view == null) {
            Intrinsics.checkNotNullParameter(view, "view");
            throw null;
        }
        onBackPressed();
    }

    /**
     * Anchors the popup to the clicked view; before onCreate builds powerMenu this does nothing.
     */
    public final void menu(View view) {
        if (view == null) {
            Intrinsics.checkNotNullParameter(view, "view");
            throw null;
        }
        AbstractPowerMenu abstractPowerMenu = powerMenu;
        if (abstractPowerMenu != null) {
            abstractPowerMenu.showAsDropDown(view);
        }
    }

    @Override
    public void onBackPressed() {
        // While powerMenu exists and is showing, back only dismisses the menu and stops,
        // so the activity is not left.
        AbstractPowerMenu abstractPowerMenu = this.powerMenu;
        if (abstractPowerMenu != null) {
            if (abstractPowerMenu == null) {
                Intrinsics.throwNpe();
                throw null;
            } else if (abstractPowerMenu.isShowing()) {
                if (abstractPowerMenu == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                abstractPowerMenu.dismiss();
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        String theme = ((OptionsRepository) preferences.getValue()).getTheme();
        currentTheme = theme;
        // Any key other than "light_theme" or "dark_theme" falls back to AppTheme_Auto. The hash
        // comparison only picks a branch and equals confirms it, so a different string with a
        // matching hash still gets Auto.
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

        // The order of addItem calls sets the positions menuItemListener checks: equalizer is 0,
        // settings is 1. Colors come from theme attributes, so they follow the theme set just
        // above.
        PowerMenu.Builder builder = new PowerMenu.Builder(this);
        PowerMenuItem equalizerItem = new PowerMenuItem(getString(R.string.equalizer), false);
        builder.addItem(equalizerItem);
        PowerMenuItem settingsItem = new PowerMenuItem(getString(R.string.settings), false);
        builder.addItem(settingsItem);
        builder.setAnimation(MenuAnimation.SHOWUP_TOP_RIGHT);
        builder.setMenuRadius(getResources().getDimension(R.dimen.popupMenuRadius));
        builder.setMenuShadow(10.0f);
        builder.setShowBackground(false);
        builder.setTextColor(UtilsKt.themeColor(this, R.attr.titleTextColor));
        builder.setTextGravity(Gravity.START);
        builder.setTextSize(16);
        builder.setTextTypeface(Typeface.createFromAsset(getAssets(), "fonts/product_sans_regular.ttf"));
        builder.setSelectedTextColor(UtilsKt.themeColor(this, R.attr.colorAccent));
        builder.setMenuColor(UtilsKt.themeColor(this, R.attr.colorPrimarySecondary2));
        builder.setSelectedMenuColor(UtilsKt.themeColor(this, R.attr.colorPrimarySecondary));
        builder.setOnMenuItemClickListener(menuItemListener);
        this.powerMenu = builder.build();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the saved theme no longer equals the one applied in onCreate, the whole app is
        // relaunched rather than only this activity, so every screen picks up the new style.
        if (!Intrinsics.areEqual(((OptionsRepository) preferences.getValue()).getTheme(), currentTheme)) {
            restartApp();
        }
    }

    public final void search(View view) {
        if (view == null) {
            Intrinsics.checkNotNullParameter(view, "view");
            throw null;
        }
        UtilsKt.supportFragmentTransaction(this, R.id.nav_host_fragment, new SearchFragment(), "song_detail_fragment", true, null);
    }

    /**
     * A miss calls findViewById and stores the result; a null result is stored too, but because
     * get then returns null again, that id is looked up afresh on the next call.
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

    public final InterstitialAd getMInterstitialAd() {
        InterstitialAd ad = this.interstitialAd;
        if (ad != null) {
            return ad;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mInterstitialAd");
        throw null;
    }

    /**
     * NEW_TASK together with CLEAR_TASK clears the existing task and starts the launch activity
     * fresh; if the package has no launch intent, nothing happens and this activity stays open.
     */
    public void restartApp() {
        Intent launchIntentForPackage = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launchIntentForPackage != null) {
            launchIntentForPackage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(launchIntentForPackage);
            finish();
        }
    }

    /**
     * Position 0 starts the system audio effect panel with request code 2 when some activity
     * resolves that action, and otherwise shows a snackbar in main_container; position 1 opens
     * SettingsActivity. Both then try the interstitial ad, and every position ends by dismissing
     * the menu.
     */
    public final OnMenuItemClickListener<PowerMenuItem> menuItemListener = new OnMenuItemClickListener<PowerMenuItem>() {
        @Override
        public void onItemClick(int position, PowerMenuItem item) {
            if (position == 0) {
                Intent intent = new Intent("android.media.action.DISPLAY_AUDIO_EFFECT_CONTROL_PANEL");
                if (intent.resolveActivity(BaseActivity.this.getPackageManager()) != null) {
                    BaseActivity.this.startActivityForResult(intent, 2);
                } else {
                    ConstraintLayout constraintLayout = (ConstraintLayout) BaseActivity.this._$_findCachedViewById(R.id.main_container);
                    String string = BaseActivity.this.getString(R.string.no_eq);
                    UtilsKt.showSnackbar(constraintLayout, "com.pelnotra.beatboxplayer.DEFAULT", string, -1, null, null);
                }
                BaseActivity.this.showInterstitialAd();
            } else if (position == 1) {
                BaseActivity.this.startActivity(new Intent(BaseActivity.this, SettingsActivity.class));
                BaseActivity.this.showInterstitialAd();
            }
            AbstractPowerMenu powerMenu = BaseActivity.this.powerMenu;
            if (powerMenu != null) {
                powerMenu.dismiss();
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        }
    };
}
