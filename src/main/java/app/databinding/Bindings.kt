/*
 * Hand-written binding classes that tag the root view and hold view-model fields but never run
 * binding expressions. AppDataBinderMapper picks a binding by layout id for single root views.
 * Every other lookup returns null or 0. ActivityMainBinding is a plain holder outside the binding
 * framework.
 */
package app.databinding

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBinderMapper
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import app.models.Playlist
import app.viewmodels.ArtistViewModel
import app.viewmodels.PlaylistViewModel
import com.pelnotra.beatboxplayer.R

/**
 * Passes 1 as the local field count. The overrides below mean setVariable rejects every variable
 * and no bindings are ever pending.
 */
abstract class PlainBinding(component: DataBindingComponent?, root: View) : ViewDataBinding(component, root, 1) {
    init {
        // Stores this binding as the root view's tag, so it can later be retrieved from the view.
        setRootTag(root)
    }

    override fun executeBindings() {}
    override fun setVariable(variableId: Int, value: Any?) = false
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false
    override fun invalidateAll() {}
    override fun hasPendingBindings() = false
}

class ArtistBinding(component: DataBindingComponent?, root: View) : PlainBinding(component, root) {
    var viewModel: ArtistViewModel? = null
}

class FragmentBinding(component: DataBindingComponent?, root: View) : PlainBinding(component, root) {
    var playlist: Playlist? = null
    var viewModel: PlaylistViewModel? = null
}

class ActivityMainBinding(val mainContainer: ConstraintLayout)

class AppDataBinderMapper : DataBinderMapper() {
    /**
     * Only the artist and playlist-detail layouts produce a binding; any other layout id yields
     * null.
     */
    override fun getDataBinder(component: DataBindingComponent?, view: View, layoutId: Int): ViewDataBinding? = when (layoutId) {
        R.layout.fragment_artist -> ArtistBinding(component, view)
        R.layout.fragment_playlist_detail -> FragmentBinding(component, view)
        else -> null
    }

    override fun getDataBinder(component: DataBindingComponent?, views: Array<out View>, layoutId: Int): ViewDataBinding? = null
    override fun getLayoutId(tag: String?) = 0
    override fun convertBrIdToString(localId: Int): String? = null
}
