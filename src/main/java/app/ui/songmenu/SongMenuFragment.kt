/*
 * Abstract base fragment for song lists that builds a popup menu of per-song actions and routes
 * each tap to playback, sharing, playlist or favorites edits, or deletion. Subclasses record the
 * tapped item, its list and a position through setCurrentItem (showItemMenu does this too), and
 * the menu listener and every helper read those fields. The menu is built in onActivityCreated,
 * while showPlaylistPicker must run before the add entry is tapped so that playlistDialog exists.
 * Results are reported with snackbars, and failures usually offer a retry that reruns the same
 * step. Dialog colors come from the host activity's theme, so most helpers throw
 * IllegalStateException when the fragment is detached.
 */
package app.ui.songmenu

import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import app.data.OptionsRepository
import app.dialog.Dialog
import app.dialog.action.DialogAction
import app.dialog.style.DialogStyle
import app.dialog.style.InputDialogStyle
import app.dialog.type.ActionType
import app.dialog.type.DialogType
import app.listeners.SongListListener
import app.models.ListItem
import app.models.Playlist
import app.models.Song
import app.ui.fragments.PlaylistDetailFragment
import app.ui.fragments.PlaylistDetailFragment2
import app.utils.setDividerColor
import app.utils.showSnackbar
import app.utils.themeColor
import app.utils.toIds
import app.viewmodels.FavoriteViewModel
import app.viewmodels.PlaybackController
import app.viewmodels.PlaybackViewModel
import app.viewmodels.PlaylistViewModel
import app.viewmodels.SongRepository
import com.pelnotra.beatboxplayer.R
import com.pelnotra.beatboxplayer.ui.activities.SelectSongActivity
import com.skydoves.powermenu.MenuAnimation
import com.skydoves.powermenu.OnMenuItemClickListener
import com.skydoves.powermenu.PowerMenu
import com.skydoves.powermenu.PowerMenuItem
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Generic over the list item type, but play, share, delete and add to favorites cast the current
 * item to Song, so those entries throw ClassCastException when T is not Song.
 */
abstract class SongMenuFragment<T : ListItem> : BaseFragment(), SongListListener<T> {

    protected val playerController: PlaybackController by inject()
    private val optionsRepo: OptionsRepository by inject()
    private val favoriteViewModel: FavoriteViewModel by inject()
    private val playlistRepo: PlaylistViewModel by inject()
    private val songRepo: SongRepository by inject()

    protected val sharedViewModel: PlaybackViewModel by sharedViewModel()
    /**
     * Null until onActivityCreated builds it; dismissPowerMenu checks it with a safe call, while
     * menuListener dismisses it with !!.
     */
    protected var powerMenu: PowerMenu? = null
    lateinit var dialog: Dialog
    /**
     * Lateinit, like currentItem below: setCurrentItem must run before any menu action, or reading
     * these fields throws UninitializedPropertyAccessException.
     */
    private lateinit var currentItemList: List<T>
    private lateinit var currentItem: T
    /**
     * Starts at 0 and changes only through setCurrentItem; deleteSong passes it as the first
     * argument of the favorites removeSong call.
     */
    private var currentPosition = 0L
    /**
     * Set by showPlaylistPicker and shown by menu index 1 on non-playlist fragments; while it is
     * null, that tap only closes the menu.
     */
    private var playlistDialog: Dialog? = null

