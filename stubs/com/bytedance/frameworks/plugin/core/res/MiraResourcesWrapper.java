// Stand-in for the outside plugin framework's resources wrapper, which no registry serves: it only
// holds the wrapped resources so that PluginContextWrapper can compile and run.
package com.bytedance.frameworks.plugin.core.res;

import android.content.res.Resources;

public class MiraResourcesWrapper extends Resources {

    private final Resources resources;

    public MiraResourcesWrapper(Resources resources) {
        super(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration());
        this.resources = resources;
    }

    public Resources getResources() {
        return resources;
    }
}
