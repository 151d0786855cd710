/*
 * Restricts a Semaphore to one permit: the acquire, tryAcquire and release overloads that take a
 * count throw NoSuchMethodError, leaving only the count-free ones. release adds a permit only when
 * none is available, so extra releases never raise the count above one; for example, two releases
 * after one acquire still leave one permit.
 */
package net.wellavik.planner.android.utils

import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

class SinglePermitSemaphore @JvmOverloads constructor(fair: Boolean = false) : Semaphore(1, fair) {

    override fun acquire(permits: Int) {
        throw NoSuchMethodError("Only one permit is permitted. Use acquire() instead.")
    }

    override fun acquireUninterruptibly(permits: Int) {
        throw NoSuchMethodError("Only one permit is permitted. Use acquireUninterruptibly() instead.")
    }

    @Synchronized
    override fun release() {
        if (availablePermits() == 0) super.release()
    }

    override fun release(permits: Int) {
        throw NoSuchMethodError("Only one permit is permitted. Use release() instead.")
    }

    override fun tryAcquire(permits: Int): Boolean =
        throw NoSuchMethodError("Only one permit is permitted. Use tryAcquire() instead.")

    override fun tryAcquire(permits: Int, timeout: Long, unit: TimeUnit?): Boolean =
        throw NoSuchMethodError("Only one permit is permitted. Use tryAcquire(timeout, unit) instead.")
}
