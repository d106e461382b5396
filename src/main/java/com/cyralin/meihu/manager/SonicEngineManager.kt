/*
 * Keeps one Sonic session and its client over the shared SonicEngine. Calls go in order: init
 * creates the engine, createSession replaces any previous session and binds a new client,
 * bindWebView attaches the WebView and marks the client ready. pageFinish and getRequestResource
 * then forward to the session's client, and destroy releases both. Each method catches and prints
 * exceptions, and calls made without a session or client do nothing or return null.
 */
package com.cyralin.meihu.manager

import android.app.Application
import android.webkit.WebResourceResponse
import android.webkit.WebView

import com.cyralin.meihu.sonic.HostSonicRuntime
import com.cyralin.meihu.sonic.SonicSessionClientImpl
import com.tencent.sonic.sdk.SonicConfig
import com.tencent.sonic.sdk.SonicEngine
import com.tencent.sonic.sdk.SonicSession
import com.tencent.sonic.sdk.SonicSessionConfig

/**
 * sonic动态模板加载管理类
 */
class SonicEngineManager {

    companion object {
        private var mInstances: SonicEngineManager? = null
        fun get(): SonicEngineManager {
            return mInstances?: synchronized(SonicEngineManager::class.java) {
                SonicEngineManager().also { mInstances = it }
            }
        }
    }

    private var mSonicSession: SonicSession? = null
    private var mClient: SonicSessionClientImpl? = null

    fun init(application: Application?){
        try {
            // The engine is created only while getting its instance isn't allowed yet, so repeated
            // init calls keep the first engine.
            if (!SonicEngine.isGetInstanceAllowed()) {
                SonicEngine.createInstance(HostSonicRuntime(application), SonicConfig.Builder().build())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun createSession(url: String?){
        try {
            // The previous session is destroyed first; a null url reaches createSession as the
            // text "null" through toString().
            mSonicSession?.destroy()
            mSonicSession = SonicEngine.getInstance().createSession(url.toString(), SonicSessionConfig.Builder().build())
            if (null != mSonicSession) {
                mClient = SonicSessionClientImpl()
                mSonicSession?.bindClient(mClient)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun bindWebView(web: WebView?){
        try {
            // Does nothing until createSession has made a client.
            mClient?.apply {
                bindWebView(web)
                clientReady()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun pageFinish(url: String?){
        try {
            mSonicSession?.sessionClient?.pageFinish(url)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getRequestResource(url: String?) : WebResourceResponse? {
        try {
            // Null when there is no session or client, or when the call throws.
            val resource = mSonicSession?.sessionClient?.requestResource(url)
            return resource as WebResourceResponse?
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun destroy(){
        try {
            // The client and the session are both released.
            mClient?.destroy()
            // With both fields nulled, later calls do nothing until the next createSession.
            mClient = null
            mSonicSession?.destroy()
            mSonicSession = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
