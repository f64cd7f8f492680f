/*
 * Plays a YouTube lesson video and lets the learner repeat each of its sentences aloud to be
 * scored. onCreate reads a catalog and location from the intent, then loads the video id, a flat
 * array of sentence start and end times in milliseconds, the English sentences and the stored
 * scores, and starts the player. While the video plays, two handler loops poll the player. One
 * refreshes the countdown and seek bar and pauses at the end of a chosen sentence; the other maps
 * the playback time to the current 1-based sentence and highlights it in the score grid. The mic
 * button runs speech recognition for the current sentence, and the result is compared, saved,
 * shown in a dialog and the grid, and the sentence replays a second later.
 */
package alvebex.labs.speakenglishvideo;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.util.ArrayList;

import alvebex.labs.speakenglishvideo.adapters.AdapterScoresGridView;
import alvebex.labs.speakenglishvideo.databases.DataStorage;
import alvebex.labs.speakenglishvideo.utils.Constant;
import alvebex.labs.speakenglishvideo.utils.Utils;

/**
 * Gets the player through the OnInitializedListener callbacks and handles the four control buttons
 * through onClick.
 */
public class SpeakEnglishActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener, View.OnClickListener {
	public static final String API_KEY = "YOUR_YOUTUBE_API_KEY";
	/**
	 * onCreate replaces this default with the id that Utils.getVideoId returns for the catalog and
	 * location.
	 */
	private String VIDEO_ID = "CWZnRsgWuC0";
	private YouTubePlayerView youTubePlayerView;
	private YouTubePlayer mPlayYoutube;
	public static String TAG = "SpeakEnglishActivity";

	/**
	 * onActivityResult matches on this request code to find the recognizer's answer.
	 */
	private final int SPEECH_RECOGNITION_CODE = 1;
	private MyPlaybackEventListener playbackEventListener;
	private MyPlayerStateChangeListener playerStateChangeListener;
	private ImageButton mBtPlayVideo;
	private ImageButton mBtPreviousVideo;
	private ImageButton mBtNextVideo;
	private ImageButton mBtRecorder;
	/**
	 * Holds a 1-based sentence index that updateView sets from the playback time. While it is 0,
	 * startSpeechToText does nothing.
	 */
	private int mCurrentSentence;
	private TextView mTitleSection;
	private TextView mPlayTimeTextView;
	/**
	 * Holds the playback position in milliseconds, saved on pause and before recognition. onResume
	 * reloads the video at this point.
	 */
	private int seekTime;
	/**
	 * When true, the next onPlaying callback pauses at once and clears the flag, so playback that
	 * resumes by itself stays paused.
	 */
	private boolean isKeepScreen;

	private static final int HANDLER_UPDATE_VIEW = 1;
	private static final int HANDLER_UPDATE_VIEW_SCORE = 2;

	private SeekBar mSeekBar;

	/**
	 * Set by clickSection and cleared by displayCurrentTime when playback passes mTimeEnd, which
	 * pauses the video at the end of the sentence.
	 */
	private boolean mIsTestSentence;

	private int mTimeEnd;
	/**
	 * Holds start and end pairs, so sentence n starts at index 2(n-1) and ends at 2(n-1)+1. For
	 * example, sentence 3 uses indices 4 and 5.
	 */
	private int[] mTimeStartEnd;
	private int mLocationData;
	private String mCatalogData;
	private String[] mSubEnglish;

	/**
	 * Holds one flag per sentence, sized to mSubEnglish.length. Its length also bounds the Next
	 * button.
	 */
	boolean[] scores;

	private GridView grid;

	private AdapterScoresGridView adapter;

	private DataStorage mDataStorage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		Intent intent = getIntent();
		// The location defaults to 1 when the intent carries none.
		mLocationData = intent.getIntExtra(Constant.LOCATION, 1);
		mCatalogData = intent.getStringExtra(Constant.CATALOG);
		VIDEO_ID = Utils.getVideoId(this, mCatalogData, mLocationData);
		Log.d("test", "VIDEO_ID: " + VIDEO_ID);

