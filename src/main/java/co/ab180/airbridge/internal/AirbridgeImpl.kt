/*
 * Gates every public SDK call on two atomic flags: whether initialize has run and whether the SDK
 * is currently enabled. Most calls go through invokeIfReady, which forwards them to a service or
 * processor from the service locator or the SDK hooks when ready. When not ready it skips them or
 * returns a fallback. initialize sets the flags, registers the name, log level and lifecycle
 * channel, and sets up components. enableSDK and disableSDK then switch components, service
 * locator and hooks on or off. The tag must be assigned before any method that logs runs, since
 * every log line looks up its tree by tag.
 */
package co.ab180.airbridge.internal

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import co.ab180.airbridge.AirbridgeOption
import co.ab180.airbridge.common.AdvertisingIdInfo
import co.ab180.airbridge.common.AirbridgeTrackingBlocklist
import co.ab180.airbridge.common.AirbridgeTrackingLink
import co.ab180.airbridge.common.Event
import co.ab180.airbridge.common.OnFailure
import co.ab180.airbridge.common.OnSuccess
import co.ab180.airbridge.common.ReferrerDetails
import co.ab180.airbridge.core.common.log.AbTimber
import co.ab180.airbridge.core.lifecycle.Lifecycle
import co.ab180.airbridge.internal.network.model.EventRequestModel
import co.ab180.airbridge.internal.service.api.AirbridgeApi
import co.ab180.airbridge.internal.service.api.ServiceLocator
import co.ab180.airbridge.internal.service.core.AirbridgeCoreApi
import co.ab180.airbridge.internal.service.core.SdkHooks
import co.ab180.airbridge.internal.util.SdkNameRegistry
import com.google.firebase.messaging.RemoteMessage
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Components default to DefaultSdkComponents; the JvmOverloads annotation also gives Java callers
 * a no-argument constructor.
 */
