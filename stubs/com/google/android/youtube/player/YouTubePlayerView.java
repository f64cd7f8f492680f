// Stand-in for the YouTube Android Player API's YouTubePlayerView. The real player is a service of
// the YouTube app and streams from the network; this one touches no network and plays no media. It
// keeps a video's timeline on the uptime clock and posts the listener callbacks to the main thread
// as the real player's arrive.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class YouTubePlayerView extends View implements YouTubePlayer.Provider {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        final Player player = new Player();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerView.this, player, false);
            }
        });
    }

    private class Player implements YouTubePlayer {
        // No media exists, so every video has this fixed length.
        static final int DURATION_MILLIS = 5 * 60 * 1000;

        private int mPositionMillis;
        // Uptime at which playing started from mPositionMillis, or -1 while paused.
        private long mPlayingSince = -1;
        private PlayerStateChangeListener mStateListener;
        private PlaybackEventListener mPlaybackListener;

        @Override
        public void loadVideo(String videoId) {
            loadVideo(videoId, 0);
        }

        @Override
        public void loadVideo(final String videoId, int timeMillis) {
            mPositionMillis = timeMillis;
            mPlayingSince = SystemClock.uptimeMillis();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mStateListener != null) {
                        mStateListener.onLoading();
                        mStateListener.onLoaded(videoId);
                        mStateListener.onVideoStarted();
                    }
                }
            });
            postPlayback(true);
        }

        private void postPlayback(final boolean playing) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mPlaybackListener == null) {
                        return;
                    }
                    if (playing) {
                        mPlaybackListener.onPlaying();
                    } else {
                        mPlaybackListener.onPaused();
                    }
                }
            });
        }

        @Override
        public void play() {
            if (mPlayingSince < 0) {
                mPlayingSince = SystemClock.uptimeMillis();
                postPlayback(true);
            }
        }

        @Override
        public void pause() {
            if (mPlayingSince >= 0) {
                mPositionMillis = getCurrentTimeMillis();
                mPlayingSince = -1;
                postPlayback(false);
            }
        }

        @Override
        public boolean isPlaying() {
            // Past DURATION_MILLIS this turns false, but no onVideoEnded callback is ever posted,
            // unlike the real player.
            return mPlayingSince >= 0 && getCurrentTimeMillis() < DURATION_MILLIS;
        }

        @Override
        public void seekToMillis(final int milliSeconds) {
            mPositionMillis = milliSeconds;
            if (mPlayingSince >= 0) {
                mPlayingSince = SystemClock.uptimeMillis();
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mPlaybackListener != null) {
                        mPlaybackListener.onSeekTo(milliSeconds);
                    }
                }
            });
        }

        @Override
        public int getCurrentTimeMillis() {
            long played = mPlayingSince < 0 ? 0 : SystemClock.uptimeMillis() - mPlayingSince;
            return (int) Math.min(DURATION_MILLIS, mPositionMillis + played);
        }

        @Override
        public int getDurationMillis() {
            return DURATION_MILLIS;
        }

        /**
         * This setter and setPlayerStyle have empty bodies here, so neither has any effect.
         */
        @Override
        public void setShowFullscreenButton(boolean show) {
        }

        @Override
        public void setPlayerStyle(PlayerStyle style) {
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            mStateListener = listener;
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            mPlaybackListener = listener;
        }
    }
}
