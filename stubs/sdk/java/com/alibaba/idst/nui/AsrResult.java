// Stand-in for Alibaba NUI's AsrResult (com.alibaba.idst.nui): a recognition result as JSON text.
package com.alibaba.idst.nui;

public class AsrResult {
    public int resultCode;
    public String asrResult;
}
