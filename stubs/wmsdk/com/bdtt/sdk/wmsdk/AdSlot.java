/* Stand-in for the ad network SDK (com.bdtt.sdk.wmsdk), which is an ad service and is not rebuilt: only the
 * members the app calls; every ad request is answered with no fill, so the app's own fallbacks run. */
package com.bdtt.sdk.wmsdk;

public class AdSlot {

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setAdCount(int count) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setRewardName(String name) {
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
