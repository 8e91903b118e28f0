// Stand-in for ShareSDK's Platform (cn.sharesdk): sign-in service, not rebuilt; the identity comes from a system property.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;

public abstract class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean pending, userInfoAsked;

    public abstract String getName();

    /** The system property that holds the signed-in user's id on this platform. */
    protected abstract String identityProperty();

    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void authorize() {
        request(false);
    }

    /** Asks for the user's data; before authorization, this signs in first, in the same one request. */
    public void showUser(String account) {
        request(true);
    }

    public void removeAccount(boolean removeCookie) {
        db.clear();
    }

    /** Requests made while one is pending join it: one sign-in, one answer. */
    private void request(boolean userInfo) {
        userInfoAsked |= userInfo;
        if (pending) {
            return;
        }
        pending = true;
        main.post(() -> {
            pending = false;
            int action = userInfoAsked ? ACTION_USER_INFOR : ACTION_AUTHORIZING;
            userInfoAsked = false;
            if (listener == null) {
                return;
            }
            String id = System.getProperty(identityProperty(), "");
            if (TextUtils.isEmpty(id)) {
                listener.onError(this, action, new IllegalStateException("not signed in: " + identityProperty() + " is empty"));
                return;
            }
            HashMap<String, Object> user = new HashMap<>();
            user.put("openid", id);
            user.put("unionid", id);
            user.put("nickname", id);
            db.putAll(user);
            listener.onComplete(this, action, user);
        });
    }
}
