// Stand-in for the WebRTC media engine (org.webrtc): the EGL wrapper. There is no GL here; the
// context is a token that renderers and codecs share.
package org.webrtc;

/**
 * A rendering context shared by views and codecs.
 */
public class EglBase {

    /** The shareable context of an EglBase. */
    public interface Context {
    }

    private final Context context = new Context() {
    };

    private EglBase() {
    }

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }
}
