/*
 * Starts Koin when the process starts and registers every database, repository, view model and the
 * playback controller. Most entries are single, so the app and the tests that read GlobalContext
 * share one instance. Only PlaybackViewModel uses viewModel and is created per owner. Each get()
 * argument is resolved by type, so every dependency it needs must be registered here.
 */
package com.pelnotra.beatboxplayer

import android.app.Application
import app.data.AlbumRepository
import app.data.ArtistRepository
import app.data.FavoriteRepository
import app.data.OptionsRepository
import app.viewmodels.AlbumViewModel
import app.viewmodels.ArtistViewModel
import app.viewmodels.FavoriteViewModel
import app.viewmodels.LyricViewModel
import app.viewmodels.PlaybackController
import app.viewmodels.PlaybackViewModel
import app.viewmodels.PlaylistViewModel
import app.viewmodels.SearchViewModel
import app.viewmodels.SongDetailViewModel
import app.viewmodels.SongRepository
import com.pelnotra.beatboxplayer.database.LibraryDatabase
import com.pelnotra.beatboxplayer.database.PlaylistRepository
import com.pelnotra.beatboxplayer.database.StateDatabase
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@App)
            modules(module {
                single { LibraryDatabase(androidContext()) }
                single { StateDatabase(androidContext()) }
                single { PlaylistRepository(get(), get()) }
                single { OptionsRepository(androidContext()) }
                // Fully qualified because app.viewmodels.SongRepository, registered below, has the
                // same simple name.
                single { app.data.SongRepository(androidContext()) }
                single { AlbumRepository(androidContext()) }
                single { ArtistRepository(androidContext(), get()) }
                single { FavoriteRepository(get(), get()) }
                single { AlbumViewModel(get()) }
                single { FavoriteViewModel(get()) }
                single { PlaylistViewModel(get()) }
                single { ArtistViewModel(get(), get()) }
                // This is the view model wrapper; its get() receives the data-layer repository
                // registered above.
                single { SongRepository(get()) }
                single { SearchViewModel(get(), get(), get()) }
                // One controller for the process, so one MediaSession and one MediaPlayer.
                single { PlaybackController(androidContext()) }
                single { SongDetailViewModel(get()) }
                single { LyricViewModel() }
                viewModel { PlaybackViewModel(get()) }
            })
        }
    }

    override fun onTerminate() {
        // Releases the Koin context so startKoin can run again in the same process.
        stopKoin()
        super.onTerminate()
    }
}
