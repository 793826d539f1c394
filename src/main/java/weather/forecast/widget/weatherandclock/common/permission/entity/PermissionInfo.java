/*
 * Value for one permission row: the resource ids and the name are fixed at construction, and only
 * the grant flag changes.
 */
package weather.forecast.widget.weatherandclock.common.permission.entity;

/**
 * One runtime permission as the permission screen lists it: icon, title and description resources,
 * the permission name, and whether it was granted when the list was built.
 */
public class PermissionInfo {

    /**
     * icon, title and desc hold resource ids.
     */
    private final int icon;
    private final int title;
    private final int desc;
    private final String permissions;
    /**
     * false until setHasGrant is called, and not refreshed when the user later grants or revokes
     * the permission.
     */
    private boolean hasGrant;

    public PermissionInfo(int icon, int title, int desc, String permissions) {
        this.icon = icon;
        this.title = title;
        this.desc = desc;
        this.permissions = permissions;
    }

    public int getIcon() {
        return icon;
    }

    public int getTitle() {
        return title;
    }

    public int getDesc() {
        return desc;
    }

    public String getPermissions() {
        return permissions;
    }

    public boolean isHasGrant() {
        return hasGrant;
    }

    public void setHasGrant(boolean hasGrant) {
        this.hasGrant = hasGrant;
    }
}
