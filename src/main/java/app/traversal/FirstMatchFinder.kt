/*
 * Traversal state that keeps the first visited Callable the predicate accepts and asks the
 * traversal to stop once one is held.
 */
package app.traversal

import descriptors.Callable
import graph.TreeTraversal
import kotlin.jvm.internal.Ref

class FirstMatchFinder(
    @JvmField val result: Ref.ObjectRef<Callable?>,
    @JvmField val predicate: (Callable) -> Boolean
) :
    TreeTraversal.TraversalState() {
    override fun getResult(): Callable? = result.element

    override fun tryAccept(current: Any) {
        val e = current as Callable
        // The null check keeps the earliest match and skips the predicate afterwards.
        if (result.element == null && predicate.invoke(e))
            result.element = e
    }

    override fun shouldContinue(current: Any): Boolean {
        return result.element == null
    }
}
