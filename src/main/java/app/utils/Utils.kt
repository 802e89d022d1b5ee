/*
 * Shared view helpers: a colored snackbar, theme color lookup, id extraction for playback queues,
 * fragment replacement, PowerMenu divider coloring and linear RecyclerView setup.
 */
package app.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.models.ListItem
import com.google.android.material.snackbar.Snackbar
import com.skydoves.powermenu.PowerMenu

@JvmOverloads
fun View?.showSnackbar(type: String, text: String, duration: Int, actionText: String? = null, action: (() -> Unit)? = null) {
    // Returns without showing anything when the view is null.
    val bar = Snackbar.make(this ?: return, text, duration)
    bar.view.setBackgroundColor(
        when {
            type.endsWith("SUCCESS") -> 0xFF2E7D32.toInt()
            type.endsWith("ERROR") -> 0xFFC62828.toInt()
            else -> 0xFF323232.toInt()
        }
    )
    bar.setTextColor(Color.WHITE)
    // An action button needs both text and a callback; either one alone adds no button.
    if (actionText != null && action != null) bar.setAction(actionText) { action() }.setActionTextColor(Color.WHITE)
    bar.show()
}

fun Context.themeColor(attr: Int): Int {
    val v = TypedValue()
    theme.resolveAttribute(attr, v, true)
    // An attribute that points to a color resource is loaded from that resource; otherwise the raw
    // resolved data is used as the color.
    return if (v.resourceId != 0) ContextCompat.getColor(this, v.resourceId) else v.data
}

/**
 * Keeps list order; for example, items with ids 5, 2 and 9 give [5, 2, 9].
 */
fun List<ListItem>.toIds(): LongArray = LongArray(size) { this[it].id }

@JvmOverloads
fun FragmentActivity.supportFragmentTransaction(id: Int, fragment: Fragment, tag: String, addToBackStack: Boolean, bundle: Bundle? = null) {
    // Arguments are set before the transaction commits, so the fragment has them when it is
    // created.
    if (bundle != null) fragment.arguments = bundle
    val t = supportFragmentManager.beginTransaction().replace(id, fragment, tag)
    // The tag also names the back stack entry.
    if (addToBackStack) t.addToBackStack(tag)
    t.commit()
}

fun PowerMenu.Builder.setDividerColor(color: Int): PowerMenu.Builder = setDivider(ColorDrawable(color))

fun RecyclerView.linear(a: RecyclerView.Adapter<*>) {
    layoutManager = LinearLayoutManager(context)
    adapter = a
}
