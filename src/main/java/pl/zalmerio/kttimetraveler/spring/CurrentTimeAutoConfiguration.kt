/*
 * Builds the application's Clock from the bound time properties and a TimeProvider wrapping it,
 * each only if the context has no bean of that type. The TimeProvider receives whichever Clock
 * bean exists, so a user-defined clock feeds it too.
 */
package pl.zalmerio.kttimetraveler.spring

import java.time.Clock

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean
import org.springframework.boot.context.properties.EnableConfigurationProperties
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.ComponentScan
import org.springframework.context.annotation.Configuration

import pl.zalmerio.kttimetraveler.core.ClockTimeProvider
import pl.zalmerio.kttimetraveler.core.TimeProvider

@Configuration
@ComponentScan
@EnableConfigurationProperties(CurrentTimeProperties::class)
class CurrentTimeAutoConfiguration(private val currentTimeProperties: CurrentTimeProperties) {

    /**
     * The clock is built once, when the bean is created, so a fixed clock with no date or time set
     * freezes at context startup.
     */
    @Bean
    @ConditionalOnMissingBean
    fun getClock(): Clock = currentTimeProperties.getClock()

    @Bean
    @ConditionalOnMissingBean
    fun getTimeProvider(clock: Clock): TimeProvider = ClockTimeProvider(clock)
}
