/*
 * A plain Resources subclass that adds no behaviour; it is a separate type built from whatever
 * assets, metrics and configuration the caller passes.
 */
package app.plugin.context;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/** The resources of a plugin, built from the plugin's own assets. */
public class PluginResources extends Resources {

    public PluginResources(AssetManager assets, DisplayMetrics metrics, Configuration config) {
        super(assets, metrics, config);
    }
}
