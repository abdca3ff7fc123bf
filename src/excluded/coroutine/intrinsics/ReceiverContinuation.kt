package coroutine.intrinsics

import kotlin.throwOnFailure
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation that calls a two-argument suspend block with a fixed receiver, in the given coroutine context.
 */
class ReceiverContinuation(
    @JvmField val completion: Continuation<Any?>?,
    @JvmField val context: CoroutineContext?,
    parentCompletion: Continuation<Any?>?,
    parentContext: CoroutineContext?,
    @JvmField val block: Function2<Any?, Any?, Any?>?,
    @JvmField val receiver: Any?,
) : ContinuationImpl(parentCompletion, parentContext) {
    /**
     * 0 before the first call, 1 once block has been started, 2 once the result has been returned.
     */
    @JvmField
    var label = 0

    /**
     * The label is bumped before block runs, so re-entering invokeSuspend lands on the result branch instead
     * of starting block again; any later call throws.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        return when (label) {
            0 -> {
                label = 1
                result.throwOnFailure()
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
