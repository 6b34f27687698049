/*
 * Binds the timetraveler.current-time settings and turns them into either a ticking system clock
 * or a frozen one in the configured zone. Nested converters registered for property binding parse
 * the string values into dates, times, zones and booleans.
 */
package pl.zalmerio.kttimetraveler.spring

import java.time.Clock
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Objects

import org.springframework.boot.context.properties.ConfigurationProperties
import org.springframework.boot.context.properties.ConfigurationPropertiesBinding
import org.springframework.core.convert.converter.Converter
import org.springframework.stereotype.Component
import org.springframework.validation.annotation.Validated

@ConfigurationProperties(prefix = "timetraveler.current-time")
@Validated
class CurrentTimeProperties {

    /**
     * When false, date and time are ignored and getClock returns a live clock.
     */
    var fixed = false

    var zone: ZoneId = ZoneId.systemDefault()

    /**
     * Defaults are the current date and time in zone, so fixed with no date or time set freezes now.
     */
    private var date: LocalDate? = null
    private var time: LocalTime? = null

    /**
     * Each call without a set date reads the current day again, so results can differ across
     * midnight.
     */
    fun getDate() = date ?: LocalDate.now(zone)

    fun setDate(date: LocalDate) {
        this.date = date
    }

    fun getTime() = time ?: LocalTime.now(zone)

    fun setTime(time: LocalTime) {
        this.time = time
    }

    fun getClock(): Clock {
        if (fixed) {
            // With only date set, the clock freezes at that day combined with the current
            // wall-clock time in zone; a local time inside a DST gap is moved forward by atZone.
            return Clock.fixed(LocalDateTime.of(getDate(), getTime()).atZone(zone).toInstant(), zone)
        }
        return Clock.system(zone)
    }

    @Component
    @ConfigurationPropertiesBinding
    private class LocalDateConverter : Converter<String, LocalDate> {
        override fun convert(value: String) =
            when (Objects.isNull(value)) {
                true -> null
                // Only strict ISO form yyyy-MM-dd parses; any other text throws
                // DateTimeParseException and binding fails.
                false -> LocalDate.parse(value, DateTimeFormatter.ISO_LOCAL_DATE)
            }
    }

    @Component
    @ConfigurationPropertiesBinding
    private class LocalTimeConverter : Converter<String, LocalTime> {
        override fun convert(value: String) =
            when (Objects.isNull(value)) {
                true -> null
                // Accepts HH:mm with optional seconds and fraction.
                false -> LocalTime.parse(value, DateTimeFormatter.ISO_LOCAL_TIME)
            }
    }

    @Component
    @ConfigurationPropertiesBinding
    private class ZoneIdConverter : Converter<String, ZoneId> {
        override fun convert(value: String) =
            when (Objects.isNull(value)) {
                true -> null
                // Accepts region ids or offsets such as +02:00; an unknown id throws.
                false -> ZoneId.of(value)
            }
    }

    @Component
    @ConfigurationPropertiesBinding
    private class BooleanConverter : Converter<String, Boolean> {
        /**
         * Matching ignores case, and any text other than true or false converts to null.
         */
        override fun convert(value: String) =
            when (value.lowercase()) {
                "true" -> true
                "false" -> false
                else -> null
            }
    }
}
