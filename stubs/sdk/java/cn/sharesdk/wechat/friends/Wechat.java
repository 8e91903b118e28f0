// Stand-in for ShareSDK's Wechat platform (cn.sharesdk): the WeChat identity is the system property talkmed.signin.wechat.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected String identityProperty() {
        return "talkmed.signin.wechat";
    }
}
