/*
 * Colors and corner radius that Dialog reads. InputDialogStyle copies its constructor values into
 * the base fields and adds the text colors and initial text used by input dialogs.
 */
package app.dialog.style

open class DialogStyle {
    var titleColor = 0xFF212121.toInt()
    var accentColor = 0xFF1E88E5.toInt()
    var backgroundColor = 0xFFFFFFFF.toInt()
    var cornerRadius = 0f
}

class InputDialogStyle(
    val textColor: Int,
    backgroundColor: Int,
    titleTextColor: Int,
    val contentTextColor: Int,
    highlightTextColor: Int,
    val initialText: String,
    backgroundRadius: Float
) : DialogStyle() {
    init {
        // this is required because the constructor parameter shadows the inherited property.
        this.backgroundColor = backgroundColor
        titleColor = titleTextColor
        accentColor = highlightTextColor
        cornerRadius = backgroundRadius
    }
}
