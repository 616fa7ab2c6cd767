/*
 * Plays spoken announcements by turning a sentence into a queue of recorded clips and playing them
 * one after another. speakSentence splits text on spaces, and fillWord turns each token into
 * dictionary keys appended to the shared words list: plain words, whole numbers split into place
 * values, decimals, or HH:mm:ss times. playWord then starts the chain. playSound creates a
 * MediaPlayer whose completion listener restores the audio settings and calls playWord for the
 * next key, until the empty queue unmutes music and clears state. Stream type, saved volume and
 * ringer mode are shared fields that playSound sets and restoreAudio undoes after each clip, run
 * from the completion listener or from stopSound.
 */
package com.brirevia.managers;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.brirevia.app.AppConstants;
import com.ralrivo.avantas.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

public class SoundManager {

	/**
	 * Marks a key with no sound; playSound(int) treats it as nothing to play.
	 */
	private static final int NONE = -1;

	/**
	 * Singleton created lazily on the first getInstance call.
	 */
	private static SoundManager instance;

	public static SoundManager getInstance() {
		if (instance == null)
			instance = new SoundManager();
		return instance;
	}

	/**
	 * The clip now playing; each playSound replaces it after stopSound has released the previous
	 * one.
	 */
	private MediaPlayer player;

	/**
	 * Fires only when a clip plays to its end: it undoes that clip's audio changes and then plays
	 * the next queued key, which is what moves the queue forward.
	 */
	private MediaPlayer.OnCompletionListener onEndSound = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			restoreAudio();
			playWord();
		}
	};

	/**
	 * When false, playSound starts nothing, so no completion fires and a queued sentence stops
	 * after its first key.
	 */
	private boolean enabledSounds = true;

	/**
	 * Fraction of the stream's maximum volume used for each clip; 0.5 with a maximum of 7 gives
	 * volume 3 after truncation.
	 */
	private float volume = 1;

	/**
	 * Stream volume read just before a clip raises it; restoreAudio puts it back.
	 */
	private int startVolume = 0;

	/**
	 * Stream the current clip plays on: the voice-call stream with a wired headset, the ring
	 * stream otherwise.
	 */
	private int streamType;

	/**
	 * Ringer mode saved before playSound forces normal mode; it is refreshed only when no wired
	 * headset is plugged in.
	 */
	private int mode = 0;

	/**
	 * Maps a key to a raw resource id; several keys can share one id, such as "Duration" and
	 * "Time".
	 */
	private HashMap<String, Integer> soundMap = new HashMap<String, Integer>(); // ALL
																				// sounds

	private ArrayList<String> words = new ArrayList<String>();
	/**
	 * Every registered resource id in registration order, including ids added with no key, so the
	 * same id can appear more than once.
	 */
	private ArrayList<Integer> wordSoundIds = new ArrayList<Integer>();

	private SoundManager() {
		// The dictionary is filled once, because the private constructor runs only for the single
		// instance.
		initWordSounds();
	}

	private void initWordSounds() {
		// "pause" maps to a silent clip, which speakSentences places between sentences to make a
		// gap.
		addWord(R.raw.empty, "pause");
		// With a null key the id goes only into wordSoundIds, so the clip plays only through a
		// direct playSound(int) call such as the one in sessionsStarted.
		addWord(R.raw.no_okten_har_startet, null);
		addWord(R.raw.no_pause, null);
		addWord(R.raw.no_okten_er_gjenopptatt, null);

		addWord(R.raw.no_tid_siste_kilometer, "LastKilometer");
		addWord(R.raw.no_total_distanse, "Distance");
		addWord(R.raw.no_tid, "Duration");
		addWord(R.raw.no_kilometer, "km");
		addWord(R.raw.no_snitt_per_kilometer, null);
		addWord(R.raw.no_snittpuls, "Avg.Heartrate");
		addWord(R.raw.no_prosent, "percent");
		addWord(R.raw.no_godt_jobbet, "GoodJobYouIncreasedTheSpeedTheLastKilometer");
		addWord(R.raw.no_nydelig, "ThereYouGo!FastestKilometerSoFar.KeepItGoing!");

		addWord(R.raw.no_vel_gjennomfort, "WellDone");
		addWord(R.raw.no_gjennomsnittsfart, "AverageSpeed");
		addWord(R.raw.no_kilometer_i_timen, "km/t");
		addWord(R.raw.no_time, "Hour");
		addWord(R.raw.no_timer, "Hours");
		addWord(R.raw.no_minutt, "Minute");

		addWord(R.raw.no_minutter, "Minutes");
		addWord(R.raw.no_sekund, "Second");
		addWord(R.raw.no_sekunder, "Seconds");
		addWord(R.raw.no_tid, "Time");
		addWord(R.raw.no_komma, ".");

		addWord(R.raw.no_og, "And");
		addWord(R.raw.no_en, "1");
		addWord(R.raw.no_to, "2");
		addWord(R.raw.no_tre, "3");
		addWord(R.raw.no_fire, "4");
		addWord(R.raw.no_fem, "5");
		addWord(R.raw.no_seks, "6");
		addWord(R.raw.no_sju, "7");
		addWord(R.raw.no_atte, "8");
		addWord(R.raw.no_ni, "9");
		addWord(R.raw.no_ti, "10");
		addWord(R.raw.no_elleve, "11");
		addWord(R.raw.no_tolv, "12");
		addWord(R.raw.no_tretten, "13");
		addWord(R.raw.no_fjorten, "14");
		addWord(R.raw.no_femten, "15");
		addWord(R.raw.no_seksten, "16");
		addWord(R.raw.no_sytten, "17");
		addWord(R.raw.no_atten, "18");
		addWord(R.raw.no_nitten, "19");
		addWord(R.raw.no_tjue, "20");

		addWord(R.raw.no_tretti, "30");
		addWord(R.raw.no_forti, "40");
		addWord(R.raw.no_femti, "50");
		addWord(R.raw.no_seksti, "60");
		addWord(R.raw.no_sytti, "70");
		addWord(R.raw.no_atti, "80");
		addWord(R.raw.no_nitti, "90");

		addWord(R.raw.no_hundre, "100");
		addWord(R.raw.no_to_hundre, "200");
		addWord(R.raw.no_tre_hundre, "300");
		addWord(R.raw.no_fire_hundre, "400");
		addWord(R.raw.no_fem_hundre, "500");
		addWord(R.raw.no_seks_hundre, "600");
		addWord(R.raw.no_sju_hundre, "700");
		addWord(R.raw.no_atte_hundre, "800");
		addWord(R.raw.no_ni_hundre, "900");

		// Keys exist only for thousands from 1000 to 5000, so fillNumber queues nothing for a
		// larger thousand part, such as the 6000 in 6042.
		addWord(R.raw.no_ett_tusen, "1000");
		addWord(R.raw.no_to_tusen, "2000");
		addWord(R.raw.no_tre_tusen, "3000");
		addWord(R.raw.no_fire_tusen, "4000");
		addWord(R.raw.no_fem_tusen, "5000");

		addWord(R.raw.no_du_har_nadd_malet_ditt, "YouReachedTheGoal");
		addWord(R.raw.no_kalorier, "kcal");
		addWord(R.raw.no_poeng, "points");
		addWord(R.raw.no_pulsen_din_er_over_nivaet_du_har_satt, "finish1");
		addWord(R.raw.no_sonja_ystaas, "finish2");
		addWord(R.raw.no_dag_otto_lauritzen, "finish3");
		addWord(R.raw.no_davy_wathne, "finish4");
		// "ett" is a separate key from "1"; fillFullTime asks for it when minutes or seconds equal
		// 1.
		addWord(R.raw.no_ett, "ett");
		addWord(R.raw.no_null, "0");

		addWord(R.raw.no_din_snittpuls_siste_kilometer_er, null);
		addWord(R.raw.no_hastighet, null);
		addWord(R.raw.no_stigning, null);
		addWord(R.raw.no_sone, null);
		addWord(R.raw.no_total_nedstigning, null);
		addWord(R.raw.no_watt, null);
		addWord(R.raw.no_meter, null);
		addWord(R.raw.no_kraft, null);

		addWord(R.raw.no_prosent_av_makspuls, null);
		addWord(R.raw.no_total_stigning, null);

		addWord(R.raw.no_din, "your");
		addWord(R.raw.no_du_er_over_definert_intensitet_pa_okten, "YouAreOverTheHeartrateLevel");
		addWord(R.raw.no_pa, "of");
	}

	public void setWords(ArrayList<String> words) {
		// Replaces the queue list itself, so later fills and playback use the list passed in.
		this.words = words;
	}

	public ArrayList<String> getWords() {
		// Returns the live queue list held in the field.
		return words;
	}

	public void setWordSoundIds(ArrayList<Integer> wordSoundIds) {
		this.wordSoundIds = wordSoundIds;
	}

	public ArrayList<Integer> getWordSoundIds() {
		return wordSoundIds;
	}

	public void setVolume(float volume) {
		this.volume = volume;
	}

	public float getVolume() {
		return this.volume;
	}

	public void setEnabledSounds(boolean enabledSounds) {
		this.enabledSounds = enabledSounds;
	}

	public boolean getEnabledSounds() {
		return enabledSounds;
	}

	private void addWord(int wordSoundId, String word) {
		// The id is recorded even when the entry has no key.
		wordSoundIds.add(new Integer(wordSoundId));
		if (word != null) {
			soundMap.put(word, new Integer(wordSoundId));
		}
	}

	// stop and clear all sounds
	public void clearSound() {
		// The current clip is stopped before the queue is emptied, so nothing more of the old
		// sentence plays.
		stopSound();
		words.clear();
	}

	// stop the sound
	public void stopSound() {
		if (player != null) {
			try {
				// A clip that has not reached its end gets no completion callback, so its audio
				// changes are undone here instead.
				if (player.getCurrentPosition() < player.getDuration()) {
					player.stop();
					// stopped before its end, so it gets no onEndSound
					restoreAudio();
				}
				// The player is released whether or not the clip finished, and any exception
				// thrown here is ignored.
				player.release();
			} catch (Exception e) {
			}
		}
	}

	// undo what playSound set for a word
	private void restoreAudio() {
		AudioManager amanager = (AudioManager) AppConstants.getContext()
				.getSystemService(Context.AUDIO_SERVICE);
		// Undoes the solo, volume and ringer mode that playSound applied, using the values it
		// saved.
		amanager.setStreamSolo(streamType, false);

		amanager.setStreamVolume(streamType, startVolume, 0);
		amanager.setRingerMode(mode);
	}

	// play a sound
	private boolean playSound(String name) {
		int soundResourceID = NONE;
		// An unknown name falls back to NONE, which playSound(int) treats as nothing to play,
		// returning false.
		if (soundMap.containsKey(name))
			soundResourceID = soundMap.get(name).intValue();
		return playSound(soundResourceID);
	}

	// Play the specified sound resource
	private boolean playSound(int soundId) {
		boolean played = true;

		stopSound();
		AudioManager amanager = (AudioManager) AppConstants.getContext()
				.getSystemService(Context.AUDIO_SERVICE);

		if (enabledSounds && soundId != NONE) {
			stopSound();
			// With a wired headset the voice-call stream is used; otherwise the ring stream is
			// used and the ringer is set to normal, after its previous mode is saved in mode.
			streamType = AudioManager.STREAM_VOICE_CALL;
			if (!amanager.isWiredHeadsetOn()) {
				streamType = AudioManager.STREAM_RING;
				mode = amanager.getRingerMode();
				amanager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			}

			player = new MediaPlayer();
			player.setAudioStreamType(streamType);

			try {
				// The resource URI is built from the package name and the numeric resource id.
				player.setDataSource(
						AppConstants.getContext(),
						Uri.parse("android.resource://com.ralrivo.avantas/"
								+ soundId));
				player.prepare();
			} catch (Exception e) {
				// On a load failure, music is unmuted and the stack trace printed, and the steps
				// below still run.
				amanager = (AudioManager) AppConstants.getContext()
						.getSystemService(Context.AUDIO_SERVICE);
				amanager.setStreamMute(AudioManager.STREAM_MUSIC, false);
				e.printStackTrace();

			}
			// saving current values
			amanager.setStreamSolo(streamType, true);
			// Saved before the volume change so restoreAudio can put it back.
			startVolume = amanager.getStreamVolume(streamType);
			int maxStreamVolume = amanager.getStreamMaxVolume(streamType);
			amanager.setStreamVolume(streamType, (int) (volume * maxStreamVolume), 0);

			player.setOnCompletionListener(onEndSound);
			player.start();
		} else {
			// Nothing plays, so music is unmuted and false returned, and no completion callback
			// will fire.
			amanager.setStreamMute(AudioManager.STREAM_MUSIC, false);
			played = false;
		}

		return played;
	}

	public void sessionsStarted() {
		AudioManager amanager = (AudioManager) AppConstants.getContext()
				.getSystemService(Context.AUDIO_SERVICE);
		// Plays directly, without the queue; unlike pause and sessionResumed, this does not mute
		// music.
		playSound(R.raw.no_okten_har_startet);

	}

	public void pause() {
		AudioManager amanager = (AudioManager) AppConstants.getContext()
				.getSystemService(Context.AUDIO_SERVICE);
		// Music stays muted until the clip ends and playWord finds the queue empty, or until a
		// later unmute.
		amanager.setStreamMute(AudioManager.STREAM_MUSIC, true);
		playSound(R.raw.no_pause);

	}

	public void sessionResumed() {
		AudioManager amanager = (AudioManager) AppConstants.getContext()
				.getSystemService(Context.AUDIO_SERVICE);
		amanager.setStreamMute(AudioManager.STREAM_MUSIC, true);
		playSound(R.raw.no_okten_er_gjenopptatt);
	}

	public void finishingSession() {
		clearSound();
		AudioManager amanager = (AudioManager) AppConstants.getContext()
				.getSystemService(Context.AUDIO_SERVICE);
		amanager.setStreamMute(AudioManager.STREAM_MUSIC, false);
		// Picks a number from 1 to 4, so the sentence becomes "WellDone" followed by a key such as
		// "finish3".
		int randomFinishSentence = new Random(System.currentTimeMillis())
				.nextInt(4) + 1;
		speakSentence(String.format("WellDone finish%d", randomFinishSentence));

	}

	private boolean fillDictionaryWord(String word) {
		// Only keys that have a sound are queued, so every queued entry can be played.
		if (soundMap.containsKey(word)) {
			words.add(word);
			return true;
		}
		return false;
	}

	// queue the spoken parts of a whole number
	private boolean fillNumber(String word, boolean isUseEtt) {
		boolean returnData = false;
		Integer number;
		// Text that is not numeric returns false, so the caller can try other readings.
		try {
			number = Integer.parseInt(word);
			if (number == null) {
				return returnData;
			}
		} catch (java.lang.NumberFormatException e) {
			return returnData;
		}
		// A lone 1 is queued as "ett" when isUseEtt is set, and as "1" otherwise.
		if (number == 1) {
			if (isUseEtt) {
				fillDictionaryWord("ett");
			} else {
				fillDictionaryWord("1");
			}
			returnData = true;
		} else {
			// Splits the number into place values; 345 gives 0, 3, 4 and 5 and queues "300", "40",
			// "5".
			int thousands = (int) Math.floor(number / 1000);
			int hundredth = (int) Math.floor((number % 1000) / 100);
			int tens = (int) Math.floor((number % 100) / 10);
			int units = (int) Math.floor(number % 10);

			if (thousands > 0) {
				fillDictionaryWord(String.format("%d", thousands * 1000));
			}
			if (hundredth > 0) {
				fillDictionaryWord(String.format("%d", hundredth * 100));
			}
			if (tens > 1) {
				fillDictionaryWord(String.format("%d", tens * 10));
			} else if (tens == 1) {
				fillDictionaryWord(String.format("%d", tens * 10 + units));
				return true;
			}
			// A zero units digit is skipped unless every other place is zero, so 0 queues "0" and
			// 2000 queues only "2000".
			if (units != 0 || (thousands <= 0 && hundredth <= 0 && tens <= 0)) {
				fillDictionaryWord(String.format("%d", units));
			}

			returnData = true;
		}
		return returnData;
	}

	// queue a time given as HH:mm:ss
	private boolean fillFullTime(String word) {
		String stringHours;
		String stringMinutes;
		String stringSeconds;
		boolean returnData = false;
		// Any token containing a colon is read as hours, minutes and seconds and needs three
		// numeric parts; "01:05:00" queues "1", "Hour", "5", "Minutes", and places equal to zero
		// are skipped.
		String[] sepWord = word.split(":");
		if (sepWord.length != 1) {
			int hours = Integer.parseInt(sepWord[0]);
			int minutes = Integer.parseInt(sepWord[1]);
			int seconds = Integer.parseInt(sepWord[2]);

			stringHours = hours == 1 ? "Hour" : "Hours";
			stringMinutes = minutes == 1 ? "Minute" : "Minutes";
			stringSeconds = seconds == 1 ? "Second" : "Seconds";
			if (hours > 0) {
				// Hours use the "1" clip, while minutes and seconds use "ett" when the value is 1.
				fillNumber(sepWord[0], false);
				fillDictionaryWord(stringHours);
			}
			if (minutes > 0) {
				fillNumber(sepWord[1], true);
				fillDictionaryWord(stringMinutes);
			}
			if (seconds > 0) {
				fillNumber(sepWord[2], true);
				fillDictionaryWord(stringSeconds);
			}

			returnData = true;
		}
		return returnData;
	}

	private void fillWord(String word) {
		// "12.05" queues "12", ".", a "0" for the leading zero, then "5"; a token with a dot but
		// no numeric head, such as "KeepItGoing!" after a dot, takes the else branch and is looked
		// up whole.
		String[] sepWord = word.split("\\.");
		if (sepWord.length > 1 && fillNumber(sepWord[0], false)) {
			fillDictionaryWord(".");
			String fraction = sepWord[sepWord.length - 1];
			// the leading zeros of a fraction such as 05 are spoken too
			for (int i = 0; fraction.replace("0", "").length() > 0 && fraction.charAt(i) == '0'; i++) {
				fillDictionaryWord("0");
			}
			fillNumber(fraction, false);
		} else {
			// Readings are tried in order: time, then whole number, then the whole token as a
			// dictionary key; a token that matches none of these is dropped.
			if (!fillFullTime(word)) {
				if (!fillNumber(word, false)) {
					fillDictionaryWord(word);
				}
			}
		}
	}

	private void playWord() {
		// An empty queue ends the sentence: music is unmuted, the ringer mode restored and the
		// player cleared.
		if (words.size() == 0) {
			AudioManager amanager = (AudioManager) AppConstants.getContext()
					.getSystemService(Context.AUDIO_SERVICE);
			amanager.setStreamMute(AudioManager.STREAM_MUSIC, false);
			amanager.setStreamMute(AudioManager.STREAM_MUSIC, false);

			amanager.setRingerMode(mode);
			clearSound();
		} else {
			// The head is removed after its clip starts; when the clip completes, the listener
			// calls playWord for the next key.
			playSound(words.get(0));
			words.remove(0);
		}
	}

	public void speakTest() {
		SimpleDateFormat formatterFull = new SimpleDateFormat("HH:mm:ss");
		Date now = new Date();
		// Formats the current time as HH:mm:ss, which exercises the time reading in fillFullTime.
		String text = formatterFull.format(now);

		speakSentence(text);

	}

	public void speakSentence(String sentence) {
		AudioManager amanager = (AudioManager) AppConstants.getContext()
				.getSystemService(Context.AUDIO_SERVICE);
		// Clearing first stops any sentence already in progress.
		clearSound();

		String[] words = sentence.split(" ");

		for (int i = 0; i < words.length; i++) {
			fillWord(words[i]);
		}

		// Starts the chain; each later key plays from the completion listener.
		playWord();
	}

	public void speakSentences(ArrayList<String> sentences) {
		AudioManager amanager = (AudioManager) AppConstants.getContext()
				.getSystemService(Context.AUDIO_SERVICE);
		// Music stays muted for the whole chain; playWord unmutes it when the queue runs out.
		amanager.setStreamMute(AudioManager.STREAM_MUSIC, true);

		String result = "";

		for (int i = 0; i < sentences.size(); i++) {
			result += sentences.get(i);
			// Each sentence is followed by the silent "pause" key, so ["A","B"] becomes "A pause B
			// pause ".
			result += " pause ";
		}
		speakSentence(result);
	}

}
