// Stand-in for HMS ML Kit's MLImageSegmentationSetting (com.huawei.hms.mlsdk).
package com.huawei.hms.mlsdk.imgseg;

public class MLImageSegmentationSetting {
    public static class Factory {
        /**
         * Setters ignore their values; HMS's factory keeps them.
         */
        public Factory setExact(boolean exact) {
            return this;
        }

        public Factory setScene(int scene) {
            return this;
        }

        public Factory setAnalyzerType(int type) {
            return this;
        }

        public MLImageSegmentationSetting create() {
            return new MLImageSegmentationSetting();
        }
    }
}
