/*
 * Keeps at most one MediaPlayer for the whole app. play releases any current player before
 * starting a new one on the given surface, and getUrl reports the address now playing.
 */
package com.teltavia.zhongxian.util;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

/**
 * 应用唯一的MediaPlayer，随手拍视频播放
 */
public class MediaHelp {

	private static MediaHelp instance;
	private MediaPlayer mMediaPlayer;
	private String mUrl;// 当前播放的地址

	private MediaHelp() {
	}

	public static synchronized MediaHelp getInstance() {
		if (instance == null) {
			instance = new MediaHelp();
		}
		return instance;
	}

	/**
	 * 播放视频地址，先停掉正在播放的
	 */
	public void play(String url, SurfaceHolder holder) {
		// Releasing first also clears mUrl, which is then set again for the new address.
		release();
		mUrl = url;
		mMediaPlayer = new MediaPlayer();
		try {
			mMediaPlayer.setDisplay(holder);
			mMediaPlayer.setDataSource(url);
			mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			// Preparation runs asynchronously and playback starts in onPrepared. Any failure while
			// configuring releases the player and clears the url.
			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			release();
		}
	}

	/**
	 * 正在播放的地址，没有播放时为null
	 */
	public String getUrl() {
		return mUrl;
	}

	/**
	 * 跳到播放位置（毫秒）
	 */
	public void seekTo(int position) {
		if (mMediaPlayer != null) {
			mMediaPlayer.seekTo(position);
		}
	}

	/**
	 * 停止播放并释放
	 */
	public void release() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mUrl = null;
	}
}
