// Stand-in for the handmark PullToRefresh library (extras): plays a raw sound when the pull reaches
// a state a sound was added for.
package com.handmark.pulltorefresh.library.extras;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.HashMap;
import java.util.Map;

/**
 * Sounds can only be added here; the library's clearSounds, getSoundMap and getCurrentMediaPlayer
 * are missing.
 */
public class SoundPullEventListener<V extends View> implements PullToRefreshBase.OnPullEventListener<V> {

    private final Context mContext;
    private final Map<PullToRefreshBase.State, Integer> mSounds = new HashMap<>();
    private MediaPlayer mPlayer;

    public SoundPullEventListener(Context context) {
        mContext = context;
    }

    public void addSoundEvent(PullToRefreshBase.State state, int resId) {
        mSounds.put(state, resId);
    }

    @Override
    public void onPullEvent(PullToRefreshBase<V> refreshView, PullToRefreshBase.State state) {
        Integer resId = mSounds.get(state);
        if (resId == null) {
            return;
        }
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = MediaPlayer.create(mContext, resId);
        if (mPlayer != null) {
            mPlayer.start();
        }
    }
}
