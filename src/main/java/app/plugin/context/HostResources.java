/*
 * Keeps one process-wide Resources copy of the system resources, built lazily by init() under
 * PluginContextWrapper.LOCK so that concurrent first calls build only one.
 */
package app.plugin.context;

import android.content.res.Resources;

/** The host's resources, shared by every host context once {@link #init()} has run. */
public class HostResources extends Resources {

    /**
     * Package-private and settable, so a test can reset it to null to force a rebuild.
     */
    static HostResources instance;

    private HostResources(Resources base) {
        super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
    }

    // Builds the one shared instance from the system resources; later calls keep the first one.
    public static void init() {
        synchronized (PluginContextWrapper.LOCK) {
            if (instance == null) {
                instance = new HostResources(Resources.getSystem());
            }
        }
    }
}
