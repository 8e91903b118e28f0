// Stand-in for Alibaba NUI's Constants (com.alibaba.idst.nui): the enums of the speech SDK.
package com.alibaba.idst.nui;

public class Constants {
    public enum LogLevel {
        LOG_LEVEL_VERBOSE, LOG_LEVEL_DEBUG, LOG_LEVEL_INFO, LOG_LEVEL_WARNING, LOG_LEVEL_ERROR, LOG_LEVEL_NONE
    }

    public enum VadMode {
        TYPE_P2T, TYPE_VAD, TYPE_KWS
    }

    public enum AudioState {
        STATE_OPEN, STATE_PAUSE, STATE_CLOSE
    }

    public enum NuiVprEvent {
        NUI_VPR_EVENT_TYPE_REGISTER, NUI_VPR_EVENT_TYPE_UPDATE, NUI_VPR_EVENT_TYPE_DELETE
    }

    /**
     * A subset of NUI's NuiEvent, which also has voice-activity events.
     */
    public enum NuiEvent {
        EVENT_ASR_RESULT, EVENT_ASR_PARTIAL_RESULT, EVENT_SENTENCE_START, EVENT_SENTENCE_END,
        EVENT_ASR_ERROR, EVENT_TRANSCRIBER_COMPLETE
    }
}
