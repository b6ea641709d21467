/*
 * Gathers fully qualified class names under a package, first from the installed dex at
 * packageCodePath. Only if that gives none does it read the class loader's resources for the
 * package folder. Any error while opening or reading the dex is swallowed so the fallback can run.
 * The returned set is never null here and keeps the order in which names were first found.
 */
package com.miretor.stl.web.inject.config

import android.content.Context
import dalvik.system.DexFile
import java.io.File
import java.net.JarURLConnection

/**
 * Lists the classes of one package: the app's dex entries on a device, or (on the JVM, where there is
 * no dex) the class path folders and jars that hold the package.
 */
object ClassFinder {

    @JvmStatic
    fun find(context: Context, packageName: String): Collection<String>? {
        // Keeps names in the order found and drops a class seen twice, for example in two jars.
        val names = LinkedHashSet<String>()
        try {
            @Suppress("DEPRECATION")
            val dex = DexFile(context.packageCodePath)
            try {
                @Suppress("DEPRECATION")
                val entries = dex.entries()
                while (entries.hasMoreElements()) {
                    val name = entries.nextElement()
                    // The trailing dot excludes "a.bc" for package "a.b" but includes subpackages
                    // such as "a.b.c.D". The folder and jar paths below list direct members only.
                    if (name.startsWith("$packageName.")) names.add(name)
                }
            } finally {
                dex.close()
            }
        } catch (t: Throwable) {
            // no dex here
        }
        // The class path is read only when the dex gave no names at all.
        if (names.isEmpty()) {
            val path = packageName.replace('.', '/')
            val loader = ClassFinder::class.java.classLoader ?: return names
            for (url in loader.getResources(path)) {
                if (url.protocol == "file") {
                    File(url.toURI()).listFiles()?.forEach {
                        // A nested class file such as Outer$Inner.class gives the binary name
                        // "pkg.Outer$Inner".
                        if (it.name.endsWith(".class")) names.add(packageName + "." + it.name.removeSuffix(".class"))
                    }
                } else if (url.protocol == "jar") {
                    val jar = (url.openConnection() as JarURLConnection).jarFile
                    for (entry in jar.entries()) {
                        val rest = entry.name.removePrefix("$path/")
                        // The name changes only when the entry lies under the package folder. The
                        // no-slash test drops entries in deeper folders.
                        if (rest != entry.name && rest.endsWith(".class") && !rest.contains('/')) {
                            names.add(packageName + "." + rest.removeSuffix(".class"))
                        }
                    }
                }
            }
        }
        return names
    }
}
