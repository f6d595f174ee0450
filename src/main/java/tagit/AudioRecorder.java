package tagit;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.RecordControl;

/**
 * Audio recorder used for audio sampling. Captures 10 seconds of sound.
 */
public final class AudioRecorder implements Runnable {

	private RecordControl recordControl;
	private TAGit app;
	private Player player;
	private Thread thread = null;
	private String locator;
	private byte[] audioData;
	private int state;
	private int remainingTime;
	private int stepMs;
	private int count;

	public AudioRecorder(TAGit app, RecordForm recordForm) throws Exception {
		this.app = app;
		// count is the number of wait steps in run(): 10000 / 100 gives 100 ms per step.
		this.count = 100;
	}

	/** Begin recording audio. */
	public final void start() {
		thread = new Thread(this);
		thread.start();
	}

	/** Stop recording audio. Clears the recording thread reference. */
	public final void stop() {
		// Clearing the reference ends the wait loop of a recording in progress at its next step.
		thread = null;
	}

	/** Records audio for the fixed duration on the recording thread. */
	public final void run() {
		ByteArrayOutputStream baStream = null;
		String encoding;

		final int duration = 10000;

		// The monitor must be held for wait(stepMs) below. Holding it also keeps reset() and the
		// capture steps together.
		synchronized (this) {
			try {
				reset();

				// Create a capture player, with the optional encoding from the app properties.
				locator = "capture://audio";
				encoding = app.getAppProperty("recEncoding");
				if ((encoding != null) && !encoding.equals("")) {
				  locator += "?encoding=" + encoding;
				}
				player = Manager.createPlayer(locator);
				player.realize();

				// Setup the record control.
				recordControl = (RecordControl) player.getControl("RecordControl");

				// Create output stream where audio data will be saved.
				baStream = new ByteArrayOutputStream();
				recordControl.setRecordStream(baStream);

				// Start recording and then wait for the duration.
				recordControl.startRecord();
				player.start();

				// state 1: recording
				setState(1);

				stepMs = duration / count;
				remainingTime = duration;
				// 10000 drops by 100 per step, so there are 100 waits, about 10 s. stop() ends the
				// waits early.
				do {
					wait(stepMs);
					remainingTime -= stepMs;
				} while (remainingTime > 0 && thread != null);
				
				// Commit the recording and close the player.
				recordControl.commit();
				player.close();

				// Now that we have recorded the audio data, save it in memory.
				audioData = baStream.toByteArray();
				
			} catch (Exception e1) {
				// state 3: error
				setState(3);
			} finally {
				try {
					if (baStream != null) {
						baStream.close();
					}
					thread = null;
					if (player != null) {
						player.close();
					}
					player = null;
				} catch (Exception e) {e.printStackTrace();}
			}

			// state 2: recording finished
			if (getState() != 3) {
				setState(2);
			}
		}// synchronized (this)
	}

	/**
	 * Get the current state of the recorder.
	 * 
	 * @return State of audio recorder, such as recording, finished or error.
	 */
	public final int getState() {
		return state;
	}

	/**
	 * Set the state of the audio recorder.
	 * 
	 * @param value Current state value to which the recorder should be set.
	 */
	public final void setState(final int value) {
		state = value;
	}

	/**
	 * Get the recorded audio data in byte array form.
	 * 
	 * @return audioData Converted audio data in byte array form.
	 */
	public final byte[] getAudioData() {
		return audioData;
	}

	/** Discard the recorded audio data and reset recorder. */
	public final void reset() {
		// Commits and closes the control and player left from a previous capture. Their exceptions
		// are ignored so reset itself does not fail.
		audioData = null;
		if (recordControl != null) {
			try {
				recordControl.commit();
			} catch (IOException ioe) {}
		}
		if (player != null) {
			try {
			player.close();
			} catch(Exception e) {}
		}
		System.gc();
	}
	
}
