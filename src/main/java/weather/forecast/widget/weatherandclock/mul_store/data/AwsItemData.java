/*
 * Mutable holder for one list entry: two integer positions plus a type string and a content
 * string, each with a plain getter and setter and no validation. Nothing here ties the fields
 * together, so callers decide what the positions and the type mean.
 */
package weather.forecast.widget.weatherandclock.mul_store.data;

/**
 * Description : 列表中不同Item的数据结构
 */
public class AwsItemData {

    private int pv_position;
    private int item_position;
    private String item_type;
    private String item_content;

    /**
     * The no-argument form starts both positions at 0 and both strings at empty. Getters then
     * return null only if a setter or the four-argument constructor passes null in.
     */
    public AwsItemData() {
        pv_position = 0;
        item_position = 0;
        item_type = "";
        item_content = "";
    }

    public AwsItemData(int pv_position, int item_position, String item_type, String item_content) {
        this.pv_position = pv_position;
        this.item_position = item_position;
        this.item_type = item_type;
        this.item_content = item_content;
    }

    public int getPv_position() {
        return pv_position;
    }

    public int getItem_position() {
        return item_position;
    }

    public String getItem_type() {
        return item_type;
    }

    public String getItem_content() {
        return item_content;
    }

    public void setPv_position(int pv_position) {
        this.pv_position = pv_position;
    }

    public void setItem_position(int item_position) {
        this.item_position = item_position;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }

    public void setItem_content(String item_content) {
        this.item_content = item_content;
    }

    /**
     * Both strings are quoted, so an empty value shows as '' in logs.
     */
    @Override
    public String toString() {
        return "AwsItemData{" +
                "pv_position=" + pv_position +
                ", item_position=" + item_position +
                ", item_type='" + item_type + '\'' +
                ", item_content='" + item_content + '\'' +
                '}';
    }
}
