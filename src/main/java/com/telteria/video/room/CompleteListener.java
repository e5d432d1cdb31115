/*
 * Callback run once a room operation ends; for connect, a null error means success and a non-null
 * error means failure.
 */
package com.telteria.video.room;

import com.telteria.video.base.TelteriaVideoError;

public interface CompleteListener extends BaseListener{
    void onComplete(TelteriaVideoError error);
}
