/*
 * Creates Handlers bound to a Looper and makes them asynchronous when asked, so their messages are
 * not held back by synchronization barriers. The main-looper dispatcher is built once with an
 * async handler.
 */
@file:JvmName("MainHandler")

package app.handler

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

@Volatile
private var choreographer: Choreographer? = null

// Built once when the class loads; null if the main-looper handler cannot be set up.
private val mainDispatcher: HandlerDispatcher? = runCatching {
    HandlerDispatcher(createHandler(Looper.getMainLooper(), true), null, false)
}.getOrNull()

fun createHandler(looper: Looper, async: Boolean): Handler {
    if (!async) return Handler(looper)
    // From API 28 the public static createAsync factory is called through reflection.
    if (Build.VERSION.SDK_INT >= 28) {
        val method = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
        return method.invoke(null, looper) as Handler
    }
    // Before API 28, asynchronous mode needs the hidden constructor that takes a Looper, a
    // Callback and an async flag.
    val constructor = try {
        Handler::class.java.getDeclaredConstructor(
            Looper::class.java,
            Handler.Callback::class.java,
            Boolean::class.javaPrimitiveType
        )
    } catch (ignored: NoSuchMethodException) {
        // Without that constructor the result falls back to an ordinary synchronous Handler.
        return Handler(looper)
    }
    return constructor.newInstance(looper, null, true)
}
