/*
 * Wraps content so getIfNotHandled returns it once, then null, even across threads; peek always
 * returns it.
 */
package utils

import java.util.concurrent.atomic.AtomicBoolean

data class Event<out T>(private val content: T) {


    private var hasBeenHandled: AtomicBoolean = AtomicBoolean(false)


    fun getIfNotHandled(): T? {
        return if (hasBeenHandled.getAndSet(true)) {
            null
        } else content
    }


    fun peek(): T {
        return content
    }

}
