package coroutine.intrinsics

import g7.i_2
import app.context.d_2
import s7.g_2
import app.functional.p_2

/**
 * Continuation that calls a two-argument suspend block with a fixed receiver, in the empty context.
 */
class RestrictedReceiverContinuation(
    @JvmField val completion: d_2<Any?>?,
    parentCompletion: d_2<Any?>?,
    @JvmField val block: p_2<Any?, Any?, Any?>?,
    @JvmField val receiver: Any?,
) : g_2(parentCompletion) {
    /**
     * 0 before the first call, 1 once block has been started, 2 once the result has been returned.
     */
    @JvmField
    var label = 0

    /**
     * The label moves on before each branch runs, so a second call takes the result branch and a
     * third call throws.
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
