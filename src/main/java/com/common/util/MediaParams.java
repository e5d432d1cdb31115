package com.common.util;

import java.io.File;

/**
 * A file to upload and the name it goes under.
 */
public class MediaParams {

    private String name;
    private File file;

    public MediaParams(String name, File file) {
        this.name = name;
        this.file = file;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public File getFile() {
        return file;
    }
}
