package net.wellavik.libraries.lib_events.model

/**
 * Wraps a value that must be acted on once, such as a navigation or a toast posted through a
 * LiveData. consume and its other names run their block only on the first call; later calls, for
 * example after a re-subscription, do nothing. peek reads the value without consuming it.
 */
class LiveEvent<out T>(private val content: T) {

    private var handled = false

    fun consume(block: (T) -> Unit) {
        if (!handled) {
            handled = true
            block(content)
        }
    }

    fun handle(block: (T) -> Unit) = consume(block)

    fun handleContent(block: (T) -> Unit) = consume(block)

    fun getContentIfNotHandled(block: (T) -> Unit) = consume(block)

    fun peek(): T = content

    fun peekContent(): T = content
}
