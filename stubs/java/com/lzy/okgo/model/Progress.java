// Stand-in for the OkGo HTTP library (com.lzy.okgo): upload progress of a request body.
package com.lzy.okgo.model;

/**
 * Bytes of the request body sent so far out of the total (-1 when unknown).
 */
public class Progress {

    public long currentSize;
    public long totalSize;
    /** currentSize / totalSize, from 0 to 1. */
    public float fraction;

    public Progress(long currentSize, long totalSize) {
        this.currentSize = currentSize;
        this.totalSize = totalSize;
        this.fraction = totalSize > 0 ? (float) currentSize / totalSize : 0;
    }
}
