package cn.symevia.android.meeting.talkmed.util.human.util.model;

/**
 * The kinds of card in the virtual background picker.
 */
public enum VBCardType {
    /** No background. */
    NONE,
    /** A picture shipped in the app's assets. */
    INNER_PIC,
    /** A picture the user added. */
    USER_CUSTOM_PIC,
    /** Opens the album to add a picture. */
    ADD_MENU,
    /** Separates the user's pictures from the rest. */
    DIVIDE_LINE
}
