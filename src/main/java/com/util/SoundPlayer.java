/*
 * Plays one background track through MediaPlayer and short effects through a SoundPool, both
 * scaled by a shared volume of 0 to 100. load scans raw resources sound0 to sound1023 and keeps
 * pool ids for those that exist; playSound plays nothing before load, while effects are off, or
 * for an unknown number. The requested music id is kept while music is off, so enabling music
 * starts it then. release frees both players and drops the singleton, so the next getInstance
 * builds a new one.
 */
package com.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * 背景音乐 (raw 资源) 与音效 (编号; 资源名 "sound" + 编号, 有才播放).
 */
public final class SoundPlayer {
	private static SoundPlayer instance;

	/** 音效编号的上限: 牌的语音另一性别加 768 */
	static final int MAX_SOUND_ID = 1024;

	private final Context context;
	private MediaPlayer music;
	/** 当前要放的音乐, 关掉音乐时也记着, 打开时接着放 */
	private int musicId;
	private boolean musicLoop;
	private boolean musicEnabled;
	private boolean soundEnabled;
	/** 音量 0..100 */
	private byte volume = 100;

	private SoundPool pool;
	private final SparseIntArray sounds = new SparseIntArray();

	private SoundPlayer(Context context) {
		this.context = context;
	}

	public static synchronized SoundPlayer getInstance(Context context) {
		if (instance == null) {
			// The singleton keeps the application context rather than the context passed in by the
			// caller.
			instance = new SoundPlayer(context.getApplicationContext());
		}
		return instance;
	}

	/** 载入音效 */
	public synchronized void load() {
		if (pool == null) {
			pool = new SoundPool.Builder().setMaxStreams(4).build();
		}
		for (int id = 0; id < MAX_SOUND_ID; id++) {
			int resId = context.getResources().getIdentifier("sound" + id, "raw", context.getPackageName());
			// sounds.get gives 0 for ids not yet loaded, so calling load again skips resources
			// already in the pool.
			if (resId != 0 && sounds.get(id) == 0) {
				sounds.put(id, pool.load(context, resId, 1));
			}
		}
	}

	public synchronized void setMusicEnabled(boolean enabled) {
		musicEnabled = enabled;
		if (!enabled) {
			stop();
		} else if (music == null && musicId != 0) {
			playMusic(musicId, musicLoop);
		}
	}

	public synchronized void setSoundEnabled(boolean enabled) {
		soundEnabled = enabled;
	}

	/** 换成 rawId 的音乐; 音乐关着时只记下 */
	public synchronized void playMusic(int rawId, boolean loop) {
		stop();
		musicId = rawId;
		musicLoop = loop;
		if (!musicEnabled) {
			return;
		}
		// MediaPlayer.create returns null when the resource cannot be played; the id is still
		// remembered for the next enable.
		music = MediaPlayer.create(context, rawId);
		if (music == null) {
			Logger.log("SoundPlayer: cannot play music " + rawId);
			return;
		}
		music.setLooping(loop);
		// Volume 70 becomes 0.7 on both channels.
		music.setVolume(volume / 100f, volume / 100f);
		music.start();
	}

	/** 放一个音效 */
	public synchronized void playSound(short id) {
		if (!soundEnabled || pool == null) {
			return;
		}
		int sound = sounds.get(id);
		if (sound != 0) {
			pool.play(sound, volume / 100f, volume / 100f, 1, 0, 1f);
		}
	}

	public synchronized void pause() {
		if (music != null && music.isPlaying()) {
			music.pause();
		}
	}

	public synchronized void resume() {
		// A track paused while music was enabled stays paused if music was disabled in between.
		if (music != null && musicEnabled && !music.isPlaying()) {
			music.start();
		}
	}

	public synchronized void stop() {
		if (music != null) {
			music.stop();
			music.release();
			music = null;
		}
	}

	public synchronized void release() {
		stop();
		if (pool != null) {
			pool.release();
			pool = null;
		}
		sounds.clear();
		synchronized (SoundPlayer.class) {
			instance = null;
		}
	}

	public synchronized int getVolume() {
		return volume;
	}

	public synchronized void setVolume(byte volume) {
		// Clamps to 0..100, so -5 becomes 0 and 101 to 127 become 100.
		this.volume = (byte) Math.max(0, Math.min(100, volume));
		if (music != null) {
			music.setVolume(this.volume / 100f, this.volume / 100f);
		}
	}
}
