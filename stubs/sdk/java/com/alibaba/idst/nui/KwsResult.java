// Stand-in for Alibaba NUI's KwsResult (com.alibaba.idst.nui): a keyword-spotting result (the app only names the type).
package com.alibaba.idst.nui;

public class KwsResult {
}
