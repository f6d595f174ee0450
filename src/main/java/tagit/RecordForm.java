package tagit;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import com.brilavex.uilite.Screen;
import com.brilavex.uilite.TextElement;
import com.brilavex.uilite.UiManager;

/**
 * This {@link Canvas} subclass is used to display the main audio recording
 * screen. It also handles the recorder and audio submitter, switching between
 * the three modes for each cycle (recording, analyzing, and result display).
 * 
 * This form handles the switching to the tag screen upon a successfully
 * retrieved tag.
 * 
 * Also worth noting, this form plays bundled audio resources as cues for the
 * 'start' of record and 'transmit' points.
 */
public final class RecordForm extends Canvas implements Runnable {

	/** Store for retrieved tags. */
	private TagStore tagStore;
	private Player player;
	/** The TAGit object to which this {@link RecordForm} is bound. */
	public TAGit app;

	private Image image;

	/** The thread for the class. */
	private Thread thread = null;
	
	private Vector animFrames;

	/** The main screen audio recorder. */
	private AudioRecorder recorder;
	
	/** Audio recorder track data. */
	private byte[] audioBytes;

	private TagRecord tag;

	private boolean backEnabled = true;

	/** Whether or not the activity is in the foreground. */
	private boolean running = true;

	/** Whether an error is displayed on the screen. */
	private boolean showingError = false;
	
	public boolean downloading = false;
	
	/** Error shown: 0 no match, 1 recording error, 2 network error. */
	private int resultCode = 0;

	/** Whether the forms are ready to display. */
	private boolean formReady = false;

	/** Whether we're currently showing an animation. */
	private boolean animating = false;

	/** Which animation frame is showing */
	protected int frameIndex = -1;

	/** What state is being shown (1 recording, 2 analyzing). Initialized to an invalid state number */
	protected int screenMode = -1;

	/** Feedback animation while recording audio. */
	Animation recordingAnimation = new Animation();

	/**
	 * Feedback animation while analyzing the audio.
	 */
	BarAnimation analyzingAnimation = new BarAnimation();

	private SongInfoCanvas tagScreen;
	
	private int pollDelay;
	
	private RecognitionThread audioSubmitter;
  
	/**
	 * Simple constructor invoked when the main screen accessed.
	 * 
	 * @param app
	 *            The parent TAGit object.
	 */
	public RecordForm(final TAGit app) {
	  // Reapplied in showNotify and restart.
	  this.setFullScreenMode(true);
	  this.animFrames = new Vector();
	  app.getInfoCanvas();
	  tag = new TagRecord(null, null, null);
	  this.app = app;
	  this.tagScreen = app.getTagScreen();
	  // Makes the tag screen return here. showTagResult sets this again for each result.
	  this.tagScreen.setPreviousScreen(this);
	  tagStore=app.getTagStore();
	  
	  getHeight();
	  getWidth();

	}

	protected final void keyPressed(final int key) {
	  // Dismiss the error and record again.
	  if(showingError) switch (key) {
	  // Any of these four codes dismisses an error and starts a new cycle, but only while
	  // showingError is true.
	  case -21: case -6: case 6: case 21:
		thread=null;
		stopRecording();
		restart();
	  }
	  // Leave the recording screen.
	  switch(key) {
	  // These four codes leave the screen whenever backEnabled is true, including while an error
	  // is shown.
	  case -22: case -7: case 7: case 22:
		if(backEnabled) {
		  leaveRecording();
		}
	  }
	  
	  // Force a repaint in case the screen has changed.
	  repaint();
	}
    
    private void leaveRecording(){
      running = false;
      thread=null;
      showingError=false;
      stopRecording();
      // Returns to the displayable popped from screenManager.
      app.display.setCurrent(app.screenManager.pop());
    }

  /**
   * initForms
   * 
   * Prepares the form.
   */
  private void initForms() {
    try {
      // While an error is shown or a submission is in flight, the existing recorder and submitter
      // are kept so their state survives. formReady is still set.
      if(!(showingError||downloading)) {
        recorder = new AudioRecorder(app, this);
        audioSubmitter = new RecognitionThread(this, app);
        frameIndex = -1;
      }
      formReady = true;
    }
    catch(Exception e) {
      Alert alert=new Alert("Error","Error initializing recordForm: "+e.toString()+e.getMessage(),null,AlertType.ERROR);
      alert.setTimeout(Alert.FOREVER);
      app.display.setCurrent(alert,this);
    }
  }
	
