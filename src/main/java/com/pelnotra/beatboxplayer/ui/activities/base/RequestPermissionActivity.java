/*
 * Base activity that, on creation, checks storage read and write permissions, requests any missing
 * ones with request code 7444, and makes sure the library and state databases have their tables.
 * permissionsGranted becomes true at once when both are held, or later from the request result,
 * and stays false until then. The database work runs whatever the permission outcome.
 */
package com.pelnotra.beatboxplayer.ui.activities.base;

import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;

import com.pelnotra.beatboxplayer.database.LibraryDatabase;
import com.pelnotra.beatboxplayer.database.PlaylistRepository;
import com.pelnotra.beatboxplayer.database.StateDatabase;

import org.koin.android.ext.android.ComponentCallbackExtKt;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public class RequestPermissionActivity extends AppCompatActivity {

    public boolean permissionsGranted;

    public RequestPermissionActivity() {
        PlaylistRepository playlistRepository = (PlaylistRepository) ComponentCallbackExtKt.getKoin(this).get(Reflection.getOrCreateKotlinClass(PlaylistRepository.class), null, null);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            permissionsGranted = true;
        } else {
            // One request asks for both, as a second request made while one is pending is dropped.
            if (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                // The else-if branch sends a read-only request only when write is already held but
                // read is not.
                requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 7444);
            } else if (checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 7444);
            }
        }
        LibraryDatabase libraryDatabase = (LibraryDatabase) ComponentCallbackExtKt.getKoin(this).get(Reflection.getOrCreateKotlinClass(LibraryDatabase.class), null, null);
        StateDatabase stateDatabase = (StateDatabase) ComponentCallbackExtKt.getKoin(this).get(Reflection.getOrCreateKotlinClass(StateDatabase.class), null, null);
        try {
            // Seed the favorites entry when it is missing
            if (libraryDatabase.getById(-7440L).id == -1L) {
                String[] columns = {"id", "title", "artist", "artist_id", "song_count", "year", "type"};
                String[] values = new String[7];
                values[0] = String.valueOf(-7440L);
                values[1] = "2131755084";
                values[2] = "2131755084";
                values[3] = String.valueOf(-7440L);
                values[4] = String.valueOf(0);
                values[5] = String.valueOf(0);
                values[6] = "Favorite";
                libraryDatabase.insert("favorites", columns, values);
            }
        } catch (SQLiteException e) {
            // An SQLiteException during the lookup or insert hands a writable handle to the
            // library database's own onCreate; the favorites row is not added in this pass.
            libraryDatabase.onCreate(libraryDatabase.getWritableDatabase());
        }
        try {
            // The query result is unused; the call only probes whether the state database can be
            // read, and a failure runs its onCreate the same way as above.
            stateDatabase.query(-1L);
        } catch (SQLiteException e) {
            stateDatabase.onCreate(stateDatabase.getWritableDatabase());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissions == null) {
            Intrinsics.checkNotNullParameter(permissions, "permissions");
            throw null;
        } else if (grantResults == null) {
            Intrinsics.checkNotNullParameter(grantResults, "grantResults");
            throw null;
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // Results for other request codes are ignored here. Example: grantResults {0, -1},
            // meaning one granted and one denied, leaves allGranted false, so the flag is set to
            // false.
            if (requestCode == 7444) {
                // Every grant result must be a grant, and an empty array counts as denied.
                boolean allGranted = true;
                for (int result : grantResults) {
                    allGranted &= result == PackageManager.PERMISSION_GRANTED;
                }
                setPermissionsGranted(grantResults.length != 0 && allGranted);
            }
        }
    }

    public void setPermissionsGranted(boolean granted) {
        this.permissionsGranted = granted;
    }
}
