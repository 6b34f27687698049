/*
 * Starts an application context with auto-configuration enabled, then checks which Clock and
 * TimeProvider beans appear under the timetraveler.current-time properties. Each test starts from
 * the shared runner and adds properties through properties() or extra user configurations. It then
 * asserts on the started context, or on the startup failure.
 */
package pl.zalmerio.kttimetraveler

import java.time.Clock
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime

import org.assertj.core.api.Assertions.assertThat
import org.junit.jupiter.api.Test
import org.springframework.boot.autoconfigure.EnableAutoConfiguration
import org.springframework.boot.test.context.runner.ApplicationContextRunner
import org.springframework.context.annotation.Bean
import org.springframework.core.convert.converter.Converter

import pl.zalmerio.kttimetraveler.core.TimeProvider

/**
 * Loads the library as Spring Boot does, through its registration file.
 */
class CurrentTimeAutoConfigurationTest {

    @EnableAutoConfiguration
    class App

    /**
     * Supplies an application Clock fixed at 23:59 UTC, so the provider's reading can be compared
     * exactly.
     */
    class OwnClock {
        @Bean
        fun clock(): Clock = Clock.fixed(Instant.parse("1999-12-31T23:59:00Z"), ZoneId.of("UTC"))
    }

    /**
     * Supplies an application TimeProvider bean under the name timeProvider.
     */
    class OwnTimeProvider {
        @Bean
        fun timeProvider() = object : TimeProvider {
            override fun now(): ZonedDateTime = ZonedDateTime.now()
        }
    }

    private val runner = ApplicationContextRunner().withUserConfiguration(App::class.java)

    /**
     * Prefixes each key=value pair, so "zone=Asia/Tokyo" becomes
     * timetraveler.current-time.zone=Asia/Tokyo.
     */
    private fun properties(vararg values: String) =
        runner.withPropertyValues(*values.map { "timetraveler.current-time.$it" }.toTypedArray())

    @Test
    fun `without properties the clock is the system clock`() {
        runner.run {
            assertThat(it.getBean(Clock::class.java)).isEqualTo(Clock.systemDefaultZone())
            assertThat(it).hasSingleBean(TimeProvider::class.java)
            // Four Converter beans are expected in the default context.
            assertThat(it.getBeansOfType(Converter::class.java)).hasSize(4)
        }
    }

    @Test
    fun `fixed reads date and time as wall-clock values in zone`() {
        properties("fixed=true", "date=2020-01-01", "time=10:00", "zone=Europe/Warsaw").run {
            // Europe/Warsaw is UTC+1 in January, so wall-clock 10:00 there is the instant 09:00Z.
            assertThat(it.getBean(Clock::class.java).instant()).isEqualTo(Instant.parse("2020-01-01T09:00:00Z"))
            assertThat(it.getBean(TimeProvider::class.java).now())
                .isEqualTo(ZonedDateTime.parse("2020-01-01T10:00+01:00[Europe/Warsaw]"))
        }
    }

    @Test
    fun `not fixed gives the system clock in zone`() {
        properties("fixed=false", "zone=Asia/Tokyo").run {
            assertThat(it.getBean(Clock::class.java)).isEqualTo(Clock.system(ZoneId.of("Asia/Tokyo")))
        }
    }

    @Test
    fun `a bad date or an unknown zone stops the start`() {
        // Month 13 and an unknown region id each fail binding, so the context never starts and the
        // failure names the key being bound.
        for ((name, value) in listOf("date" to "2020-13-01", "zone" to "Mars/Base")) {
            properties("$name=$value").run {
                assertThat(it.startupFailure)
                    .hasStackTraceContaining("Failed to bind properties under 'timetraveler.current-time.$name'")
            }
        }
    }

    @Test
    fun `an application's own clock is read by the library's time provider`() {
        runner.withUserConfiguration(OwnClock::class.java).run {
            assertThat(it.getBean(TimeProvider::class.java).now())
                .isEqualTo(ZonedDateTime.parse("1999-12-31T23:59Z[UTC]"))
        }
    }

    @Test
    fun `an application's own time provider replaces the library's beside its clock`() {
        properties("zone=Asia/Tokyo").withUserConfiguration(OwnTimeProvider::class.java).run {
            // Lookup by type fails when there are two candidates, so matching the bean named
            // timeProvider shows that only the application's provider remains. The zone property
            // still shapes the clock.
            assertThat(it.getBean(TimeProvider::class.java)).isSameAs(it.getBean("timeProvider"))
            assertThat(it.getBean(Clock::class.java)).isEqualTo(Clock.system(ZoneId.of("Asia/Tokyo")))
        }
    }
}
