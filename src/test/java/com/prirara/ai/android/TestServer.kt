package com.prirara.ai.android

import stubserver.StubServer

/** Starts the server stand-in (stubs/server) in this JVM on a free port and points the proxy setting at it. */
object TestServer {
    fun start() {
        if (System.getProperty("http.proxyHost") != null) return
        val server = StubServer.start(0)
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", server.port().toString())
    }
}
