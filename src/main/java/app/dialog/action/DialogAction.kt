/*
 * One dialog button: its label, whether it shows as selected, its type, and the callback that
 * receives the clicked action.
 */
package app.dialog.action

import app.dialog.type.ActionType

data class DialogAction(val text: String, val selected: Boolean, val type: ActionType = ActionType.DEFAULT, val action: (DialogAction) -> Unit)
