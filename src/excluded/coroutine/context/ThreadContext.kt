/*
 * Saves and restores per-thread state for the ThreadContextElement entries of a coroutine context.
 * updateThreadContext counts those elements, then does nothing, updates the single element
 * directly, or folds the context into a ThreadState that records each element with its previous
 * value. restoreThreadContext must receive exactly the value updateThreadContext returned, and it
 * undoes the updates in reverse order.
 */
package coroutine.context

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement
import sentinel.Sentinel

@JvmField
internal val noThreadElements = Sentinel("NO_THREAD_ELEMENTS")

internal fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
    // The sentinel means the update step found no elements, so there is nothing to undo.
    if (oldState === noThreadElements) return
    if (oldState is ThreadState) {
        // Restore in the reverse order of the updates
        for (i in oldState.elements.indices.reversed()) {
            val element = oldState.elements[i]!!
            element.restoreThreadContext(context, oldState.values[i])
        }
    } else {
        @Suppress("UNCHECKED_CAST")
        val element = context.fold(null, FirstElementFinder) as ThreadContextElement<Any?>
        element.restoreThreadContext(context, oldState)
    }
}

/**
 * Produces 0 for none, the element itself for one, and an Int for more. With two elements the
 * first gives the element, and the second turns it into n = 1 and returns 2.
 */
private val ElementCounter: (Any?, CoroutineContext.Element) -> Any? = { count, element ->
    if (element is ThreadContextElement<*>) {
        val n = count as? Int ?: 1
        if (n == 0) element else n + 1
    } else {
        count
    }
}

/**
 * Once an element is held, later ones are ignored, so the first in fold order wins.
 */
private val FirstElementFinder: (Any?, CoroutineContext.Element) -> Any? = { element, foundElement ->
    (element as ThreadContextElement<*>?)
        ?: (foundElement as? ThreadContextElement<*>)
}

private val ThreadStateUpdater: (Any?, CoroutineContext.Element) -> Any? = { state, element ->
    val threadState = state as ThreadState
    if (element is ThreadContextElement<*>) {
        @Suppress("UNCHECKED_CAST")
        element as ThreadContextElement<Any?>
        val oldValue = element.updateThreadContext(threadState.context)
        val index = threadState.i
        // Each value is stored at the same index as its element, so the restore step can pair
        // them.
        threadState.values[index] = oldValue
        threadState.i = index + 1
        threadState.elements[index] = element
    }
    threadState
}

internal fun updateThreadContext(context: CoroutineContext, oldState: Any?): Any? {
    // A non-null oldState is a result already computed by countThreadElements, which saves
    // counting again.
    val countOrElement = oldState ?: countThreadElements(context)
    @Suppress("UNCHECKED_CAST")
    return when {
        countOrElement === 0 -> noThreadElements
        countOrElement is Int -> context.fold(ThreadState(context, countOrElement), ThreadStateUpdater)
        else -> (countOrElement as ThreadContextElement<Any?>).updateThreadContext(context)
    }
}


internal fun countThreadElements(context: CoroutineContext): Any {
    return context.fold(0, ElementCounter)!!
}