  /**
   * Respond to the emergence of the form on the screen again.
   * Used by J2ME to signal that a form is ready to be made visible again
   * after being obscured, e.g., by a menu overlay.
   */
  public final void showNotify() {
    this.setFullScreenMode(true);
	if(!formReady) {
	  initForms();
	}
	frameIndex = -1;
	repaint();
  }

  /**
   * Respond to the hiding of the form, e.g., by an overlay or
   * the automatic application suspension on some handsets.
   * Used by J2ME to signal that a form is losing focus or is being
   * obscured.
   */
  public final void hideNotify() {
    // Nothing is torn down while downloading, so an obscured screen does not stop a submission in
    // flight.
    if(!downloading) {
      if(audioSubmitter!=null){
        audioSubmitter.stop();
        audioSubmitter=null;
      }
      if(recorder!=null) {
        try {
          recorder.stop();
        } catch(Exception e) {
          System.out.println("RecordForm.hideNotify(): Exception stopping recorder");
          e.printStackTrace();
        }
        try {
          recorder.reset();
        } catch(Exception e) {
          System.out.println("RecordForm.hideNotify(): Exception deleting recording");
          e.printStackTrace();
        }
        recorder=null;
      }
      formReady=false;
      System.gc();
    }
	}

	/**
	 * paint
	 * 
	 * Draws the form.
	 * 
	 * @param g the graphics object to be painted
	 */
	public final void paint(final Graphics g) {
		// paint can run before showNotify, so the form is prepared lazily here too.
		if (!formReady) {
			initForms();
		}

		if (showingError) {

		  // The error screen.
		  
		  TextElement dialogText = null;
		  TextElement btnText = null;
		    
		  // resultCode selects the text pair. An unknown code leaves both null, and only the
		  // dialog itself is drawn.
		  switch(resultCode) {
		  default:
		    break;
		  case 0:
		    dialogText = UiManager.getInstance().getText("error_dialog", "nomatch");
		    btnText = UiManager.getInstance().getText("error_dialog", "tryagain");
		    break;
		  case 1:
		    dialogText = UiManager.getInstance().getText("error_dialog", "record");
		    btnText = UiManager.getInstance().getText("error_dialog", "tryagain");
		    break;
		  case 2:
		    dialogText = UiManager.getInstance().getText("error_dialog", "network");
		    btnText = UiManager.getInstance().getText("error_dialog", "tryagain");
		  }

		  if(dialogText!=null)
		    dialogText.visible = true;

		  if(btnText!=null)
			btnText.visible = true;
		  UiManager.getInstance().getScreen("error_dialog").paint(g, this, true);
		  
		  if(dialogText!=null)
			dialogText.visible = false;
		  if(btnText!=null)
			btnText.visible = false;
		} else if (animating) {
			// (frameIndex == -1) means a new animation
			if (frameIndex == -1) {
			  Screen screen;
			  if (screenMode == 2) {	
		        System.out.println("About to draw analyzing screen.");
		        screen = UiManager.getInstance().getScreen("analyzing");
		        screen.paint(g, this, true);

			  } 
			  else if (screenMode == 1) {
		  	    System.out.println("About to draw recording screen.");
		        screen = UiManager.getInstance().getScreen("recording");
		        screen.paint(g, this, true);
		        recordingAnimation.drawBackground(g);
			  }
			  frameIndex++;
			} else {
			  if(screenMode == 1) {			
			    recordingAnimation.draw(g);
				recordingAnimation.nextFrame();
			  }
			  else if(screenMode == 2) {
				analyzingAnimation.paint(g);
				analyzingAnimation.advance();
			  }
			  frameIndex++;
			  // With animFrames empty the limit is 0, so frameIndex goes back to 0 after every
			  // frame.
			  if (frameIndex < animFrames.size() * 2) {
				return;
			  }
			  frameIndex = 0;
			}
		}
	}
	
	private void showTagResult(final TagRecord inputTag) {
		stopRecording();
		tagScreen.setTag(inputTag);
		tagScreen.setPreviousScreen(this);
		tagScreen.resetView();
		app.display.setCurrent(tagScreen);
	}

