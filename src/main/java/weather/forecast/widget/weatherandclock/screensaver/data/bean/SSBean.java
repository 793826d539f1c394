/*
 * Mutable holder for one screensaver item: an id name, a download URL, paths for video, audio,
 * background image and blurred image, and a local flag. SSBeanUtil fills it through the setters;
 * fields stay null, or false for the flag, until set.
 */
package weather.forecast.widget.weatherandclock.screensaver.data.bean;

public class SSBean {

    /**
     * 资源的id名
     */
    private String idName;

    /**
     * 当此原对象是远程的时候，此字段有值，用于下载的url地址
     */
    private String downloadUrl;

    /**
     * 视频背景的原地址
     */
    private String videoPath;

    /**
     * 背景图地址
     */
    private String imagePath;

    /**
     * 模糊图地址
     */
    private String imagePathBlurry;

    /**
     * 语音的原地址
     */
    private String voicePath;

    /**
     * 是否是本地文件
     */
    private boolean isLocal;

    public String getIdName() {
        return idName;
    }

    public void setIdName(String idName) {
        this.idName = idName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * SSBeanUtil.getData never sets this, so its three bundled entries return null here.
     */
    public String getImagePathBlurry() {
        return imagePathBlurry;
    }

    public void setImagePathBlurry(String imagePathBlurry) {
        this.imagePathBlurry = imagePathBlurry;
    }

    public String getVoicePath() {
        return voicePath;
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }

    /**
     * Bundled entries from SSBeanUtil.getData always report true.
     */
    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }
}
