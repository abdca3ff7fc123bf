package coroutine.intrinsics

import g7.i_2
import app.context.d_2
import app.context.f_2
import app.functional.p_2

/**
 * Continuation that calls a two-argument suspend block with a fixed receiver, in the given coroutine context.
 */
class ReceiverContinuation(
    @JvmField val completion: d_2<Any?>?,
    @JvmField val context: f_2?,
    parentCompletion: d_2<Any?>?,
    parentContext: f_2?,
    @JvmField val block: p_2<Any?, Any?, Any?>?,
    @JvmField val receiver: Any?,
) : s7.c_2(parentCompletion, parentContext) {
    /**
     * 0 before the first call, 1 once block has been started, 2 once the result has been returned.
     */
    @JvmField
    var label = 0

    /**
     * The label is bumped before block runs, so re-entering f lands on the result branch instead
     * of starting block again; any later call throws.
     */
    override fun f(result: Any?): Any? {
        return when (label) {
            0 -> {
                label = 1
                i_2.I(result)
                block!!.d(receiver, this)
            }
            1 -> {
                label = 2
                i_2.I(result)
                result
            }
            else -> throw IllegalStateException("This coroutine had already completed")
        }
    }
}
