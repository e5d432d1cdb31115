package com.telteria.video.room;

import com.telteria.video.base.core.Stream;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间中流具体信息，可以获取 streamId，和数据相关的属性操作如下：
 * <li> getStreamId：用于获取本流的ID
 * <li> isMixed：用于判断当前的流是否是混合流
 * <li> setListener()：设置是否监听混合流中混流用户回调，只有混合流中此项才有效
 * <li> getStreamOwners：当是混合流时候，返回该 RoomStream 下混流的 streamId 集合 ，否则返回发布该流的 streamId
 */
public class RoomStream extends Stream {
    private boolean mixed = false;
    private Listener listener;
    private List<String> streamOwners = new ArrayList<>();

    public RoomStream(long streamId, boolean isMixed, List<String> streamOwners) {
        super();
        this.streamId = streamId;
        this.mixed = isMixed;
        // Copies the given owners into this stream's own list, so later changes to the caller's
        // list are not seen. A null list throws here.
        this.streamOwners.addAll(streamOwners);
    }

    /**
     * @return 获取本流的ID
     */
    @Override
    public long getStreamId() {
        return streamId;
    }

    /**
     * @return 判断当前的流是否是混合流
     */
    public boolean isMixed() {
        return mixed;
    }

    /**
     * @return 当是混合流时候，返回该 RoomStream 下混流的 streamId 集合 ，否则返回发布该流的 streamId
     */
    public List<String> getStreamOwners() {
        // Returns the live internal list, not a copy. Changes made by the caller feed into the
        // next updateOwners diff.
        return streamOwners;
    }

    /**
     * @param listener 针对当前的混合流设置一个混流用户变化监听器,以便监听混流变化
     */
    public void setListener(Listener listener) {
        // Only mixed streams keep a listener. On a non-mixed stream the call is silently ignored.
        if (mixed) {
            this.listener = listener;
        }
    }

    /**
     * Diffs the new owners against the current ones. For example, old [a, b] and new [b, c] report
     * joined [c], then left [a]. Joined is always reported before left, and an empty side fires no
     * callback.
     */
    void updateOwners(final List<String> owners) {
        if (mixed && listener != null) {
            List<String> added = new ArrayList<>();
            List<String> removed = new ArrayList<>();
            for (int i = 0; i < owners.size(); i++) {
                if (!streamOwners.contains(owners.get(i))) {
                    added.add(owners.get(i));
                }
            }
            for (int i = 0; i < streamOwners.size(); i++) {
                if (!owners.contains(streamOwners.get(i))) {
                    removed.add(streamOwners.get(i));
                }
            }
            if (added.size() > 0) {
                listener.onOwnerJoined(this,added);
            }
            if (removed.size() > 0) {
                listener.onOwnerLeaved(this,removed);
            }
        }
        // Runs even when there is no listener or the stream is not mixed. After this, the stream
        // holds the caller's list itself.
        streamOwners = owners;
    }


    public interface Listener {
        /**
         * 当混合流中加入新的混流用户
         * @param stream 包含新混流用户的混合流
         * @param users  新加入混流用户的 Id 集合
         */
        void onOwnerJoined(RoomStream stream, List<String> users);

        /**
         * 当混合流中混流用户离开
         * @param stream 原有混合流
         * @param users  离开用户的 Id 集合
         */
        void onOwnerLeaved(RoomStream stream, List<String> users);
    }

}
