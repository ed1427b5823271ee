package app.layout

import android.content.Context

/** The text scale a style's size variant is chosen by: the user's font scale. */
object ScreenSize {
    @JvmStatic
    fun of(context: Context): Float = context.resources.configuration.fontScale
}
