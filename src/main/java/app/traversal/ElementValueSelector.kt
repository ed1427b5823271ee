/*
 * Maps a Container to its value as a reusable function object.
 */
package app.traversal

import descriptors.Container

object ElementValueSelector : (Container) -> Any? {
    override fun invoke(it: Container): Any? = it.value()
}
