/*
 * Plays the game's sound effects and a looping background track through Android MediaPlayer
 * instances. Five effect players are built once from raw resources. The music player is rebuilt by
 * createMusicPlayer on every track change and starts itself when its asynchronous preparation
 * finishes. After release() frees every player, mediaRelease is false: the next effect call runs
 * soundRefresh, which rebuilds all players and sets the flag again, while startMusic does nothing
 * until then.
 */
package com.beltavo.it.classi;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import com.beltavo.it.R;

import java.io.IOException;

public class SoundManager {

	private MediaPlayer soundDareCarte;
	private MediaPlayer soundPushTavolo;
	private MediaPlayer soundPopTavolo;
	private MediaPlayer soundEndRound;
	private MediaPlayer soundEndGame;
	private int counterSong;
	/**
	 * Set by the constructor and soundRefresh, cleared by release(); the effect methods and
	 * startMusic check it before touching a player.
	 */
	private boolean mediaRelease;
	protected MediaPlayer musicPlayer;
	private Context context;

	/**
	 * Indexes passed to createMusicPlayer must be below this array's length, or the lookup throws.
	 */
	final int SONGS[] = { R.raw.song1, R.raw.song2, R.raw.song3, R.raw.song4,
			R.raw.song5, R.raw.song6 };

	public SoundManager(Context context) {

		this.context = context;
		soundDareCarte = MediaPlayer.create(context, R.raw.shuffle);
		soundPushTavolo = MediaPlayer.create(context, R.raw.getta);
		soundPopTavolo = MediaPlayer.create(context, R.raw.prendi);
		soundEndRound = MediaPlayer.create(context, R.raw.endround);
		soundEndGame = MediaPlayer.create(context, R.raw.endgame);
		counterSong = 0;
		createMusicPlayer(counterSong);
		mediaRelease = true;
	}

	public void createMusicPlayer(int pos) {
		musicPlayer = new MediaPlayer();
		try {
			// The track is addressed by an android.resource URI built from the package name and
			// the raw resource id, so setDataSource can read it from the app's own resources.
			musicPlayer.setDataSource(context, Uri.parse("android.resource://"
					+ context.getPackageName() + "/" + SONGS[pos]));
			// Volume, looping and start are applied only once preparation completes, since
			// starting an unprepared player is an illegal state.
			musicPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					musicPlayer.setVolume(0.15f, 0.15f);
					musicPlayer.setLooping(true);
					musicPlayer.start();
				}
			});
			musicPlayer.prepareAsync();

		} catch (IOException el) {
		}
	}

	public void release() {
		soundDareCarte.release();
		soundPushTavolo.release();
		soundPopTavolo.release();
		soundEndRound.release();
		soundEndGame.release();
		musicPlayer.release();
		mediaRelease = false;
	}

	public void daiCarte() {
		// After release(), soundRefresh rebuilds every player and sets mediaRelease, so the
		// recursive call plays the effect on its second pass and recurses no further; the other
		// four effect methods follow the same pattern.
		if (mediaRelease)
			soundDareCarte.start();
		else {
			soundRefresh();
			daiCarte();
		}
	}

	public void pushTavolo() {
		if (mediaRelease)
			soundPushTavolo.start();
		else {
			soundRefresh();
			pushTavolo();
		}

	}

	public void endRound() {
		if (mediaRelease)
			soundEndRound.start();
		else {
			soundRefresh();
			endRound();
		}
	}

	public void popTavolo() {
		if (mediaRelease)
			soundPopTavolo.start();
		else {
			soundRefresh();
			popTavolo();
		}
	}

	public void endGame() {
		if (mediaRelease)
			soundEndGame.start();
		else {
			soundRefresh();
			endGame();
		}
	}

	public void startMusic(int pos) {
		Log.d("Beltavo", "Is music player relased?:" + mediaRelease);
		if (mediaRelease) {
			// Indexes past the list wrap around: with six songs, pos 8 becomes 2. counterSong is
			// not changed here, so switchSong and soundRefresh keep counting from their own
			// position.
			if (pos >= SONGS.length)
				pos = pos % SONGS.length;
			if (musicPlayer.isPlaying())
				musicPlayer.stop();
			// The old player is released before a new one is built, since each MediaPlayer holds
			// native resources.
			musicPlayer.release();
			createMusicPlayer(pos);
		}
	}

	public void stopMusic() {
		try {
			if (musicPlayer.isPlaying())
				musicPlayer.stop();
		} catch (IllegalStateException e) {
		}
	}

	public void switchMusic() {
		try {
			if (musicPlayer.isPlaying())
				musicPlayer.pause();
			else
				musicPlayer.start();
		} catch (IllegalStateException e) {
			// An IllegalStateException means the player was in a state that forbids pause or
			// start, for example after release(), so it is replaced by a fresh player for
			// counterSong.
			musicPlayer.release();
			createMusicPlayer(counterSong);
		}
	}

	public void switchSong() {
		// Advances to the next track, wrapping from the last index, 5, back to 0.
		counterSong++;
		if (counterSong == SONGS.length)
			counterSong = 0;
		try {
			// If the player is not in a state that allows stop, the exception is ignored, because
			// the player is released and replaced right after.
			musicPlayer.stop();
		} catch (IllegalStateException e) {
		}
		musicPlayer.release();
		createMusicPlayer(counterSong);
	}

	/**
	 * Rebuilds the five effect players and the music player at counterSong, then restores
	 * mediaRelease; the effect methods call this after release().
	 */
	public void soundRefresh() {
		soundDareCarte.release();
		soundPushTavolo.release();
		soundEndRound.release();
		soundPopTavolo.release();
		soundEndGame.release();

		soundDareCarte = MediaPlayer.create(context, R.raw.shuffle);
		soundPushTavolo = MediaPlayer.create(context, R.raw.getta);
		soundPopTavolo = MediaPlayer.create(context, R.raw.prendi);
		soundEndRound = MediaPlayer.create(context, R.raw.endround);
		soundEndGame = MediaPlayer.create(context, R.raw.endgame);
		musicPlayer.release();
		createMusicPlayer(counterSong);
		mediaRelease = true;

	}
}