    /**
     * Builds the popup once each time the activity is created, but does not show it. The entry
     * order set here is what menuListener's index switch relies on.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Play is always index 0. The text colors, menu color and divider color are read from the
        // host activity's theme, and the typeface is loaded from the assets file, so context!!
        // throws NullPointerException when the fragment is detached.
        val menuBuilder = PowerMenu.Builder(context)
            .addItem(PowerMenuItem(getString(R.string.play)))

        // The entries depend on the fragment type. Playlist fragments get play, share, remove
        // (indices 0 to 2). Other fragments get play, add, share, delete (indices 0 to 3). The
        // type checks here, before remove or delete and in menuListener must stay in step, or a tap runs
        // the wrong action.
        if (this !is PlaylistDetailFragment && this !is PlaylistDetailFragment2)
            menuBuilder.addItem(PowerMenuItem(getString(R.string.add)))

        menuBuilder.addItem(PowerMenuItem(getString(R.string.share)))


            .setAnimation(MenuAnimation.SHOWUP_TOP_RIGHT)
            .setMenuRadius(resources.getDimension(R.dimen.popupMenuRadius))
            .setOnBackgroundClickListener(PowerMenuClickListener(this))
            .setMenuShadow(5f)
            .setShowBackground(false)
            .setTextColor(
                (activity ?: throw IllegalStateException("Fragment not attached"))
                    .themeColor(R.attr.titleTextColor)
            )
            .setTextGravity(Gravity.START)
            .setSelectedTextColor(
                (activity ?: throw IllegalStateException("Fragment not attached"))
                    .themeColor(R.attr.colorAccent)
            )
            .setTextSize(16)
            .setTextTypeface(
                Typeface.createFromAsset(
                    context!!.assets,
                    "fonts/product_sans_regular.ttf"
                )
            )
            .setMenuColor(
                (activity ?: throw IllegalStateException("Fragment not attached"))
                    .themeColor(R.attr.colorPrimarySecondary)
            )
            .setDividerColor(
                (activity ?: throw IllegalStateException("Fragment not attached"))
                    .themeColor(R.attr.colorPrimarySecondary)
            )


        if (this is PlaylistDetailFragment || this is PlaylistDetailFragment2) {

            menuBuilder.addItem(PowerMenuItem(getString(R.string.remove)))
        } else {
            menuBuilder.addItem(PowerMenuItem(getString(R.string.delete)))
        }

        // The listener is attached before build(), so the built menu sends every tap to
        // menuListener.
        menuBuilder.setOnMenuItemClickListener(menuListener)
        powerMenu = menuBuilder.build()
    }

    /**
     * Only records the item and list for the menu actions; the position argument is not stored, so
     * currentPosition keeps the value from the last setCurrentItem call.
     */
    override fun showItemMenu(view: View, position: Int, item: T, itemList: List<T>) {
        // the stored position is kept as it is
        setCurrentItem(item, itemList, currentPosition)

    }

    override fun onItemLongClick(view: View, position: Int, item: T) {

    }
    /**
     * Maps a tapped index to an action using the entry order built in onActivityCreated. An index
     * outside 0 to 3 does nothing except close the menu at the end.
     */
    private val menuListener =


        OnMenuItemClickListener<PowerMenuItem> { position, item ->
            when (position) {
                0 -> {

                    // The queue is the ids of the whole current list, not only the tapped song.
                    // Playback starts at the tapped song's mediaId with a seek position of 0.
                    val bundle = bundleOf(
                        "queue_info_key" to currentItemList.toIds(),
                        "song_list_name" to "Song",
                        "seek_to_pos" to 0

                    )

                    playerController.play(
                        (currentItem as Song).mediaId(),
                        bundle
                    )


                }

                // Index 1 is share on playlist fragments, where no add entry exists. On other
                // fragments it shows the picker prepared by showPlaylistPicker.
                1 -> {
                    if (this is PlaylistDetailFragment || this is PlaylistDetailFragment2)
                        shareSong()
                    else
                        playlistDialog?.show(
                            (activity ?: throw IllegalStateException("Fragment not attached"))
                                    as AppCompatActivity
                        )
                }

                2 -> {
                    // Remove from the playlist, remove from favorites or share
                    when (this) {
                        is PlaylistDetailFragment -> {
                            // The !! throws NullPointerException if the binding has no playlist.
                            // The playlist id and the item go to onItemDeleted, an open hook that
                            // does nothing in this class.
                            val playlistId = binding.playlist!!.id
                            onItemDeleted(
                                id = playlistId,
                                item = currentItem
                            )

                        }
                        is PlaylistDetailFragment2 -> {
                            val songId = longArrayOf(currentItem.id)
                            // Uses the same fixed playlist id that showAddSongResult uses to add
                            // favorites, so this removes the song from that list.
                            favoriteViewModel.repository.removeSongs(-7440L, songId)
                        }
                        else -> {
                            shareSong()
                        }
                    }

                }
                // Index 3 exists only on non-playlist fragments, where it is the delete entry. It
                // asks for confirmation before anything is deleted.
                3 -> {
                    val song = currentItem as Song
                    val dialogStyle = DialogStyle()
                    dialogStyle.titleColor =
                        (activity ?: throw IllegalStateException("Fragment not attached"))
                            .themeColor(R.attr.titleTextColor)
                    dialogStyle.accentColor =
                        (activity ?: throw IllegalStateException("Fragment not attached"))
                            .themeColor(R.attr.colorAccent)
                    (activity ?: throw IllegalStateException("Fragment not attached"))
                        .themeColor(R.attr.colorAccentOpacity)
                    // Unlike the lines above, a detached fragment makes this !! throw
                    // NullPointerException rather than IllegalStateException.
                    dialogStyle.backgroundColor =
                        activity?.themeColor(R.attr.colorPrimarySecondary2)!!

                    val deleteDialog = Dialog(
                        getString(R.string.delete_conf_title),
                        getString(R.string.delete_conf, song.title),
                        dialogStyle,
                        DialogType.DIALOG
                    )
                    // deleteSong runs only through this accept action, so closing the dialog any
                    // other way leaves the song in place.
                    deleteDialog.addAction(
                        DialogAction(
                            getString(R.string.delete),
                            false,
                            ActionType.ACCEPT,
                            action = { deleteSong(song.id) }
                        )
                    )
                    deleteDialog.show(
                        (activity ?: throw IllegalStateException("Fragment not attached"))
                                as AppCompatActivity
                    )
                }
            }
            // Runs after every branch, so the menu closes even when the chosen action only opens a
            // dialog.
            powerMenu!!.dismiss()
        }

