package cn.symevia.android.meeting.talkmed.util.human.util.model;

/**
 * A picture the user added; its path also serves as its name.
 */
public class VBUserCustomCardModel extends BaseVBItem {

    public VBUserCustomCardModel(String bgImagePath) {
        super(VBCardType.USER_CUSTOM_PIC, bgImagePath, bgImagePath);
    }
}