		mTimeStartEnd = Utils.getTimeStartEnd(this, mCatalogData, mLocationData);
		mSubEnglish = Utils.getSubEnglish(this, mCatalogData, mLocationData);
		mDataStorage = new DataStorage(this, mCatalogData);
		scores = mDataStorage.getScoreArray(mLocationData, mSubEnglish.length);
		setContentView(R.layout.activity_speak_english);
		// Must follow setContentView, because initYoutube looks up the player view in the inflated
		// layout.
		initYoutube();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume" + " seekTime: " + seekTime);
		// Runs on every resume, so the handlers and the adapter are rebuilt with the
		// mCurrentSentence restored in onRestoreInstanceState.
		initView();
		if (mPlayYoutube != null) {
			// The first time, the player is still null here, and onInitializationSuccess loads the
			// video instead.
			mPlayYoutube.loadVideo(VIDEO_ID, seekTime);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "onPause" + " seekTime: " + seekTime);
		if (mPlayYoutube != null) {
			// Stores the position so that onResume can reload the video from it.
			seekTime = mPlayYoutube.getCurrentTimeMillis();
			// A video that was paused on leaving should not start playing again on return, so the
			// flag is set here.
			if (!mPlayYoutube.isPlaying()) {
				isKeepScreen = true;
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slideout_right, R.anim.slidein_left);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		// Stops both polling loops so they no longer touch the player or views after destroy.
		mHandlerTime.removeCallbacks(runnableTime);
		mHandlerView.removeCallbacks(runnableView);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d(TAG, "onSaveInstanceState");
		// onRestoreInstanceState reads these keys back before onResume, so initView sees the
		// restored values.
		outState.putInt("seek_time_current", seekTime);
		outState.putBoolean("is_keep_screen", isKeepScreen);
		outState.putInt("current_sentence", mCurrentSentence);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Log.d(TAG, "onRestoreInstanceState");
		seekTime = savedInstanceState.getInt("seek_time_current");
		isKeepScreen = savedInstanceState.getBoolean("is_keep_screen");
		mCurrentSentence = savedInstanceState.getInt("current_sentence");
	}