    /**
     * Returns false when it has just closed a showing menu, and true when there was no menu or it
     * was already hidden, so a caller can tell whether the call consumed the event.
     */
    open fun dismissPowerMenu(): Boolean {
        powerMenu?.let {
            if (it.isShowing) {
                it.dismiss()
                return false
            }
        }
        return true
    }

    override fun onShuffleClick(view: View?) {
    }

    override fun onSortClick(view: View?) {
    }

    override fun onPlayAllClick(view: View?) {

    }

    /**
     * Empty hook; the PlaylistDetailFragment branch of index 2 calls it with the playlist id and
     * the current item.
     */
    open fun onItemDeleted(id: Long, item: T?) {}

    private fun shareSong() {
        val song =
            currentItem as Song

        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_STREAM, Uri.parse(song.uri))
            type = "audio/*"
        }
        startActivity(Intent.createChooser(shareIntent, null))
    }

    /**
     * Subclasses supply view lookup; the snackbars in showAddSongResult, deleteSong and the
     * create-playlist flow find R.id.main_container through it.
     */
    protected abstract fun findViewById(id: Int): View?

    open fun showPlaylistPicker(
        playlists: List<Playlist>,
        song: Song
    ) {
        // Uses the !! style, so a detached fragment throws NullPointerException here.
        val dialogStyle = DialogStyle()
        dialogStyle.titleColor = activity?.themeColor(R.attr.titleTextColor)!!
        dialogStyle.accentColor = activity?.themeColor(R.attr.colorAccent)!!
        dialogStyle.backgroundColor = activity?.themeColor(R.attr.colorPrimarySecondary2)!!

        val playlistPicker = Dialog(
            getString(R.string.playlists),
            getString(R.string.choose_playlist),
            dialogStyle,
            DialogType.BOTTOM_SHEET
        )

        // The favorites entry comes first, then one entry per playlist in the given order, then
        // the new-playlist entry last. This entry adds currentItem, while the playlist entries and
        // new-playlist entry use the song parameter, so both should refer to the same song.
        val addToFavoritesBtn =
            DialogAction(
                getString(R.string.favorites),
                false,
                action = {
                    showAddSongResult()
                }
            )
        playlistPicker.addAction(addToFavoritesBtn)

        playlists.forEach { playlist ->
            playlistPicker.addAction(
                DialogAction(
                    playlist.title,
                    false,
                    action = {
                        val rows =
                            playlistRepo.repository.addSongsToPlaylist(
                                playlist.id,
                                listOf(song)
                            )
                        if (rows > 0L) {
                            // addSongsToPlaylist returns a row count; any positive count counts as
                            // success, and 0 or less shows the error without a retry. These
                            // snackbars go through the controller's binding rather than
                            // findViewById.
                            playerController.binding().mainContainer.showSnackbar(
                                "com.pelnotra.beatboxplayer.SUCCESS",
                                getString(R.string.song_added_success),
                                0
                            )
                        } else {
                            playerController.binding().mainContainer.showSnackbar(
                                "com.pelnotra.beatboxplayer.ERROR",
                                getString(R.string.song_added_error),
                                0
                            )
                        }
                    }
                )
            )
        }

        playlistPicker.addAction(
            DialogAction(
                getString(R.string.new_playlist),
                false,
                ActionType.ACCEPT,
                action = { showCreatePlaylistDialog(song) }
            )
        )

        // Only stores the dialog. It appears when index 1 is tapped on a non-playlist fragment,
        // and a later call replaces it.
        playlistDialog = playlistPicker

    }

    /**
     * A positive result from addSongs means success. On failure, the retry action calls this
     * method again, so each failure offers another retry with the same currentItem.
     */
    private fun showAddSongResult() {
        val songList = listOf(currentItem as Song)
        // -7440 is the id of the favorites playlist
        if (favoriteViewModel.repository.addSongs(-7440L, songList) > 0) {
            findViewById(R.id.main_container).showSnackbar(
                "com.pelnotra.beatboxplayer.SUCCESS",
                getString(R.string.song_added_success),
                0
            )
        } else {
            findViewById(R.id.main_container).showSnackbar(
                "com.pelnotra.beatboxplayer.ERROR",
                getString(R.string.song_added_error),
                0,
                actionText = getString(R.string.retry),
                action = { showAddSongResult() }
            )
        }
    }

    /**
     * Success needs status above 0. For example, status 1 shows successResId, while 0 or -1 shows
     * op_err with the error tag.
     */
    open fun showResult(view: View?, status: Int, successResId: Int) {
        view.showSnackbar(
            if (status > 0) "com.pelnotra.beatboxplayer.SUCCESS" else
                "com.pelnotra.beatboxplayer.ERROR",
            getString(if (status <= 0) R.string.op_err else successResId),
            -1
        )
    }

    private fun deleteSong(songId: Long) {

        // deleteSongs returns a count; only a positive count is treated as success below.
        val result = songRepo.repository.deleteSongs(longArrayOf(songId))
        // Runs before the result is checked, so it also runs when the delete failed, and it runs
        // again on each retry.
        favoriteViewModel.repository.removeSong(currentPosition, songId)

        if (result > 0) {

            findViewById(R.id.main_container).showSnackbar(
                "com.pelnotra.beatboxplayer.SUCCESS",
                getString(R.string.deleted_ok),
                0
            )
            // Does nothing when no song is now playing. skipToNext runs only when the deleted song is the
            // one playing. The custom remove action is sent whenever something is playing.
            sharedViewModel.nowPlaying.value?.let {
                if (it.id == songId) {
                    playerController.transportControls()?.skipToNext()
                }
                playerController.transportControls()
                    ?.sendCustomAction(
                        "action_remove_song",
                        bundleOf("song_key" to songId)
                    )

            }
        } else
            findViewById(R.id.main_container).showSnackbar(
                "com.pelnotra.beatboxplayer.ERROR",
                getString(R.string.deleted_err),
                0,
                actionText = getString(R.string.retry),
                action = { deleteSong(songId) }
            )
    }

    /**
     * Colors come from the activity theme, and inputText fills the field in advance. Actions are
     * added in list order, and the dialog is shown at once.
     */
    open fun showInputDialog(
        title: String,
        contentText: String? = null,
        inputText: String,
        hint: String,
        actions: List<DialogAction>
    ) {
        val inputDialogStyle = InputDialogStyle(
            textColor = (activity ?: throw IllegalStateException("Fragment not attached"))
                .themeColor(R.attr.colorPrimarySecondary2),
            backgroundColor = (activity ?: throw IllegalStateException("Fragment not attached"))
                .themeColor(R.attr.colorPrimaryOpacity),
            titleTextColor = (activity ?: throw IllegalStateException("Fragment not attached"))
                .themeColor(R.attr.titleTextColor),
            contentTextColor = (activity ?: throw IllegalStateException("Fragment not attached"))
                .themeColor(R.attr.bodyTextColor),
            highlightTextColor = (activity ?: throw IllegalStateException("Fragment not attached"))
                .themeColor(R.attr.colorAccent),
            initialText = inputText,
            backgroundRadius = resources.getDimension(R.dimen.bottom_panel_radius)
        )


        val dialog = Dialog(
            title,
            contentText,
            inputDialogStyle,
            DialogType.INPUT,
            hint
        )
        actions.forEach {
            dialog.addAction(it)
        }
        dialog.show(
            (activity ?: throw IllegalStateException("Fragment not attached")) as AppCompatActivity
        )
    }

    /**
     * Builds a themed bottom sheet with the actions in list order but does not show it; the caller
     * must call show.
     */
    fun createBottomSheet(
        titleText: String,
        subTitleText: String,
        actions: List<DialogAction>
    ): Dialog {
        val dialogStyle = DialogStyle()
        dialogStyle.titleColor = (activity ?: throw IllegalStateException("Fragment not attached"))
            .themeColor(R.attr.titleTextColor)
        dialogStyle.accentColor = (activity ?: throw IllegalStateException("Fragment not attached"))
            .themeColor(R.attr.colorAccent)
        dialogStyle.backgroundColor = (activity ?: throw IllegalStateException("Fragment not attached"))
            .themeColor(R.attr.colorPrimarySecondary2)
        dialogStyle.cornerRadius = resources.getDimension(R.dimen.bottom_panel_radius)

        val dialog = Dialog(
            titleText,
            subTitleText,
            dialogStyle,
            DialogType.BOTTOM_SHEET
        )

        actions.forEach {
            dialog.addAction(it)
        }

        return dialog
    }

    /**
     * The name argument lets the retry path reopen the dialog with the rejected name filled in;
     * song decides whether a song goes into the new playlist here.
     */
    fun showCreatePlaylistDialog(
        song: Song? = null,
        name: String? = null
    ) {
        val actions = listOf(
            DialogAction(
                getString(R.string.cancel),
                false,
                ActionType.ACCEPT,
                action = {}
            ),
            DialogAction(
                getString(R.string.create_playlist_btn),
                false,
                ActionType.ACCEPT,
                action = { action ->
                    val nameExists = playlistRepo.repository.playlistExists(action.text)
                    println(nameExists)
                    when (nameExists) {
                        true -> {
                            playerController.binding().mainContainer.showSnackbar(
                                "com.pelnotra.beatboxplayer.ERROR",
                                getString(R.string.playlist_name_error),
                                0,
                                actionText = getString(R.string.retry),
                                action = { showCreatePlaylistDialog(song, action.text) }
                            )
                        }
                        false -> {
                            val playlist = action.text
                            val result = when (song) {
                                // Without a song, no playlist is created here; -1 sends the when
                                // below to the song == null branch.
                                null -> -1L
                                else -> playlistRepo.createPlaylist(
                                    playlist,
                                    listOf(song)
                                )
                            }
                            when {
                                // createPlaylist returning anything other than -1 counts as
                                // success, and -1 with a song present shows the error with the
                                // name filled in.
                                result != -1L -> {
                                    findViewById(R.id.main_container).showSnackbar(
                                        "com.pelnotra.beatboxplayer.SUCCESS",
                                        getString(R.string.playlist_added_success),
                                        0
                                    )
                                }
                                song == null -> {
                                    // Passes the chosen name to SelectSongActivity under
                                    // play_list_detail with request code 1. Because the activity
                                    // starts it, the result goes to the activity's
                                    // onActivityResult, not to this fragment.
                                    val addSongsIntent =
                                        Intent(
                                            activity
                                                ?: throw IllegalStateException("Fragment not attached"),
                                            SelectSongActivity::class.java
                                        )
                                            .apply {
                                                putExtra("play_list_detail", playlist)
                                            }
                                    (activity ?: throw IllegalStateException("Fragment not attached"))
                                        .startActivityForResult(addSongsIntent, 1)
                                }
                                else ->
                                    findViewById(R.id.main_container).showSnackbar(
                                        "com.pelnotra.beatboxplayer.ERROR",
                                        getString(
                                            R.string.playlist_added_error,
                                            playlist
                                        ),
                                        1
                                    )

                            }
                        }
                    }
                }
            )
        )

        val title = getString(R.string.new_playlist)
        val contentText = getString(R.string.create_playlist)
        // Elvis binds looser than +, so a given name is used as it is; otherwise the default is
        // the playlist word, a space, and count plus 1 padded to three digits. For example, 4
        // playlists give 005, 41 give 042, 99 give 100, and 150 give 151.
        val initialText =
            name ?: "${
                (activity ?: throw IllegalStateException("Fragment not attached"))
                    .getString(R.string.playlist)
            } " + (playlistRepo.repository.playlistCount() + 1).let {
                when {
                    it < 10 -> "00$it"
                    it >= 100 -> "$it"
                    else -> "0$it"
                }
            }
        val hint = getString(R.string.input_hint)
        showInputDialog(
            title = title,
            contentText = contentText,
            inputText = initialText,
            hint = hint,
            actions = actions
        )

    }

    /**
     * Overwrites all three fields together; every menu action reads whatever was set last.
     */
    fun setCurrentItem(item: T, itemList: List<T>, position: Long) {
        currentItem = item
        currentItemList = itemList
        currentPosition = position
    }
}
