/*
 * BOTTOM_SHEET uses a sheet with start-aligned buttons; INPUT adds a text field to a plain dialog.
 */
package app.dialog.type

enum class DialogType { DIALOG, BOTTOM_SHEET, INPUT }
