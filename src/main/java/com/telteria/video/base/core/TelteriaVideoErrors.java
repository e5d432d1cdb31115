package com.telteria.video.base.core;

import com.telteria.video.base.TelteriaVideoError;

/**
 * Errors the library reports itself.
 */
public class TelteriaVideoErrors {
    /**
     * A peer connection could not create or set a session description.
     */
    public static final TelteriaVideoError CONVERSATION_CONNECT_FAILED =
            new TelteriaVideoError(41001, "Conversation connect failed.");
}
