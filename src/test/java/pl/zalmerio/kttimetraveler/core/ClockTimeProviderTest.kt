/*
 * Checks that ClockTimeProvider turns a fixed clock's instant into a time in the clock's own zone.
 */
package pl.zalmerio.kttimetraveler.core

import java.time.Clock
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime

import org.assertj.core.api.Assertions.assertThat
import org.junit.jupiter.api.Test

class ClockTimeProviderTest {

    @Test
    fun `now is the clock's instant in the clock's zone`() {
        // Asia/Kolkata is UTC+05:30, so 07:08:09Z reads as 12:38:09 local time.
        val clock = Clock.fixed(Instant.parse("2030-05-06T07:08:09Z"), ZoneId.of("Asia/Kolkata"))

        assertThat(ClockTimeProvider(clock).now())
            .isEqualTo(ZonedDateTime.parse("2030-05-06T12:38:09+05:30[Asia/Kolkata]"))
    }
}
