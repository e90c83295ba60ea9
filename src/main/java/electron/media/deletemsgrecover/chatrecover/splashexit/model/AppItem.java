/*
 * Holds one promoted app parsed from the remote app list as plain strings: name, package name,
 * store link, icon and banner.
 */
package electron.media.deletemsgrecover.chatrecover.splashexit.model;

public class AppItem {

    private String appName;
    /**
     * Set by parseApps, but like banner it has no getter, so it can't be read back through this
     * class.
     */
    private String packageName;
    private String appLink;
    private String icon;
    private String banner;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppLink() {
        return appLink;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
