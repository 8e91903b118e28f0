package cn.symevia.android.meeting.talkmed.util.human.util.model;

/**
 * One card of the virtual background picker. bgImageName identifies the picture (an asset path
 * for shipped ones, "none" for no background); bgImagePath is set only for the user's own files.
 */
public class BaseVBItem {
    public VBCardType type;
    public String bgImageName;
    public String bgImagePath;

    public BaseVBItem(VBCardType type, String bgImageName, String bgImagePath) {
        this.type = type;
        this.bgImageName = bgImageName;
        this.bgImagePath = bgImagePath;
    }

    public VBCardType getType() {
        return type;
    }

    public String getBgImageName() {
        return bgImageName;
    }

    public String getBgImagePath() {
        return bgImagePath;
    }
}
