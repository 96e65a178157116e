package app.bridge

import com.google.firebase.annotations.concurrent.Background
import com.google.firebase.annotations.concurrent.Blocking
import com.google.firebase.annotations.concurrent.Lightweight
import com.google.firebase.annotations.concurrent.UiThread
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import com.google.firebase.components.Qualified

import java.util.concurrent.Executor

import kotlinx.coroutines.asCoroutineDispatcher

/**
 * Each kind selects the executor bound under a different qualifier: kinds 0, 1 and 2 are fixed,
 * and any other kind falls through to the UiThread qualifier.
 */
class ExecutorComponent(
    @JvmField val kind: Int
) : ComponentFactory<Any?> {

    companion object {
        @JvmField
        val BLOCKING = ExecutorComponent(0)
        @JvmField
        val LIGHTWEIGHT = ExecutorComponent(1)
        @JvmField
        val BACKGROUND = ExecutorComponent(2)
        @JvmField
        val UI_THREAD = ExecutorComponent(3)
    }

    /**
     * Looks up the Executor keyed by the qualifier and Executor type, then wraps it with
     * asCoroutineDispatcher().
     * The cast fails if the container binds another type there.
     */
    override fun create(container: ComponentContainer): Any? {
        when (kind) {
            0 -> {
                return container.get(Qualified(Blocking::class.java, Executor::class.java)).asCoroutineDispatcher()
            }
            1 -> {
                return container.get(Qualified(Lightweight::class.java, Executor::class.java)).asCoroutineDispatcher()
            }
            2 -> {
                return container.get(Qualified(Background::class.java, Executor::class.java)).asCoroutineDispatcher()
            }
            else -> {
                return container.get(Qualified(UiThread::class.java, Executor::class.java)).asCoroutineDispatcher()
            }
        }
    }
}