	/**
	 * restart
	 * 
	 * Start or restart the recording thread.
	 */
	public final synchronized void restart() {
	  // running is set back to true before start, so the new run() does not return at its first
	  // check.
	  thread=null;
	  running=false;
	  showingError=false;
	  this.setFullScreenMode(true);
	  backEnabled=true;
	  try {
		  if(thread==null) {
			thread = new Thread(this);
			running=true;
			thread.start();
		  }
		  running=true;
	  } catch(Exception e) {
		Alert alert=new Alert("Error","Error restarting recordForm: "+e.toString()+e.getMessage(),null,AlertType.ERROR);
		alert.setTimeout(Alert.FOREVER);
		app.display.setCurrent(alert,this);
	  }
	}

	/**
	 * stopRecording
	 * 
	 * Halts the recorder and submitter and clears the thread for this activity.
	 */
	public final synchronized void stopRecording() {
	    repaint();
	        // run() returns at its next running check. Clearing formReady makes the next paint or
	        // showNotify call initForms again.
	        running=false;
	        formReady=false;
	        thread=null;
	        if(player != null) {
	        	player.close();
	        }
	        if(animFrames.size()!=0) {
	        	animFrames.removeAllElements();
	        }
	        if(audioSubmitter!=null){
		        audioSubmitter.stop();
		        audioSubmitter=null;
	        }
	        if(recorder!=null) {
	        	recorder.reset();
	        	recorder = null;
	        }
	        System.gc();
	}

	/** File name for the start recording sound. */
	private static String startSoundPath = "/tagit/Startrecord";

	 /** File name for the transmit sound. */
	private static String transmitSoundPath = "/tagit/transmit";

	/** File extension for audio. */
	private String audioExtension = ".amr";

	/**
	 * Closes the previous cue player first. Any failure, such as a missing resource or no
	 * VolumeControl, is swallowed, so recording proceeds without the cue.
	 */
	private void playSound(final String soundName) {
		InputStream inputStream;

		try {
		  if(player != null) {
			player.close();
		  }

		  // Add the extension on the appropriate soundName.
		  String soundPath = soundName + audioExtension;
		  
		  inputStream = getClass().getResourceAsStream(soundPath);
		  player = Manager.createPlayer(inputStream, "audio/amr");
		  player.realize();

		  VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
		  // VolumeControl levels run from 0 to 100.
		  vc.setLevel(50);
		  player.start();

		} catch (Exception e) {
			/**
			 * Don't fail completely if sound fails to load.
			 */
		}
	}

