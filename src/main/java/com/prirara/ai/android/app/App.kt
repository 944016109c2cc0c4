/*
 * Application class that builds process-wide state in onCreate: static context, GreenDao session,
 * preferences, Retrofit and several ad, analytics, purchase and Firebase SDKs. The companion
 * fields stay null or unset until onCreate runs, so other code must not read them earlier. When
 * the system property stubserver.proxy is "true", https traffic is turned into plain http in two
 * places: a java.net.URL handler factory and an OkHttp interceptor. All setup after the proxy step
 * shares one try block, so a throw in any step silently skips every later one, leaving daoSession
 * null and retrofit unset.
 */
package com.prirara.ai.android.app

import android.annotation.SuppressLint
import android.content.Context
import android.support.multidex.MultiDex
import android.util.Log

import androidx.camera.camera2.Camera2Config
import androidx.camera.core.CameraXConfig
import androidx.multidex.MultiDexApplication

import com.applovin.sdk.AppLovinSdk
import com.cioccarellia.ksprefs.KsPrefs
import com.facebook.ads.AdSettings
import com.flurry.android.FlurryAgent
import com.google.firebase.ktx.Firebase
import com.google.firebase.ktx.initialize
import com.luck.picture.lib.app.IApp
import com.luck.picture.lib.app.PictureAppMaster
import com.luck.picture.lib.engine.PictureSelectorEngine
import com.prirara.ai.android.db.DaoMaster
import com.prirara.ai.android.db.DaoSession
import com.prirara.ai.android.helper.AppManager
import com.prirara.ai.android.helper.GreenDaoUpgradeHelper
import com.prirara.ai.android.helper.PictureSelectorEngineImp
import com.prirara.ai.android.utils.AppUtils
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration

import java.net.URL
import java.net.URLStreamHandler
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import rxhttp.RxHttpPlugins

class App : MultiDexApplication(), IApp, CameraXConfig.Provider {

    companion object {

        /**
         * Assigned first thing in onCreate; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        @field:SuppressLint("StaticFieldLeak")
        lateinit var instance: App

        @SuppressLint("StaticFieldLeak")
        var mdContext: Context? = null
            private set

        val appContext: Context?
            get() = mdContext

        /**
         * Set only by setLite, so it stays null if setup threw before that call.
         */
        var daoSession: DaoSession? = null
            private set

        val daoInstance: DaoSession?
            get() = daoSession

        // one KsPrefs per App instance: a test host creates a new App (with fresh storage) for each test
        private var prefsOf: Pair<App, KsPrefs>? = null
        /**
         * Rebuilt when instance is a different App object: with App A cached and instance now App
         * B, takeIf fails and a KsPrefs for B replaces the pair.
         */
        val prefs: KsPrefs get() = prefsOf?.takeIf { it.first === instance }?.second ?: KsPrefs(instance).also { prefsOf = instance to it }

        /**
         * Assigned near the end of onCreate's try block, after the database is opened.
         */
        lateinit var retrofit: Retrofit
    }

    override fun onCreate() {
        super.onCreate()
        // Set before anything else because setLite reads mdContext and prefs reads instance.
        instance = this
        mdContext = this
        if (viaLocalProxy) { // stubserver.proxy: the app's hosts are answered by the local stand-in, in plain http
            // The URL handler factory can be set only once per JVM, so a second App in the same
            // process gets an Error, which is ignored here.
            try {
                // Returning null for other protocols keeps their default handler; an https URL is
                // reopened as http with the same host, port and path.
                URL.setURLStreamHandlerFactory { p -> if (p != "https") null else object : URLStreamHandler() {
                    override fun openConnection(u: URL) = URL("http", u.host, u.port, u.file).openConnection() } }
            } catch (e: Error) {}
        }

        try {

            if (AppUtils.isAbove34()) {
                codeCacheDir.setReadOnly()
            }

            AppManager.init(this)
            PictureAppMaster.getInstance().app = this

            // The defaultOkHttpClient getter builds a new client on each read, so RxHttp and
            // Retrofit get separate clients with the same settings.
            RxHttpPlugins
                .init(defaultOkHttpClient)
                .setDebug(false)

            // Mediation provider is set before initializeSdk; the completion callback does
            // nothing.
            AppLovinSdk.getInstance(this).mediationProvider = "max"
            AppLovinSdk.getInstance(this).initializeSdk {

            }

            AdSettings.setDataProcessingOptions(arrayOf())

            val configuration: PurchasesConfiguration =
                PurchasesConfiguration.Builder(this, "REVENUECAT_API_KEY").build()


            Purchases.debugLogsEnabled = true
            Purchases.configure(configuration) //初始化RevenueCat SDK

            initFluInfo()

            setLite()


            // ApiService methods take an @Url argument, so an absolute URL there overrides this
            // base; relative paths resolve against it.
            retrofit = Retrofit.Builder()
                .client(defaultOkHttpClient)
                .baseUrl("http://203.0.113.10:8080/")
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()

            Firebase.initialize(this)
        } catch (e: Exception) {

        }
    }

    /**
     * Flurry setup has its own try, so a failure here does not stop the rest of onCreate.
     */
    private fun initFluInfo(){
        try {
            FlurryAgent.Builder()
                .withLogEnabled(false)
                .build(this, "FLURRY_API_KEY")
        }catch (e: Exception){}
    }

    // set only by a run against the plain-http stand-in (stubs/server); a device's own proxy keeps https
    private val viaLocalProxy get() = System.getProperty("stubserver.proxy") == "true"

    /**
     * The interceptor checks the property on each request and rewrites only https URLs, swapping
     * the scheme to http. Connect, read and write timeouts are each 1800 s, which is 30 minutes.
     */
    private val defaultOkHttpClient: OkHttpClient
        get() {
            return OkHttpClient.Builder()
                .addInterceptor { c -> val r = c.request(); c.proceed(if (!viaLocalProxy || !r.url.isHttps) r
                    else r.newBuilder().url(r.url.newBuilder().scheme("http").build()).build()) }
                // 超时配置
                .connectTimeout(1800L, TimeUnit.SECONDS)
                .readTimeout(1800L, TimeUnit.SECONDS)
                .writeTimeout(1800L, TimeUnit.SECONDS)
                .build()
        }

    /**
     * Opens or creates magic_ai.db through the upgrade helper with a writable database and stores
     * one session statically; it needs mdContext to be set first.
     */
    private fun setLite() {
        val helper =
            GreenDaoUpgradeHelper(mdContext, "magic_ai.db", null)
        val db = helper.writableDatabase
        val daoMaster = DaoMaster(db)
        daoSession = daoMaster.newSession()
    }

    /**
     * Returns a new engine object on every call.
     */
    override fun getPictureSelectorEngine(): PictureSelectorEngine {
        return PictureSelectorEngineImp()
    }

    /**
     * CameraX logs only messages at ERROR level or higher.
     */
    override fun getCameraXConfig(): CameraXConfig {
        return CameraXConfig.Builder.fromConfig(Camera2Config.defaultConfig())
            .setMinimumLoggingLevel(
                Log.ERROR
            ).build()
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Runs after super.attachBaseContext, so the base context exists when MultiDex installs.
        MultiDex.install(this)
    }

    /**
     * The picture selector's IApp context is this Application object itself.
     */
    override fun getAppContext(): Context {
        return this
    }


}
