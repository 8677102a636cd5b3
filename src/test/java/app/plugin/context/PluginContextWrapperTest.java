/*
 * Checks, under Robolectric, how PluginContextWrapper handles resources and themes. wrapContext
 * hands back its argument unchanged, and it sets up HostResources only for host contexts.
 * getResources and getAssets read the resources field. getTheme and setTheme use the theme field
 * when it is set, and otherwise the base context.
 */
package app.plugin.context;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.util.TypedValue;

import com.bytedance.frameworks.plugin.core.res.MiraResourcesWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PluginContextWrapperTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** A plugin context as a caller builds one: base context attached, fields set afterwards. */
    static class Plugin extends PluginContextWrapper {
        /**
         * Only the base is attached, so the resources and theme fields stay null until a test
         * assigns them.
         */
        Plugin(Context base) {
            attachBaseContext(base);
        }
    }

    /**
     * Reuses the app's assets, so plugin themes can resolve framework styles such as
     * Theme_Material.
     */
    private PluginResources pluginResources() {
        Resources host = app.getResources();
        return new PluginResources(host.getAssets(), host.getDisplayMetrics(), host.getConfiguration());
    }

    private static boolean isLight(Resources.Theme theme) {
        TypedValue value = new TypedValue();
        // Fails the test if the theme does not define the attribute; nonzero data means light.
        assertTrue(theme.resolveAttribute(android.R.attr.isLightTheme, value, true));
        return value.data != 0;
    }

    @Test
    public void wrapContextReturnsTheContextAndInitialisesHostResourcesOnlyForHostContexts() {
        // Clears any instance left by another test, since the null check below needs a fresh
        // start.
        HostResources.instance = null;
        PluginResources resources = pluginResources();
        // Plugin resources wrapped in the framework wrapper, a case wrapContext must not treat as
        // a host context.
        Context pluginBacked = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return new MiraResourcesWrapper(resources);
            }
        };
        assertSame(pluginBacked, PluginContextWrapper.wrapContext(pluginBacked));
        Plugin plugin = new Plugin(app);
        assertSame(plugin, PluginContextWrapper.wrapContext(plugin));
        // Neither plugin-backed context caused HostResources to be built.
        assertNull(HostResources.instance);

        // The application is a host context, so this call builds the instance.
        assertSame(app, PluginContextWrapper.wrapContext(app));
        HostResources first = HostResources.instance;
        assertNotNull(first);
        Context other = new ContextWrapper(app);
        assertSame(other, PluginContextWrapper.wrapContext(other));
        // A second host context keeps the first instance, because init never replaces one already
        // built.
        assertSame(first, HostResources.instance);
    }

    @Test
    public void resourcesAndAssetsComeFromTheField() {
        Plugin plugin = new Plugin(app);
        // With no field set, getResources gives null instead of the base's resources.
        assertNull(plugin.getResources());

        PluginResources resources = pluginResources();
        plugin.resources = resources;
        assertSame(resources, plugin.getResources());
        assertSame(resources.getAssets(), plugin.getAssets());
    }

    @Test
    public void themeComesFromTheFieldOrElseTheBaseContext() {
        Plugin plugin = new Plugin(app);
        // With no theme field, both calls go to the base context, and the dark Theme_Material
        // leaves the app theme not light.
        plugin.setTheme(android.R.style.Theme_Material);
        assertSame(app.getTheme(), plugin.getTheme());
        assertFalse(isLight(app.getTheme()));

        Resources.Theme theme = pluginResources().newTheme();
        plugin.theme = theme;
        // Once the field is set, setTheme styles that theme and not the app's: dark keeps it dark,
        // then light flips it.
        plugin.setTheme(android.R.style.Theme_Material);
        assertFalse(isLight(theme));
        plugin.setTheme(android.R.style.Theme_Material_Light);
        assertSame(theme, plugin.getTheme());
        assertTrue(isLight(theme));
        // The app theme is still dark, so the light style reached only the field's theme.
        assertFalse(isLight(app.getTheme()));
    }
}
