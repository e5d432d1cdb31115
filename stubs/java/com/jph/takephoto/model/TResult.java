// Stand-in for the TakePhoto library (com.jph.takephoto): the result of a pick.
package com.jph.takephoto.model;

public class TResult {

    private TImage image;

    public static TResult of(TImage image) {
        TResult result = new TResult();
        result.image = image;
        return result;
    }

    public TImage getImage() {
        return image;
    }

    @Override
    public String toString() {
        return "TResult{image=" + (image == null ? null : image.getOriginalPath()) + "}";
    }
}