	/**
	 * run Spawn and monitor the results of the main screen audio recording thread
	 * and the following audio submission thread.
	 * 
	 * This method contains the logic to update and repaint the various states
	 * for the screen. The order is:
	 * recording -> repaint() & animate
	 * analyzing -> repaint() & animate
	 * showing results
	 */
	public final void run() {
	  try {
		// Returns at once if stopRecording or leaveRecording ran before this thread started.
		if(!running) {
		  return;
	}
	if(!formReady) {
	  initForms();
	}
	// Cleared so hideNotify can tear down the recorder and submitter again.
	downloading=false;
	showingError = false;
	if(recorder==null) {
	  recorder = new AudioRecorder(app, this);
	}
	backEnabled = true;
	System.gc();
	if(!running) {
	  return;
	}
	/**
	 * RECORDING.
	 */
	recorder.setState(0);
	screenMode = 1;
	animating = true;
	frameIndex = -1;
	// Polls every 1111 ms while recording. Analyzing uses 100 ms so the bar animation advances
	// faster.
	pollDelay = 1111;
	recordingAnimation.setFrame(0);
	repaint();
	Thread.sleep(200);
	playSound(startSoundPath);

	// Let the start sound play before recording.
	Thread.sleep(2000);
	recorder.start();
	
	// Wait no more than 20 seconds for the recording.
	long startTime = System.currentTimeMillis();
	// The recorder needs about 10 s, so the 20 s cap leaves slack for creating the player.
	long endTime = startTime + 20000;
	while (
		(recorder.getState() != 2) &&
		(recorder.getState() != 3) &&
		(System.currentTimeMillis() < endTime)
	) {
		// Spin while waiting for recording to complete, max 20 seconds
		showAnimation();
		Thread.sleep(pollDelay);
	}
	// If recording timed out, stop it and mark it as failed.
	if (System.currentTimeMillis() >= endTime) {
		recorder.stop();
		recorder.setState(3);
	}
	if (recorder.getState() == 3) {
		showingError = true;
		resultCode = 1;
		repaint();
		return;
	}
	recorder.stop();
	
	// Recording complete, get audio data from recorder.
	audioBytes = recorder.getAudioData();
	image=null;
	System.gc();
	
	animating = false;
	if(!running) {
		return;
	}
	repaint();

	// Now wait while playing the transmit sound.
	animating = true;
	screenMode = 2;
	frameIndex = -1;
	pollDelay = 100;
	Thread.sleep(200);
	playSound(transmitSoundPath);
	Thread.sleep(200);

	/**
	 * DOWNLOADING.
	 */

	// Submit the recorded audio.
	System.out.println("-- Starting download");
	// Set before submitting so that hideNotify and initForms keep the submitter during the
	// request.
	downloading = true;
	audioSubmitter.start(audioBytes);

	// While performing the audio processing, cycle animation.
	// 60-second timeout
	startTime = System.currentTimeMillis();
	endTime = startTime + 60000;
	// Submitter state 5 or 6 ends the wait. Only 6 is treated as failure below.
	while (
		(audioSubmitter.getState() != 5) &&
		(audioSubmitter.getState() != 6) &&
		(System.currentTimeMillis() < endTime)
	) {
		// Spin while waiting for the tag to be retrieved, max 60 seconds
		showAnimation();
		Thread.sleep(pollDelay);
	}
	downloading = false;
	System.out.println("-- Done downloading");
	// A timeout is reported as a network error (resultCode 2).
	if (System.currentTimeMillis() >= endTime) {
		audioSubmitter.stop();
		audioSubmitter.setState(6);
		resultCode = 2;
		showingError = true;
		repaint();
		return;
	}
	if (audioSubmitter.getState() == 6) {
		showingError = true;
		resultCode = 2;
		repaint();
		return;
	}
	
	/**
	 * DISPLAYING RESULTS.
	 */

	// Audio processing successfully finished.
	if(!running) {
		return;
	}
	repaint();
	if(audioSubmitter==null) {
		throw new Exception("audioSubmitter was null!");
	}
	audioSubmitter.stop();
	animating = false;
	
	// Clear the feedback animation.
	if(animFrames==null) {
		throw new Exception("animFrames was null!");
	}
	animFrames.removeAllElements();
		  
	/**
	 * Retrieve the returned tag data, start
	 * displaying the tag, and save the tag data.
	 */
	tag=audioSubmitter.getResult();
	// A null result counts as a network error. A tag with no artist, title or path counts as no
	// match (resultCode 0).
	if (tag==null) {
		// Could not retrieve the tag.
		showingError = true;
		resultCode = 2;
		repaint();
		return;
	}

	// Release the recorded audio.
	if(audioBytes!=null){
	  if(recorder==null) {
	    throw new Exception("recorder was null!");
	  }
	  recorder.reset();
	  audioBytes=null;
	}
	System.gc();
	if(tag==null) {
	  throw new Exception("tag was null!");
	}
	if (tag.getArtist()==null&&tag.getTitle()==null&&tag.getPath()==null) {
	  // Nothing recognized.
	  showingError = true;
	  resultCode = 0;
	  repaint();
	} else {
	if(tagStore==null) {
	  throw new Exception("tagStore was null!");
	}
	// If saving fails, app.showError shows the no-space alert, which returns to the main menu when
	// dismissed.
	if(!tagStore.saveTag(tag)){
	  app.showError();
	  return;
	}
	showTagResult(tag);
	}
          repaint();
		} catch (Exception e) {
		// Any exception in the cycle, including an interrupted sleep, is shown as a recording
		// error (resultCode 1).
		showingError=true;
		resultCode=1;
		repaint();
	} finally {
	  System.gc();
	}
  }

  /**
   * Repaints the animated form to update the animation.
   */
  private void showAnimation() {
	animating = true;
	repaint();
  }
}
