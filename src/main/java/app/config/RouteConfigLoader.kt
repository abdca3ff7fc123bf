/*
 * Fetches the UI and event route configs from their URLs at the same time, lets ConfigLoader
 * update each against a named local file with its own parser, then applies both together. Both
 * tasks must finish before applyConfig runs, and the fetch time is recorded only after that.
 */
package app.config

import android.content.Context
import androidx.core.content.edit
import app.settings.AppSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class RouteConfigLoader(
    private val context: Context,
    private val uiConfigUrl: String,
    private val eventConfigUrl: String
){
    /**
     * Both tasks start in the caller's scope and run concurrently. The function suspends until
     * both have finished, so a failure in either one is rethrown at its await.
     */
    suspend fun loadRouteConfigs(scope: CoroutineScope) {

        // UI Config Fetching & Parsing
        val uiDeferredTask = scope.async {

            val cfgLoader = ConfigLoader.INSTANCE
            val uiCfgAsJson = ConfigLoader.fetchRemoteConfig(cfgLoader, uiConfigUrl)

            // The result is a pair of the config and a from-cache flag, which is unpacked below.
            ConfigLoader.updateIfNewer(cfgLoader,
                uiCfgAsJson,
                AppSettings.routeConfig.uiRouteConfigFileName,
                WebAppConfigParser,
                context
            )
        }

        // Event Config Fetching & Parsing
        val eventDeferredTask = scope.async {

            val cfgLoader = ConfigLoader.INSTANCE
            val eventCfgAsJson = ConfigLoader.fetchRemoteConfig(cfgLoader, eventConfigUrl)

            ConfigLoader.updateIfNewer(cfgLoader,
                eventCfgAsJson,
                AppSettings.routeConfig.eventRouteConfigFileName,
                UrlEventRuleParser.INSTANCE,
                context
            )
        }

        // Waiting for the Async operations until they are done
        val (uiCfg, uiFromCache) = uiDeferredTask.await()
        // The event config's from-cache flag is discarded, so applyConfig receives only the UI
        // flag.
        val (eventCfg, _) = eventDeferredTask.await()

        // Yüklenen config'leri ConfigLoader'a uygula
        ConfigLoader.INSTANCE.applyConfig(
            context,
            uiCfg,
            uiFromCache,
            eventCfg
        )

        // Config çekme zamanını kaydet
        SharedPrefsHolder.preferences?.edit{
            // This runs only if applyConfig returns normally. It is skipped when preferences is
            // null.
            putLong("LAST_CONFIG_FETCHING_TIME_STAMP", System.currentTimeMillis())
        }
    }
}
