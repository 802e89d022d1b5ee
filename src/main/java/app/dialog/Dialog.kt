/*
 * Builds a dialog's content in code: a rounded vertical box holding a title, optional text, an
 * EditText for INPUT dialogs and one borderless button per action. Buttons are made from the
 * action list when show runs, so addAction must come first. A click updates the selection, calls
 * the action and dismisses. The shown dialog is stored so that dismiss can close it later.
 */
package app.dialog

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import app.dialog.action.DialogAction
import app.dialog.style.DialogStyle
import app.dialog.style.InputDialogStyle
import app.dialog.type.ActionType
import app.dialog.type.DialogType
import com.google.android.material.bottomsheet.BottomSheetDialog

class Dialog(private val title: String, private val text: String?, private val style: DialogStyle, private val type: DialogType, private val hint: String? = null) {
    private val actions = mutableListOf<DialogAction>()
    private var dialog: AppCompatDialog? = null

    fun addAction(a: DialogAction) {
        actions.add(a)
    }

    fun show(activity: AppCompatActivity) {
        // BOTTOM_SHEET uses a sheet; DIALOG and INPUT both use a plain AppCompatDialog.
        val d = if (type == DialogType.BOTTOM_SHEET) BottomSheetDialog(activity) else AppCompatDialog(activity)
        val input = style as? InputDialogStyle
        // Converts 20 dp to pixels; for example, density 2.0 gives 40 px of padding on each side.
        val pad = (20 * activity.resources.displayMetrics.density).toInt()
        val box = LinearLayout(activity)
        box.orientation = LinearLayout.VERTICAL
        box.setPadding(pad, pad, pad, pad)
        box.background = GradientDrawable().apply { setColor(style.backgroundColor); cornerRadius = style.cornerRadius }
        fun label(s: String, color: Int, size: Float) = box.addView(TextView(activity).apply { text = s; setTextColor(color); textSize = size })
        label(title, style.titleColor, 20f)
        // Body text uses the input style's content color when the style is an InputDialogStyle,
        // and the title color otherwise.
        text?.let { label(it, input?.contentTextColor ?: style.titleColor, 15f) }
        val edit = if (type == DialogType.INPUT) EditText(activity).apply {
            hint = this@Dialog.hint
            setText(input?.initialText)
            input?.let { setTextColor(it.textColor) }
            box.addView(this)
        } else null
        for (a in actions) box.addView(Button(activity, null, android.R.attr.borderlessButtonStyle).apply {
            // A selected action is marked with a check prefix and drawn in the accent color, as
            // are ACCEPT actions.
            text = if (a.selected) "✓ ${a.text}" else a.text
            isAllCaps = false
            gravity = if (type == DialogType.BOTTOM_SHEET) Gravity.START or Gravity.CENTER_VERTICAL else Gravity.CENTER
            setTextColor(if (a.selected || a.type == ActionType.ACCEPT) style.accentColor else style.titleColor)
            setOnClickListener {
                // When any action is already selected, the list acts as a single choice: every
                // entry is copied so that only the clicked one is selected.
                if (actions.any { it.selected }) for (i in actions.indices) actions[i] = actions[i].copy(selected = actions[i] === a)
                // For INPUT dialogs, the callback receives a copy whose text is the typed value
                // rather than the button label.
                a.action(if (edit != null) a.copy(text = edit.text.toString()) else a)
                d.dismiss()
            }
        })
        d.setContentView(box)
        // A transparent window background lets the box's rounded corners show.
        d.window?.setBackgroundDrawable(ColorDrawable(0))
        d.show()
        dialog = d
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
