package app.bridge

import Y7.x_2

import f4.n_2

import java.util.concurrent.Executor

import s4.o_2

/**
 * Each kind selects the executor bound under a different qualifier: kinds 0, 1 and 2 are fixed,
 * and any other kind falls through to the r4.d_2 qualifier.
 */
class ExecutorComponent(
    @JvmField val kind: Int
) : s4.c_2 {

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
     * Looks up the Executor keyed by the qualifier and Executor type, then wraps it with x_2.i.
     * The cast fails if the container binds another type there.
     */
    override fun e(container: n_2): Any? {
        when (kind) {
            0 -> {
                val qb = o_2(r4.a_2::class.java, Executor::class.java)
                val q = container.c(qb) as Executor
                return x_2.i(q)
            }
            1 -> {
                val qb = o_2(r4.c_2::class.java, Executor::class.java)
                val q = container.c(qb) as Executor
                return x_2.i(q)
            }
            2 -> {
                val qb = o_2(r4.b_2::class.java, Executor::class.java)
                val q = container.c(qb) as Executor
                return x_2.i(q)
            }
            else -> {
                val qb = o_2(r4.d_2::class.java, Executor::class.java)
                val q = container.c(qb) as Executor
                return x_2.i(q)
            }
        }
    }
}
