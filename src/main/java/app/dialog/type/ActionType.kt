/*
 * ACCEPT draws a dialog button in the accent color even when it is not selected.
 */
package app.dialog.type

enum class ActionType { DEFAULT, ACCEPT }
