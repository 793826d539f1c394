/*
 * A plain holder for one store category that is filled field by field through setters. The type
 * and gid fields can be written but have no getter here to read them back.
 */
package weather.forecast.widget.weatherandclock.mul_store.data;

/**
 * One category of the store home data ("category" array: id, name, image_url, type, gid).
 */
public class CategoryData {
    private int id;
    private String name;
    /**
     * The category image address, stored exactly as it is passed to setImgUrl.
     */
    private String imgUrl;
    private int type;
    private int gid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }
}
