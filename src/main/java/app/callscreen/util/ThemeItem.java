package app.callscreen.util;

import java.io.Serializable;

/**
 * One call theme: its name, the video that plays over the call, the preview and cover pictures, and
 * the flags the theme list shows. Built from the server's list or the built-in themes, and handed
 * between screens as an extra. Several names reach the same value.
 */
public class ThemeItem implements Serializable {
    private String name;
    /** The video: a web address, or a local path once it is on the device. */
    private String uri;
    private String previewUrl;
    private String coverImage;
    /** Non-zero when the video has its own sound. */
    private int voice;
    private int index;
    private int lock;
    private int newFlag;
    private int hotFlag;
    private int rec;
    private int groupId;
    /** 3 marks a DIY theme made on the device. */
    private int type;

    /**
     * setItemName and setName write the same field; the last call wins.
     */
    public void setItemName(String itemName) {
        name = itemName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * setVideoUrl, setVideoPath and setPath all write uri; getUri, getVideoUrl and getPath read it
     * back.
     */
    public void setVideoUrl(String videoUrl) {
        uri = videoUrl;
    }

    public void setVideoPath(String videoPath) {
        uri = videoPath;
    }

    public void setPath(String path) {
        uri = path;
    }

    public String getUri() {
        return uri;
    }

    public String getVideoUrl() {
        return uri;
    }

    public String getPath() {
        return uri;
    }

    /**
     * setSmallImageUrl and setImagePath both write previewUrl.
     */
    public void setSmallImageUrl(String smallImageUrl) {
        previewUrl = smallImageUrl;
    }

    public void setImagePath(String imagePath) {
        previewUrl = imagePath;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    /**
     * setBigImageUrl and setBackgroundPath both write coverImage.
     */
    public void setBigImageUrl(String bigImageUrl) {
        coverImage = bigImageUrl;
    }

    public void setBackgroundPath(String backgroundPath) {
        coverImage = backgroundPath;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setVoice(int voice) {
        this.voice = voice;
    }

    /**
     * getVoiceFlag, getMusicFlag and getAudioType all return voice.
     */
    public int getVoiceFlag() {
        return voice;
    }

    public int getMusicFlag() {
        return voice;
    }

    public int getAudioType() {
        return voice;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLock(int lock) {
        this.lock = lock;
    }

    public void setNew(int newFlag) {
        this.newFlag = newFlag;
    }

    public int getNewFlag() {
        return newFlag;
    }

    public void setHot(int hotFlag) {
        this.hotFlag = hotFlag;
    }

    public int getHotFlag() {
        return hotFlag;
    }

    public void setRec(int rec) {
        this.rec = rec;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
