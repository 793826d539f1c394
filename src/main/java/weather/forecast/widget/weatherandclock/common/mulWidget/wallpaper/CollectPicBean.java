/*
 * Immutable value for one collected wallpaper, whose three fields toString joins with '='.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.wallpaper;

/**
 * One wallpaper of the collection room: the picture's uri or url, the day it was collected
 * (yyyy-MM-dd, empty for store pictures) and whether it is a store preview rather than a picture
 * the user collected. toString gives the "url=date=bool" form that CollectWpUtils stores and
 * splits back.
 */
public class CollectPicBean {
    private final String picUrl;
    private final String date;
    private final boolean storePic;

    public CollectPicBean(String picUrl, String date, boolean storePic) {
        this.picUrl = picUrl;
        this.date = date;
        this.storePic = storePic;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getDate() {
        return date;
    }

    @Override
    public String toString() {
        // For picUrl "a.jpg", an empty date and a store picture, the result is "a.jpg==true"; the
        // flag is written as true or false.
        return picUrl + "=" + date + "=" + storePic;
    }
}
