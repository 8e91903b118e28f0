// Stand-in for HMS ML Kit's MLImageSegmentationAnalyzer (com.huawei.hms.mlsdk): segments nothing, as no frames reach it.
package com.huawei.hms.mlsdk.imgseg;

import com.huawei.hms.mlsdk.common.MLAnalyzer;

public class MLImageSegmentationAnalyzer extends MLAnalyzer<MLImageSegmentation> {
}
