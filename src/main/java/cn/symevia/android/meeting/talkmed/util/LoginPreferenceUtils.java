/*
 * saveLoginBean writes thirteen keys through a new SharePreferenceUtils, and removeLoginBean
 * deletes the thirteen names in KEYS through the app context. The two lists must stay in step, or
 * a key written at login survives logout.
 */
package cn.symevia.android.meeting.talkmed.util;

import cn.symevia.android.meeting.talkmed.bean.LoginBean;
import cn.symevia.android.meeting.talkmed.http.SharePreferenceUtils;

/**
 * Saves the logged-in user from a LoginBean into the "data" preferences, and clears it again.
 */
public class LoginPreferenceUtils {
    private static final String[] KEYS = {"accessToken", "refreshToken", "uasid", "nickname", "avatar", "mobile",
            "email", "role_id", "create_live_permission", "company", "company_id", "login_type", "is_guest"};

    public static void saveLoginBean(LoginBean bean) {
        SharePreferenceUtils preferences = new SharePreferenceUtils();
        preferences.put("accessToken", bean.getAccessToken());
        preferences.put("refreshToken", bean.getRefreshToken());
        preferences.put("uasid", bean.getUserInfo().getId());
        // Optional text fields go through nonNull, so they are stored as "" instead of null;
        // tokens and numeric ids are stored as the bean returns them.
        preferences.put("nickname", nonNull(bean.getUserInfo().getNickname()));
        preferences.put("avatar", nonNull(bean.getUserInfo().getAvatar()));
        preferences.put("mobile", nonNull(bean.getUserInfo().getMobile()));
        preferences.put("email", nonNull(bean.getUserInfo().getEmail()));
        preferences.put("role_id", bean.getUserInfo().getRole_id());
        preferences.put("create_live_permission", bean.getLivePermission().getCreate_live_permission());
        preferences.put("company", nonNull(bean.getCompany().getTitle()));
        preferences.put("company_id", bean.getCompany().getId());
        preferences.put("login_type", nonNull(bean.getLoginInfo().getLogin_type()));
        // A login saved through this method always marks the user as not a guest.
        preferences.put("is_guest", false);
    }

    public static void removeLoginBean() {
        SharePreferenceUtils preferences = new SharePreferenceUtils();
        for (String key : KEYS) {
            // Each key is removed on its own, so any other keys in the same preferences stay in
            // place.
            preferences.remove(cn.symevia.android.meeting.talkmed.MyApp.getContext(), key);
        }
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
