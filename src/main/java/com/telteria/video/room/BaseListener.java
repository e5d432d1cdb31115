/*
 * Empty interface that both the completion callback and the recording callback extend, giving them
 * a common supertype.
 */
package com.telteria.video.room;

public interface BaseListener {
}
