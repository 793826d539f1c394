/*
 * Read-only apart from haveShowIcon. Every other field is set only by Gson's field reflection, so
 * each field name must match its key in the pushed JSON; a renamed field is left null or 0.
 */
package weather.forecast.widget.weatherandclock.common.lwp.push;

/**
 * One pushed live-wallpaper recommendation, as read from the push message with Gson and kept in
 * MulPreference: its id, title and description, the store link of the wallpaper app, the preview
 * video url, and whether the weather page has already shown its "new theme" icon.
 */
public class LwpPushInfo {
    private int id;
    private String title;
    private String description;
    private String link;
    private String video;
    /**
     * False until setHaveShowIcon marks it.
     */
    private boolean haveShowIcon;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    public String getVideo() {
        return video;
    }

    public void setHaveShowIcon(boolean haveShowIcon) {
        this.haveShowIcon = haveShowIcon;
    }
}
