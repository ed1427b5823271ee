/*
 * Supplies a tree traversal with a node's children, or with its parent's children when useParent
 * is set; a null node or parent gives an empty list.
 */
package app.traversal

import descriptors.Callable
import graph.TreeTraversal

class ChildrenSelector<N>(
    val useParent: Boolean
) : TreeTraversal.ChildrenFunction {
    override fun children(node: Any?): Iterable<Callable?> {
        var node = node as Callable?
        if (useParent) {
            node = node?.parent()
        }
        return node?.children() ?: listOf()
    }

}
