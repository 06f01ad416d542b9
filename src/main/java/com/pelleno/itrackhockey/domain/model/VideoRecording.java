package com.pelleno.itrackhockey.domain.model;

import java.io.Serializable;

/**
 * To store all the Video recording information
 */
public class VideoRecording implements Serializable {

    /**
     * Fields start as "" or 0, so getters return non-null strings unless a setter is given null.
     * Setters store values as given, with no format or range check.
     */
    private String VRGUID = "";
    private String GameVideoGuid = "";
    private int VRTimeMarkType = 0;
    /**
     * Both time stamps are plain strings. No conversion between local time and GMT happens here,
     * so callers must keep the two fields consistent.
     */
    private String VRDateTimeStamp = "";
    private String VRDateTimeStampGMT = "";
    private int VRRelativeTimeinVideo = 0;

    /**
     * This method to get the game video guid
     */
    public String getGameVideoGuid() {
        return GameVideoGuid;
    }

    /**
     * This method is to get the date and time stamp of recording
     */
    public String getVRDateTimeStamp() {
        return VRDateTimeStamp;
    }

    /**
     * This method is to get recording date in GMT
     */
    public String getVRDateTimeStampGMT() {
        return VRDateTimeStampGMT;
    }

    /**
     * This method is to get the video recording guid
     */
    public String getVRGUID() {
        return VRGUID;
    }

    /**
     * This method is to get the relative time in the video
     */
    public int getVRRelativeTimeinVideo() {
        return VRRelativeTimeinVideo;
    }

    /**
     * This method is to get the time mark type
     */
    public int getVRTimeMarkType() {
        return VRTimeMarkType;
    }

    /**
     * This method is to set the game video guid
     */
    public void setGameVideoGuid(String gameVideoGuid) {
        GameVideoGuid = gameVideoGuid;
    }

    /**
     * This method is to set the date and time stamp of recording
     */
    public void setVRDateTimeStamp(String VRDateTimeStamp) {
        this.VRDateTimeStamp = VRDateTimeStamp;
    }

    /**
     * This method is to set date and time stamp in GMT format
     */
    public void setVRDateTimeStampGMT(String VRDateTimeStampGMT) {
        this.VRDateTimeStampGMT = VRDateTimeStampGMT;
    }

    /**
     * This method is to set the video recording guid
     */
    public void setVRGUID(String VRGUID) {
        this.VRGUID = VRGUID;
    }

    /**
     * This method is to set the relative time in the video
     */
    public void setVRRelativeTimeinVideo(int VRRelativeTimeinVideo) {
        this.VRRelativeTimeinVideo = VRRelativeTimeinVideo;
    }

    /**
     * This method is to set the time mark type
     */
    public void setVRTimeMarkType(int VRTimeMarkType) {
        this.VRTimeMarkType = VRTimeMarkType;
    }
}
