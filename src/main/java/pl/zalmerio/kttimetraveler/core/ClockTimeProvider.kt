package pl.zalmerio.kttimetraveler.core

import java.time.Clock
import java.time.ZonedDateTime

class ClockTimeProvider(private val clock: Clock) : TimeProvider {

    /**
     * Read in the clock's own zone.
     */
    override fun now(): ZonedDateTime = ZonedDateTime.now(clock)
}
