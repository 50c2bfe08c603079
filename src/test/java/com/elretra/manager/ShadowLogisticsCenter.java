/*
 * The shadowed loadRouterMap gets its class names from routeClasses. That method looks up every
 * classpath root holding the routes package, whether a directory or a jar. loadRouterMap then
 * calls LogisticsCenter's non-public static register once per name by reflection.
 */
package com.elretra.manager;

import com.alibaba.android.arouter.core.LogisticsCenter;

import java.io.File;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.jar.JarEntry;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * ARouter finds its generated route tables by scanning the APK's dex files, which Robolectric
 * does not have. This shadow does what ARouter's Gradle plugin does in a phone build: it makes
 * LogisticsCenter.loadRouterMap() register every class of com.alibaba.android.arouter.routes.
 */
@Implements(value = LogisticsCenter.class, isInAndroidSdk = false)
public class ShadowLogisticsCenter {
    private static final String ROUTES = "com/alibaba/android/arouter/routes";

    @Implementation
    protected static void loadRouterMap() throws Exception {
        // register is not public, so it is looked up as a declared method and opened with
        // setAccessible; invoke gets null as its target because the method is static.
        Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
        register.setAccessible(true);
        for (String name : routeClasses()) {
            register.invoke(null, name);
        }
    }

    static TreeSet<String> routeClasses() throws Exception {
        // A TreeSet drops names found in more than one root and hands them out in sorted order.
        TreeSet<String> names = new TreeSet<>();
        Enumeration<URL> urls = ShadowLogisticsCenter.class.getClassLoader().getResources(ROUTES);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            if ("file".equals(url.getProtocol())) {
                // list returns null when the path is not a readable directory, and such a root is
                // skipped.
                String[] files = new File(url.toURI()).list();
                if (files == null) continue;
                for (String f : files) {
                    // The six characters of ".class" are cut off, so Foo.class becomes
                    // com.alibaba.android.arouter.routes.Foo.
                    if (f.endsWith(".class")) names.add(ROUTES.replace('/', '.') + "." + f.substring(0, f.length() - 6));
                }
            } else if ("jar".equals(url.getProtocol())) {
                Enumeration<JarEntry> entries = ((JarURLConnection) url.openConnection()).getJarFile().entries();
                while (entries.hasMoreElements()) {
                    String n = entries.nextElement().getName();
                    // Requiring no further slash after the package prefix keeps only direct
                    // members and leaves out classes in subpackages.
                    if (n.startsWith(ROUTES + "/") && n.endsWith(".class") && n.indexOf('/', ROUTES.length() + 1) < 0) {
                        names.add(n.substring(0, n.length() - 6).replace('/', '.'));
                    }
                }
            }
        }
        return names;
    }
}
