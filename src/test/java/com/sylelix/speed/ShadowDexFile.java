/*
 * Replaces DexFile under Robolectric. Code that lists a dex's classes gets every class file found
 * under the file-system roots of the test class loader. loadDex returns a shadowed instance, and
 * its constructor and close do nothing. entries walks each directory root and turns each relative
 * .class path into a binary class name.
 */
package com.sylelix.speed;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Stream;

import dalvik.system.DexFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * The host has no dex: the app's "dex" is its compiled class folders on the class path. ARouter
 * lists its generated route classes from here when it starts.
 */
@Implements(DexFile.class)
public class ShadowDexFile {

    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected static DexFile loadDex(String sourcePathName, String outputPathName, int flags) {
        return Shadow.newInstanceOf(DexFile.class);
    }

    @Implementation
    protected Enumeration<String> entries() throws IOException {
        List<String> names = new ArrayList<>();
        // getResources("") yields one URL per class-path root. Jar roots have a protocol other
        // than "file" and are skipped below.
        Enumeration<URL> roots = ShadowDexFile.class.getClassLoader().getResources("");
        while (roots.hasMoreElements()) {
            URL root = roots.nextElement();
            if (!"file".equals(root.getProtocol())) {
                continue;
            }
            Path dir;
            try {
                dir = new File(root.toURI()).toPath();
            } catch (URISyntaxException e) {
                continue;
            }
            try (Stream<Path> files = Files.walk(dir)) {
                files.map(dir::relativize).map(Path::toString).filter(name -> name.endsWith(".class"))
                        .forEach(name -> names.add(name.substring(0, name.length() - 6).replace(File.separatorChar, '.')));
            }
        }
        // The names are in walk order, and a class present under two roots is listed twice.
        return Collections.enumeration(names);
    }

    @Implementation
    protected void close() {
    }
}
