// Stand-in for the TakePhoto library (com.jph.takephoto): one picked picture.
package com.jph.takephoto.model;

/**
 * Only the two paths are kept here, without TakePhoto's compressed flag.
 */
public class TImage {

    private String originalPath;
    private String compressPath;

    public TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }
}
