// Stand-in for VasSonic's SonicConfig (not served by Maven Central), built by SonicEngineManager.init. The stand-in
// engine has no settings, so the config holds none.
package com.tencent.sonic.sdk;

public class SonicConfig {

    private SonicConfig() {
    }

    public static class Builder {

        public SonicConfig build() {
            return new SonicConfig();
        }
    }
}
