package com.cyralin.meihu;

import com.cyralin.standin.StandInServer;

import java.io.IOException;

/**
 * The stand-in server for tests: started once on a free loopback port, and the app pointed at it through the
 * meihu.server setting. Call {@link #server()} from @BeforeClass, before the app is created.
 */
public final class StandIn {

    private static StandInServer server;

    private StandIn() {
    }

    public static synchronized StandInServer server() {
        if (server == null) {
            try {
                server = StandInServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("meihu.server", server.baseUrl());
        }
        return server;
    }
}
