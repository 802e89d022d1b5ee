/*
 * An empty class with no members.
 */
package shared.media.app.ui.storage

class StorageHelper