	private void initView() {
		mTitleSection = findViewById(R.id.tv_title_section);
		mBtPlayVideo = findViewById(R.id.bt_play);
		mBtPreviousVideo = findViewById(R.id.bt_previous);
		mBtNextVideo = findViewById(R.id.bt_next);
		mBtRecorder = findViewById(R.id.bt_mic);
		mPlayTimeTextView = findViewById(R.id.play_time);
		mSeekBar = findViewById(R.id.sb_play_youtube);

		mHandlerTime = new Handler();
		mHandlerView = new Handler();

		mBtPlayVideo.setOnClickListener(this);
		mBtPreviousVideo.setOnClickListener(this);
		mBtNextVideo.setOnClickListener(this);
		mBtRecorder.setOnClickListener(this);
		// The catalog number is 1-based, while CATALOG_NAMES is indexed from 0. The title is the
		// catalog name followed by the location.
		mTitleSection.setText(getResources().getString(Constant.CATALOG_NAMES[mDataStorage.getCatalogNumber() - 1]) + " " + mLocationData);

		// The adapter gets the score flags and the sentence to highlight.
		adapter = new AdapterScoresGridView(this,scores,mCurrentSentence);

		grid = findViewById(R.id.gridview);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent,
									View v, int position, long id) {
				// grid positions are 0-based, sentences 1-based
				clickSection(position + 1);
			}
		});
	}

	private void initYoutube() {
		youTubePlayerView = findViewById(R.id.youtubeplayerview);
		youTubePlayerView.initialize(API_KEY, this);

		playerStateChangeListener = new MyPlayerStateChangeListener();
		playbackEventListener = new MyPlaybackEventListener();
	}

	public void clickSection(int positionClick) {
		// Seeks to the start of the given 1-based sentence and arms the end check. For example,
		// position 2 seeks to mTimeStartEnd[2] and ends at mTimeStartEnd[3]. mCurrentSentence is
		// not set here, because updateView derives it later from the playback time.
		mPlayYoutube.seekToMillis(mTimeStartEnd[(positionClick - 1) * 2]);
		if (!mPlayYoutube.isPlaying()){
			mPlayYoutube.play();
		}
		mIsTestSentence = true;
		mTimeEnd = mTimeStartEnd[(positionClick - 1) * 2 + 1];
	}

	private void startSpeechToText() {
		if (mCurrentSentence != 0) {
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			// The prompt shows the sentence the user is expected to say.
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT, mSubEnglish[mCurrentSentence - 1]);
			try {
				startActivityForResult(intent, SPEECH_RECOGNITION_CODE);
			} catch (ActivityNotFoundException a) {
				Toast t = Toast.makeText(getApplicationContext(), "Sorry! Speech recognition is not supported in this device.", Toast.LENGTH_SHORT);
				t.show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case SPEECH_RECOGNITION_CODE:
				Log.d(TAG, "onActivityResult");
				if (resultCode == RESULT_OK && null != data) {
					ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
					// The first entry is the recognizer's top match.
					String text = result.get(0);

					boolean isCorrect = Utils.resultSpeak(text, mSubEnglish[mCurrentSentence - 1]);

					// Saves the result under this location and sentence before the grid is
					// updated.
					mDataStorage.saveSectionAtLocation(mLocationData, mCurrentSentence, isCorrect);

					// Passes the result to the grid update through messageHandler, with arg1
					// holding 1 for correct and 0 for wrong.
					final Message msg = messageHandler.obtainMessage();
					msg.what = HANDLER_UPDATE_VIEW_SCORE;
					msg.arg1 = isCorrect ? 1 : 0;
					messageHandler.sendMessage(msg);

					vibrateScore(isCorrect);
					showDialogScore(text, mSubEnglish[mCurrentSentence - 1], isCorrect);

					Handler handlerTimer = new Handler();

					// After one second, replays the sentence just tested and sets isKeepScreen.
					handlerTimer.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (mPlayYoutube != null) {
								clickSection(mCurrentSentence);
								isKeepScreen = true;
							}
						}
					}, 1000);

				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_previous:
				Log.d(TAG, "onClick play previous: " + (mCurrentSentence - 1));
				// Previous works only above sentence 1, and Next only below the last sentence, so
				// clickSection never indexes outside mTimeStartEnd.
				if (mCurrentSentence > 1) {
					clickSection(mCurrentSentence - 1);
				}
				break;
			case R.id.bt_play:
				Log.d(TAG, "onClick play: " + mCurrentSentence);
				if (mPlayYoutube.isPlaying()) {
					mPlayYoutube.pause();
				} else {
					mPlayYoutube.play();
				}
				break;

			case R.id.bt_next:
				Log.d(TAG, "onClick play bt_next: " + (mCurrentSentence + 1));
				if (mCurrentSentence < scores.length) {
					clickSection(mCurrentSentence + 1);
				}
				break;

			case R.id.bt_mic:
				Log.d(TAG, "onClick bt_mic: " + mCurrentSentence);
				// Records the position before the recognizer activity takes over the screen.
				seekTime = mPlayYoutube.getCurrentTimeMillis();
				startSpeechToText();
				break;
		}
	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
		Toast.makeText(getApplicationContext(), "onInitializationFailure()", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
		Log.d(TAG, "onInitializationSuccess");
		// A null player is ignored, and mPlayYoutube then stays null.
		if (player == null) {
			return;
		} else {
			mPlayYoutube = player;
			displayCurrentTime();
			// On a fresh start, the video loads from the beginning with no fullscreen button and
			// no player controls. A restored player only resumes playing.
			if (!wasRestored) {
				Log.d(TAG, "onInitializationSuccess wasRestored");
				mPlayYoutube.loadVideo(VIDEO_ID);
				mPlayYoutube.setShowFullscreenButton(false);
				mPlayYoutube.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);
				mPlayYoutube.play();
			} else {
				mPlayYoutube.play();
			}

			// The listeners are attached on both paths, and they drive the polling loops.
			player.setPlayerStateChangeListener(playerStateChangeListener);
			player.setPlaybackEventListener(playbackEventListener);

		}
	}

	private void displayCurrentTime() {
		// Shows the time remaining, not the time elapsed.
		String formattedTime = formatTime(mPlayYoutube.getDurationMillis() - mPlayYoutube.getCurrentTimeMillis());
		mPlayTimeTextView.setText(formattedTime);
		mSeekBar.setMax(mPlayYoutube.getDurationMillis());
		mSeekBar.setProgress(mPlayYoutube.getCurrentTimeMillis());

		// Once playback passes the end of the chosen sentence, it pauses and the mic button blinks
		// to prompt a recording.
		if (mIsTestSentence && mTimeEnd < mPlayYoutube.getCurrentTimeMillis()) {
			mIsTestSentence = false;
			mPlayYoutube.pause();
			Animation animBlink = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blinking_animation);
			mBtRecorder.startAnimation(animBlink);
		}
	}

	/**
	 * For example, 3725000 ms gives 3725 s, 62 min and 1 h, which formats as "1:02:05". 65000 ms
	 * has no hour part and gives "01:05".
	 */
	private String formatTime(int millis) {
		int seconds = millis / 1000;
		int minutes = seconds / 60;
		int hours = minutes / 60;

		return (hours == 0 ? "" : hours + ":") + String.format("%02d:%02d", minutes % 60, seconds % 60);
	}

	/**
	 * update current sentence text
	 */
	private void updateView() {
		Log.d(TAG, "updateView: " + mCurrentSentence);
		Log.d(TAG, "updateView length: " + mTimeStartEnd.length);
		Log.d(TAG, "updateView CurrentTime: " + mPlayYoutube.getCurrentTimeMillis());

		// Scans from the last sentence down to the first whose start is not after the current
		// time. For example, with starts 0, 4000 and 9000 at time 5000, this gives sentence 2. A
		// time before the first start leaves mCurrentSentence unchanged.
		for (int i = mTimeStartEnd.length / 2; i > 0; i--) {
			if (mPlayYoutube.getCurrentTimeMillis() >= mTimeStartEnd[(i - 1) * 2]) {
				Log.d(TAG, "updateView List 3");
				// Sends a message only when the sentence changes, so the grid is not redrawn on
				// every poll.
				if (mCurrentSentence != i) {
					Log.d(TAG, "updateView List 2");
					mCurrentSentence = i;
					messageHandler.sendEmptyMessage(HANDLER_UPDATE_VIEW);

				}
				break;
			}
		}
	}

	/**
	 * handle message get result after test speech
	 */
	private Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.d(TAG, "handleMessage" + mCurrentSentence);

			switch (msg.what) {
				case HANDLER_UPDATE_VIEW:
					// Moves the highlight to the new sentence and scrolls the grid to it.
					adapter.updateBackGround(mCurrentSentence);
					adapter.notifyDataSetChanged();
					grid.invalidateViews();
					grid.smoothScrollToPosition(mCurrentSentence);
					break;
				case HANDLER_UPDATE_VIEW_SCORE:
					// Records the new score for the current sentence. The scroll is delayed 500 ms
					// so that it runs after the grid has redrawn.
					adapter.updateScores(mCurrentSentence, msg.arg1 == 1);
					adapter.notifyDataSetChanged();
					grid.invalidateViews();
					messageHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							grid.smoothScrollToPosition(mCurrentSentence);
						}
					}, 500);
					break;
			}
		}
	};

	/**
	 * Refreshes the time display every 100 ms, but reschedules itself only while the player is
	 * playing. onPlaying starts this loop and onPaused removes it. Any exception ends the loop and
	 * is logged.
	 */
	private Runnable runnableTime = new Runnable() {
		@Override
		public void run() {
			try {
				displayCurrentTime();
				if (mPlayYoutube.isPlaying()) {
					mHandlerTime.postDelayed(this, 100);
				}
			} catch (Exception e) {
				Log.d(TAG, "runnableTime" + e.getMessage().toString());
			}

		}
	};

	/**
	 * Created in initView, so it stays null until the first onResume.
	 */
	private Handler mHandlerTime = null;

	/**
	 * Runs the sentence check every 800 ms while the video plays, starting 500 ms after onPlaying.
	 */
	private Runnable runnableView = new Runnable() {
		@Override
		public void run() {
			try {
				updateView();
				if (mPlayYoutube.isPlaying()) {
					mHandlerView.postDelayed(this, 800);
				}
			} catch (Exception e) {
				Log.d(TAG, "runnableView" + e.getMessage().toString());
			}

		}
	};

	private Handler mHandlerView = null;

	/**
	 * vibrate device, play result sound
	 *
	 * @param isCorrect whether the spoken sentence was correct
	 */
	private void vibrateScore(boolean isCorrect) {
		// Get instance of Vibrator from current Context
		Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		// Vibrate for 500 milliseconds
		v.vibrate(500);

		MediaPlayer mPlayer;
		if (isCorrect) {
			// A separate player is created for each result, with one sound for correct and one for
			// wrong.
			mPlayer = MediaPlayer.create(this, R.raw.audio_correct_answert);
			mPlayer.start();
		} else {
			mPlayer = MediaPlayer.create(this, R.raw.audio_wrong_answert);
			mPlayer.start();
		}
		// The player is released once its sound has played.
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});

	}

	/**
	 * show Dialog scores after test speech
	 *
	 * @param msgGoogle recognized text
	 * @param msg expected sentence
	 * @param isSpeak whether the spoken sentence was correct
	 */
	public void showDialogScore(String msgGoogle, String msg, boolean isSpeak) {

		// show dialog
		LayoutInflater factory = LayoutInflater.from(this);
		final View scoreDialogView;
		// Picks the dialog layout by result. Both layouts must contain the two buttons and the two
		// text views looked up below.
		if (isSpeak) {
			scoreDialogView = factory.inflate(R.layout.dialog_scores_correct, null);
		} else {
			scoreDialogView = factory.inflate(R.layout.dialog_scores, null);
		}

		final AlertDialog scoreDialog = new AlertDialog.Builder(this).create();
		scoreDialogView.findViewById(R.id.btn_dialog_try).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Try again starts a new recognition for the same sentence and then closes the
				// dialog.
				startSpeechToText();
				scoreDialog.dismiss();
			}
		});
		scoreDialogView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scoreDialog.dismiss();
			}
		});
		TextView text = scoreDialogView.findViewById(R.id.text_dialog);
		TextView text_ask = scoreDialogView.findViewById(R.id.text_dialog_you);
		// Shows the expected sentence next to what the recognizer heard.
		text.setText(msg);
		text_ask.setText(msgGoogle);
		scoreDialog.setView(scoreDialogView);
		scoreDialog.show();

	}

	private final class MyPlayerStateChangeListener implements YouTubePlayer.PlayerStateChangeListener {

		@Override
		public void onLoading() {
			Log.d(TAG, "onLoading");
		}

		@Override
		public void onLoaded(String s) {
			Log.d(TAG, "onLoaded");
		}

		@Override
		public void onAdStarted() {
			Log.d(TAG, "onAdStarted");
		}

		@Override
		public void onVideoStarted() {
			// Refreshes the time and seek bar as soon as the video starts.
			displayCurrentTime();
		}

		@Override
		public void onVideoEnded() {

		}

		@Override
		public void onError(YouTubePlayer.ErrorReason errorReason) {

		}
	}

	private final class MyPlaybackEventListener implements YouTubePlayer.PlaybackEventListener {
		@Override
		public void onPlaying() {
			Log.d(TAG, "YouTube onPlaying");
			// Consumes a pending isKeepScreen by pausing the video. Otherwise it shows the pause
			// icon and starts both polling loops.
			if (isKeepScreen) {
				mPlayYoutube.pause();
				isKeepScreen = false;
			} else {
				mBtPlayVideo.setImageResource(R.drawable.ic_pause_circle_outline_black_36dp);
				mHandlerTime.postDelayed(runnableTime, 100);
				mHandlerView.postDelayed(runnableView, 500);
				displayCurrentTime();
			}
		}

		@Override
		public void onPaused() {
			Log.d(TAG, "YouTube onPaused");
			// Shows the play icon and stops both loops, so no polling happens while the video is
			// paused.
			mBtPlayVideo.setImageResource(R.drawable.ic_play_circle_outline_black_36dp);
			mHandlerTime.removeCallbacks(runnableTime);
			mHandlerView.removeCallbacks(runnableView);
		}

		@Override
		public void onStopped() {
			Log.d(TAG, "YouTube onStopped");
		}

		@Override
		public void onBuffering(boolean b) {

		}

		@Override
		public void onSeekTo(int i) {
			Log.d(TAG, "YouTube onSeekTo: " + i);
		}
	}

}