internal class AirbridgeImpl @JvmOverloads constructor(
    private val components: SdkComponents = DefaultSdkComponents(),
) : AirbridgeApi, AirbridgeCoreApi {
    /**
     * Set once by initialize through getAndSet, so only the first initialize call does any setup;
     * nothing here resets it.
     */
    private val initialized = AtomicBoolean(false)
    /**
     * Holds the enabled state; initialize seeds it from the option, and enableSDK and disableSDK
     * flip it.
     */
    private val sdkEnabled = AtomicBoolean(false)

    private var serviceLocator: ServiceLocator = ServiceLocator()

    private var lifecycleHooks: SdkHooks = SdkHooks()

    /**
     * Must be set before initialize or any check that logs; otherwise reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tag: String

    override fun setUserPhone(phone: String?) {
        invokeIfReady { serviceLocator.userApi?.setUserPhone(phone) }
    }

    override fun stopInAppPurchaseTracking() {
        // Unlike most calls, this forwards without the ready check; it only depends on
        // trackingControlApi being non-null. The same holds for start, allow and block tracking
        // item, and isUninstallTrackingNotification.
        serviceLocator.trackingControlApi?.stopInAppPurchaseTracking()
    }

    override fun clearUser() {
        invokeIfReady { serviceLocator.userApi?.clearUser() }
    }

    override fun setUserEmail(email: String?) {
        invokeIfReady { serviceLocator.userApi?.setUserEmail(email) }
    }

    override fun clearUserAttributes() {
        invokeIfReady { serviceLocator.userApi?.clearUserAttributes() }
    }

    override fun setUserAttribute(
        key: String,
        value: Any?,
    ) {
        invokeIfReady { serviceLocator.userApi?.setUserAttribute(key, value) }
    }

    override fun setUserAlias(
        key: String,
        value: String?,
    ) {
        invokeIfReady { serviceLocator.userApi?.setUserAlias(key, value) }
    }

    override fun isInAppPurchaseTrackingEnabled(): Boolean {
        // The inner safe call yields null when trackingControlApi is absent, and the elvis turns
        // that into false. So the result is false both when not ready and when the service is
        // missing.
        return invokeIfReady({ serviceLocator.trackingControlApi?.isInAppPurchaseTrackingEnabled() }, false) ?: false
    }

    override fun clearDeviceAlias() {
        invokeIfReady { serviceLocator.deviceApi?.clearDeviceAlias() }
    }

    override fun fetchAdvertisingIdInfo(
        name: String,
        onSuccess: OnSuccess<AdvertisingIdInfo>,
        onFailure: OnFailure?,
    ): Boolean {
        // The processor comes from lifecycleHooks, not the service locator, so it is only present
        // once the hooks have been enabled.
        return (invokeIfReady({
            lifecycleHooks.advertisingProcessor?.fetchAdvertisingIdInfo(
                name,
                onSuccess,
                onFailure,
            )
        }, false) ?: false)
    }

    override fun allowTrackingItem(blocklist: AirbridgeTrackingBlocklist) {
        serviceLocator.deviceApi?.allowTrackingItem(blocklist)
    }

    override fun blockTrackingItem(blocklist: AirbridgeTrackingBlocklist) {
        serviceLocator.deviceApi?.blockTrackingItem(blocklist)
    }

    override fun fetchDeeplinkFromUrl(
        url: String,
        onSuccess: OnSuccess<Unit>?,
        onFailure: OnFailure?,
    ): Boolean {
        return (invokeIfReady(
            { serviceLocator.deeplinkApi?.fetchDeeplinkFromUrl(url, onSuccess, onFailure) },
            false,
        ) ?: false)
    }

    override fun isTrackingEnabled(): Boolean {
        return invokeIfReady({ serviceLocator.trackingControlApi?.isTrackingEnabled() }, false) ?: false
    }

    override fun fetchReferrerDetails(
        name: String,
        onSuccess: OnSuccess<ReferrerDetails>,
        onFailure: OnFailure?,
    ): Boolean {
        return (invokeIfReady({
            lifecycleHooks.referrerProcessor?.fetchReferrerDetails(
                name,
                onSuccess,
                onFailure,
            )
        }, false) ?: false)
    }

    override fun setWebInterface(
        webView: WebView,
        interfaceName: String,
    ) {
        invokeIfReady { serviceLocator.webInterfaceApi?.setWebInterface(webView, interfaceName) }
    }

    override fun registerPushToken(token: String) {
        invokeIfReady { serviceLocator.pushApi?.registerPushToken(token) }
    }

    override fun createTrackingLink(
        channel: String,
        option: Map<String, Any?>,
        onSuccess: OnSuccess<AirbridgeTrackingLink>,
        onFailure: OnFailure?,
    ) {
        invokeIfReady {
            serviceLocator.trackingLinkApi?.createTrackingLink(
                channel,
                option,
                onSuccess,
                onFailure,
            )
        }
    }

    override fun disableSDK() {
        // Does nothing before initialize; isInitialized logs a warning in that case.
        if (!isInitialized()) return

        // getAndSet flips the flag and reads the old value in one step, so two racing disable
        // calls cannot both run the teardown below.
        if (!sdkEnabled.getAndSet(false)) {
            AbTimber.Forest.getTree(tag).w("Airbridge is already disabled")
            return
        }

        // Teardown runs in the reverse order of enableSDK: the tracking control service is told
        // first, while the locator still holds it, then locator, hooks and components are
        // disabled.
        serviceLocator.trackingControlApi?.disableSDK()
        serviceLocator.disable()
        lifecycleHooks.disable()
        components.disable()

        AbTimber.Forest.getTree(tag).i("Airbridge is disabled")
    }

    override fun setUserID(id: String?) {
        invokeIfReady { serviceLocator.userApi?.setUserID(id) }
    }

    override fun enableSDK() {
        if (!isInitialized()) return

        // If the flag was already true, the call only warns and returns, so the enable steps run
        // once per disabled-to-enabled transition.
        if (sdkEnabled.getAndSet(true)) {
            AbTimber.Forest.getTree(tag).w("Airbridge is already enabled")
            return
        }

        // Components come up first, then services and hooks, and only then is the tracking control
        // service told to enable.
        components.enable(tag)
        serviceLocator.enable(tag)
        lifecycleHooks.enable(tag)
        serviceLocator.trackingControlApi?.enableSDK()

        AbTimber.Forest.getTree(tag).i("Airbridge is enabled")
    }

    override fun fetchDeviceUUID(
        onSuccess: OnSuccess<String>,
        onFailure: OnFailure?,
    ): Boolean {
        return (invokeIfReady(
            { serviceLocator.deviceApi?.fetchDeviceUUID(onSuccess, onFailure) },
            false,
        ) ?: false)
    }

    override fun setDeviceAlias(
        key: String,
        value: String,
    ) {
        invokeIfReady { serviceLocator.deviceApi?.setDeviceAlias(key, value) }
    }

    override fun isUninstallTrackingNotification(message: RemoteMessage): Boolean {
        // This reads airbridgeApi as a non-null property and applies no initialized or enabled
        // check.
        return serviceLocator.airbridgeApi.isUninstallTrackingNotification(message)
    }

    override fun startInAppPurchaseTracking() {
        serviceLocator.trackingControlApi?.startInAppPurchaseTracking()
    }

    override fun handleWebInterfaceCommand(command: String) {
        invokeIfReady { serviceLocator.webInterfaceApi?.handleWebInterfaceCommand(command) }
    }

    override fun startTracking() {
        invokeIfReady { serviceLocator.trackingControlApi?.startTracking() }
    }

    override fun handleDeferredDeeplink(
        onSuccess: OnSuccess<Uri>,
        onFailure: OnFailure?,
    ): Boolean {
        return (invokeIfReady(
            { serviceLocator.trackingLinkApi?.handleDeferredDeeplink(onSuccess, onFailure) },
            false,
        ) ?: false)
    }

    override fun trackEvent(
        eventRequestModel: EventRequestModel,
        event: Event,
        params: Map<String, Any>?,
    ) {
        invokeIfReady { serviceLocator.eventApi?.trackEvent(eventRequestModel, event, params) }
    }

    override fun handleDeeplink(
        intent: Intent,
        onSuccess: OnSuccess<Uri>,
        onFailure: OnFailure?,
    ): Boolean {
        return (invokeIfReady(
            { serviceLocator.trackingLinkApi?.handleDeeplink(intent, onSuccess, onFailure) },
            false,
        ) ?: false)
    }

    override fun fetchDeeplinkStatus(
        channel: String,
        onSuccess: OnSuccess<Unit>?,
        onFailure: OnFailure?,
    ): Boolean {
        return (invokeIfReady(
            { serviceLocator.deeplinkApi?.fetchDeeplinkStatus(channel, onSuccess, onFailure) },
            false,
        ) ?: false)
    }

    override fun fetchAirbridgeGeneratedUUID(
        onSuccess: OnSuccess<String>,
        onFailure: OnFailure?,
    ): Boolean {
        return (invokeIfReady(
            {
                serviceLocator.deviceApi?.fetchAirbridgeGeneratedUUID(
                    onSuccess,
                    onFailure,
                )
            },
            false,
        ) ?: false)
    }

    override fun removeDeviceAlias(key: String) {
        invokeIfReady { serviceLocator.deviceApi?.removeDeviceAlias(key) }
    }

    override fun clearUserAlias() {
        invokeIfReady { serviceLocator.userApi?.clearUserAlias() }
    }

    override fun stopTracking() {
        invokeIfReady { serviceLocator.trackingControlApi?.stopTracking() }
    }

    override fun createWebInterfaceScript(
        interfaceName: String,
        appid: String,
    ): String {
        // Returns an empty string when not ready or when webInterfaceApi is null.
        return invokeIfReady(
            { serviceLocator.webInterfaceApi?.createWebInterfaceScript(interfaceName, appid) },
            "",
        ) ?: ""
    }

    // Runs the block only when the SDK is initialized and enabled.
    private fun invokeIfReady(
        block: () -> Unit,
    ) {
        // When the SDK is not initialized, the && stops at the first check, so only one warning is
        // logged; when it is initialized but disabled, isEnabled logs its own warning.
        if (isInitialized() && isEnabled()) block()
    }

    // Returns the fallback instead of running the block when the SDK is not initialized or not enabled.
    private fun <T> invokeIfReady(
        block: () -> T,
        fallback: T,
    ): T {
        // Same short-circuit as the Unit overload. Callers wrap the block's possibly-null result
        // with an elvis, so the fallback covers both the not-ready case and a missing service.
        return if (!isInitialized() || !isEnabled()) {
            fallback
        } else {
            block()
        }
    }

    fun initialize(
        application: Application,
        option: AirbridgeOption,
    ) {
        // A second initialize only logs a warning. The option it was given is ignored, including a
        // different name or enabled setting.
        if (initialized.getAndSet(true)) {
            AbTimber.Forest
                .getTree(tag)
                .w("Airbridge is already initialized")
            return
        }

        // Name registration, log level and lifecycle channel are set before components.initialize,
        // so the tree for this tag already has its level when components start logging.
        SdkNameRegistry.register(option.name, tag)
        AbTimber.Forest.getTree(tag).setLogLevel(option.logLevel.androidLogLevel)
        Lifecycle.addChannel(tag, option.lifecycleIntegration)
        // The flag is set before components.initialize, so any call made during component setup
        // already sees the configured enabled state.
        sdkEnabled.set(option.isSdkEnabled)

        components.initialize(application, option, tag)

        AbTimber.Forest.getTree(tag).i("Airbridge is initialized")

        // When the option starts disabled, services and hooks stay off until enableSDK runs;
        // enableSDK also enables components, which initialize does not.
        if (option.isSdkEnabled) {
            serviceLocator.enable(tag)
            lifecycleHooks.enable(tag)
        }

        if (option.isAutoStartTrackingEnabled) {
            AbTimber.Forest.getTree(tag).i("startTracking signal is sent automatically")
            // startTracking goes through invokeIfReady, so when the option starts disabled this
            // auto-start is skipped with a warning rather than deferred.
            startTracking()
        }
    }

    fun isEnabled(): Boolean {
        // Returns false before initialize without reading the flag; only the initialize check
        // warns in that case.
        if (!isInitialized()) return false

        val isEnabled = sdkEnabled.get()
        // A warning is logged on every check of a disabled SDK, so each skipped call produces one.
        if (!isEnabled) {
            AbTimber.Forest.getTree(tag).w("Airbridge is not enabled")
        }
        return isEnabled
    }

    private fun isInitialized(): Boolean {
        // Every call made before initialize logs this warning once, including the ones from
        // enableSDK, disableSDK and isEnabled.
        val isInitialized = initialized.get()
        if (!isInitialized) {
            AbTimber.Forest.getTree(tag).w("Airbridge is not initialized")
        }
        return isInitialized
    }
}
