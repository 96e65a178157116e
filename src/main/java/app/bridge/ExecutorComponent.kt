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
                val qb = Qualified(Blocking::class.java, Executor::class.java)
                val q = container.get(qb) as Executor
                return q.asCoroutineDispatcher()
            }
            1 -> {
                val qb = Qualified(Lightweight::class.java, Executor::class.java)
                val q = container.get(qb) as Executor
                return q.asCoroutineDispatcher()
            }
            2 -> {
                val qb = Qualified(Background::class.java, Executor::class.java)
                val q = container.get(qb) as Executor
                return q.asCoroutineDispatcher()
            }
            else -> {
                val qb = Qualified(UiThread::class.java, Executor::class.java)
                val q = container.get(qb) as Executor
                return q.asCoroutineDispatcher()
            }
        }
    }
}
