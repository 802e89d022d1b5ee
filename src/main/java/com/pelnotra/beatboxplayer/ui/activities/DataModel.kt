/*
 * An immutable item built from each object in a server's JSON array.
 */
package com.pelnotra.beatboxplayer.ui.activities

data class DataModel(val id: Long, val title: String, val url: String)
