/*
 * Makes ARouter's ClassUtils lookup of route classes work on the JVM. getFileNameByPackageName
 * turns the package into a resource path and asks the class loader for each class-path root
 * holding it. It then collects class names from jar entries or from directory listings.
 */
package live.stream.audio.voice.chat.cuddle;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's answer to ARouter's search of the app's dex files for its route classes: on the JVM
 * the classes of a package are found on the class path instead.
 */
@Implements(className = "com.alibaba.android.arouter.utils.ClassUtils")
public class ShadowClassUtils {

    @Implementation
    public static Set<String> getFileNameByPackageName(Context context, String packageName) throws IOException, URISyntaxException {
        Set<String> classNames = new HashSet<>();
        // For example, "a.b.routes" becomes "a/b/routes".
        String path = packageName.replace('.', '/');
        // getResources yields every root holding the path, so classes of one package split across
        // several jars and folders are all found.
        Enumeration<URL> roots = ShadowClassUtils.class.getClassLoader().getResources(path);
        while (roots.hasMoreElements()) {
            URL root = roots.nextElement();
            if ("jar".equals(root.getProtocol())) {
                Enumeration<JarEntry> entries = ((JarURLConnection) root.openConnection()).getJarFile().entries();
                while (entries.hasMoreElements()) {
                    String name = entries.nextElement().getName();
                    // A jar's entries cover the whole jar, so entries are kept by path prefix.
                    // Those under deeper folders of the package match too.
                    if (name.startsWith(path + "/") && name.endsWith(".class")) {
                        // Dropping the six characters of ".class" turns "a/b/routes/X.class" into
                        // "a.b.routes.X".
                        classNames.add(name.substring(0, name.length() - 6).replace('/', '.'));
                    }
                }
            } else {
                // listFiles gives null for a path that is not a readable directory, and the empty
                // array then adds nothing. Only files directly in the folder are read.
                File[] files = new File(root.toURI()).listFiles();
                for (File file : files == null ? new File[0] : files) {
                    if (file.getName().endsWith(".class")) {
                        classNames.add(packageName + "." + file.getName().substring(0, file.getName().length() - 6));
                    }
                }
            }
        }
        return classNames;
    }
}
