/*
 * Runs a two-argument suspend block once with a stored receiver, using label as a state machine: 0
 * starts the block, 1 returns the resumed value, and any later resume throws.
 */
package coroutine.intrinsics

import kotlin.throwOnFailure
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl

/**
 * Continuation that calls a two-argument suspend block with a fixed receiver, in the empty context.
 */
class RestrictedReceiverContinuation(
    @JvmField val completion: Continuation<Any?>?,
    parentCompletion: Continuation<Any?>?,
    @JvmField val block: Function2<Any?, Any?, Any?>?,
    @JvmField val receiver: Any?,
) : RestrictedContinuationImpl(parentCompletion) {
    @JvmField
    var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        return when (label) {
            0 -> {
                label = 1
                result.throwOnFailure()
                // Passing this as the continuation makes a suspended block resume here at label 1.
                block!!.invoke(receiver, this)
            }
            1 -> {
                label = 2
                result.throwOnFailure()
                result.getOrNull()
            }
            else -> throw IllegalStateException("This coroutine had already completed")
        }
    }
}
