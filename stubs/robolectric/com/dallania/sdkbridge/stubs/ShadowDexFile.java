package com.dallania.sdkbridge.stubs;

import dalvik.system.DexFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarFile;
import java.util.stream.Stream;

/**
 * Stand-in for the runtime's dex listing, which Robolectric lacks: DexFile.entries() lists the
 * names of all classes on the class path, read anew on each call, as a dex would list the app's
 * classes. Registered for every run in robolectric.properties.
 */
@Implements(DexFile.class)
public class ShadowDexFile {

    @Implementation
    protected Enumeration<String> entries() {
        List<String> names = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            Path path = Path.of(entry);
            try {
                if (Files.isDirectory(path)) {
                    try (Stream<Path> files = Files.walk(path)) {
                        files.map(file -> path.relativize(file).toString()).forEach(name -> addClass(name, names));
                    }
                } else if (entry.endsWith(".jar")) {
                    try (JarFile jar = new JarFile(entry)) {
                        jar.stream().forEach(jarEntry -> addClass(jarEntry.getName(), names));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return Collections.enumeration(names);
    }

    private static void addClass(String fileName, List<String> names) {
        if (fileName.endsWith(".class")) {
            names.add(fileName.substring(0, fileName.length() - 6).replace(File.separatorChar, '.').replace('/', '.'));
        }
    }
}
