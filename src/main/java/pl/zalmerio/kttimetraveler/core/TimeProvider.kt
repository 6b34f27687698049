/*
 * Source of the current zoned date-time, so callers can swap in whatever supplies it.
 */
package pl.zalmerio.kttimetraveler.core

import java.time.ZonedDateTime

interface TimeProvider {

    fun now(): ZonedDateTime
}
