/*
 * Stand-in for LeanCloud's com.avos.avoscloud.AVFile (the LeanCloud SDK is not served by the
 * registry). A file the IM stand-in "uploads": all clients live in one process, so its url is the
 * file's absolute local path, which image loaders and the media player open directly.
 */
package com.avos.avoscloud;

import java.io.File;
import java.io.FileNotFoundException;

public class AVFile {

    private final String name;
    private final String url;

    private AVFile(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public static AVFile withAbsoluteLocalPath(String name, String absolutePath) throws FileNotFoundException {
        File file = new File(absolutePath);
        if (!file.isFile()) {
            throw new FileNotFoundException(absolutePath);
        }
        return new AVFile(name, file.getAbsolutePath());
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
