/*
 * Callback for the results of startRecording and stopRecording, carrying a recording id and an
 * error.
 */
package com.telteria.video.room;

import com.telteria.video.base.TelteriaVideoError;

public interface RecordingListener extends BaseListener{
    void onComplete(String recordId,TelteriaVideoError error);
}
