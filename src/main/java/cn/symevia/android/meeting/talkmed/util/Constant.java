package cn.symevia.android.meeting.talkmed.util;

/**
 * Addresses and defaults. Every address comes from one setting, the system property
 * "talkmed.server", which points at the meeting server on this machine.
 */
public class Constant {
    public static final String SERVER = System.getProperty("talkmed.server", "http://127.0.0.1:8960/");
    public static final String BASE_API_URL = SERVER;
    public static final String UPDATE_URL = SERVER + "app/version";
    public static final String PRIVACY_POLICY = SERVER + "pages/privacy";
    public static final String SERVICE_TERMS = SERVER + "pages/terms";
    public static final String SURVEY_EDIT_URL = SERVER + "pages/survey/edit?";
    public static final String SURVEY_PREVIEW_URL = SERVER + "pages/survey/preview?";
    public static final String WX_APP_ID = "wxtalkmedstandin";
    public static final String ALISECRET = "";
    // initial beauty, whitening and ruddiness levels of the camera (0 to 9)
    public static final int BeautyLevel = 5;
    public static final int WhiteningLevel = 3;
    public static final int ruddinessLevel = 2;
}
