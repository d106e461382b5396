// Stand-in for VasSonic's SonicSessionConfig (not served by Maven Central), built by SonicEngineManager.createSession.
// The stand-in sessions have no settings, so the config holds none.
package com.tencent.sonic.sdk;

public class SonicSessionConfig {

    private SonicSessionConfig() {
    }

    public static class Builder {

        public SonicSessionConfig build() {
            return new SonicSessionConfig();
        }
    }
}
