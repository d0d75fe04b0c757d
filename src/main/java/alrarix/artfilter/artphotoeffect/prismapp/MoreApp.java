package alrarix.artfilter.artphotoeffect.prismapp;

import java.util.ArrayList;

/** One of the maker's other apps, as the more-apps feed lists it. */
public class MoreApp {
    // the one list LoadMoreAppsTask fills: screens that hold it see the apps once they arrive
    private static final ArrayList<MoreApp> apps = new ArrayList<MoreApp>();

    private final String name;
    private final String packageId;

    public MoreApp(String name, String packageId) {
        this.name = name;
        this.packageId = packageId;
    }

    public String getName() {
        return name;
    }

    public String getPackageId() {
        return packageId;
    }

    /**
     * Returns the shared list itself, so clearing or adding through it changes what every screen
     * reads.
     */
    public static ArrayList<MoreApp> getApps() {
        return apps;
    }
}
