/*
 * Gives a Context whose resources, assets and theme come from fields on the wrapper rather than
 * from its base context, plus a static check that decides whether a context needs host resource
 * setup. wrapContext looks at the context's Resources, and through a MiraResourcesWrapper to the
 * Resources inside it. It returns the same context it was given on every path, and its only side
 * effect is calling HostResources.init() when no plugin or host resources are found. The instance
 * overrides read the public resources and theme fields, and fall back to the base context for the
 * theme when that field is null.
 */
package app.plugin.context;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import com.bytedance.frameworks.plugin.core.res.MiraResourcesWrapper;

/**
 * Built through the protected constructor with a null base, so any ContextWrapper method not
 * overridden here has nothing to delegate to until a base is attached.
 */
public class PluginContextWrapper extends ContextWrapper {

    public static final Object LOCK = new Object();
    /**
     * Returned directly by getResources and used by getAssets, so it must be set before either is
     * called; getAssets dereferences it with no null check.
     */
    public Resources resources;
    /**
     * While null, getTheme and setTheme go to the base context; once set, setTheme layers styles
     * onto this theme instead.
     */
    public Resources.Theme theme;

    // Returns the context unchanged if it is already wrapped or backed by plugin/host resources.
    public static Context wrapContext(@NonNull Context base) {
        // A context with a MiraResourcesWrapper counts as ready when it is itself a
        // PluginContextWrapper or when the Resources it wraps is PluginResources or HostResources.
        // For example, an Activity whose wrapper holds HostResources returns here and never calls
        // init.
        if (base.getResources() instanceof MiraResourcesWrapper) {
            if (base instanceof PluginContextWrapper) {
                return base;
            }
            MiraResourcesWrapper resources = (MiraResourcesWrapper) base.getResources();
            if (resources.getResources() instanceof PluginResources || resources.getResources() instanceof HostResources) {
                return base;
            }
        }
        if (base.getResources() instanceof MiraResourcesWrapper) {
            if (base instanceof PluginContextWrapper) {
                return base;
            }
            MiraResourcesWrapper resources = (MiraResourcesWrapper) base.getResources();
            if (resources.getResources() instanceof PluginResources || resources.getResources() instanceof HostResources) {
                return base;
            }
        }
        if (base.getResources() instanceof MiraResourcesWrapper) {
            if (base instanceof PluginContextWrapper) {
                return base;
            }
            MiraResourcesWrapper resources = (MiraResourcesWrapper) base.getResources();
            if (resources.getResources() instanceof PluginResources || resources.getResources() instanceof HostResources) {
                return base;
            }
        }
        if (base.getResources() instanceof MiraResourcesWrapper) {
            if (base instanceof PluginContextWrapper) {
                return base;
            }
            MiraResourcesWrapper resources = (MiraResourcesWrapper) base.getResources();
            if (resources.getResources() instanceof PluginResources || resources.getResources() instanceof HostResources) {
                return base;
            }
        }
        if (base.getResources() instanceof MiraResourcesWrapper) {
            if (base instanceof PluginContextWrapper) {
                return base;
            }
            MiraResourcesWrapper resources = (MiraResourcesWrapper) base.getResources();
            if (resources.getResources() instanceof PluginResources || resources.getResources() instanceof HostResources) {
                return base;
            }
        }
        if (base.getResources() instanceof MiraResourcesWrapper) {
            if (base instanceof PluginContextWrapper) {
                return base;
            }
            MiraResourcesWrapper resources = (MiraResourcesWrapper) base.getResources();
            if (resources.getResources() instanceof PluginResources || resources.getResources() instanceof HostResources) {
                return base;
            }
        }
        if (base.getResources() instanceof MiraResourcesWrapper) {
            if (base instanceof PluginContextWrapper) {
                return base;
            }
            MiraResourcesWrapper resources = (MiraResourcesWrapper) base.getResources();
            if (resources.getResources() instanceof PluginResources || resources.getResources() instanceof HostResources) {
                return base;
            }
        }
        if (base.getResources() instanceof MiraResourcesWrapper) {
            if (base instanceof PluginContextWrapper) {
                return base;
            }
            MiraResourcesWrapper resources = (MiraResourcesWrapper) base.getResources();
            if (resources.getResources() instanceof PluginResources || resources.getResources() instanceof HostResources) {
                return base;
            }
        }
        if (base.getResources() instanceof MiraResourcesWrapper) {
            if (base instanceof PluginContextWrapper) {
                return base;
            }
            MiraResourcesWrapper resources = (MiraResourcesWrapper) base.getResources();
            if (resources.getResources() instanceof PluginResources || resources.getResources() instanceof HostResources) {
                return base;
            }
        }
        if (base.getResources() instanceof MiraResourcesWrapper) {
            if (base instanceof PluginContextWrapper) {
                return base;
            }
            MiraResourcesWrapper resources = (MiraResourcesWrapper) base.getResources();
            if (resources.getResources() instanceof PluginResources || resources.getResources() instanceof HostResources) {
                return base;
            }
        }
        // Reached only when none of the checks above returned. If the context is not a wrapper and
        // its own Resources is not directly PluginResources or HostResources, host resources are
        // initialised, and the unchanged context is then returned.
        if (!(base instanceof PluginContextWrapper) && !(base.getResources() instanceof PluginResources)
                && !(base.getResources() instanceof HostResources)) {
            HostResources.init();
        }
        return base;
    }

    @Override
    public AssetManager getAssets() {
        return resources.getAssets();
    }

    @Override
    public Resources getResources() {
        return resources;
    }

    @Override
    public Resources.Theme getTheme() {
        Resources.Theme theme = this.theme;
        // Copied to a local so the null check and the return read the same value; a null field
        // falls back to the base context's theme.
        return theme == null ? super.getTheme() : theme;
    }

    @Override
    public void setTheme(int resId) {
        Resources.Theme theme = this.theme;
        if (theme == null) {
            super.setTheme(resId);
        } else {
            // applyStyle with force set to true overwrites attributes already in the theme, so
            // repeated setTheme calls stack on top of each other rather than replacing the theme.
            theme.applyStyle(resId, true);
        }
    }

    protected PluginContextWrapper() {
        // ContextWrapper accepts a null base; until a real base is attached, only the overrides
        // here, backed by the resources and theme fields, give useful results.
        super(null);
    }
}
