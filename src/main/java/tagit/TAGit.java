package tagit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Main tagit application class.
 */
public class TAGit extends MIDlet {

	/**
	 * Set by the constructor and cleared by quit(). The registrar thread and the static methods
	 * reach the MIDlet through this field.
	 */
	static TAGit instance;

	public MainMenu mainScreen;
	public Display display;
	public DisplayStack screenManager;

	private String carrierDeviceId;

	/** Recognition URL, obtained from JAD file. */
	private String recognitionUrl;
	private TagStore tagStore = null;
	private RecordForm recordForm = null;
	private InfoCanvas infoCanvas = null;
	private SongInfoCanvas tagScreen = null;
	
	/** Constructor. Start in paused state. */
	public TAGit() {
		// Assigned before the registrar thread starts, because that thread reads instance.
		instance = this;

		// register in the background
		Thread registrarThread = new Thread() {
		  public final void run() {
			DeviceRegistrar registrar = new DeviceRegistrar(instance);
			registrar.register();
		  }
		};
		registrarThread.start();

	  display = Display.getDisplay(this);
	  screenManager = new DisplayStack();
	}
	
	/** Respond to leaving paused state. Show the main menu. */
	public void startApp() {
	  // startApp runs again on every resume. The null check builds and shows the main menu only
	  // the first time, so resuming keeps whatever screen is current.
	  if(mainScreen==null){
		mainScreen = new MainMenu(this);
		display.setCurrent(mainScreen);
	  }
	}
	
	/** Respond to entering paused state. Nothing to do. */
	public void pauseApp() {
	}
	
	/**
	 * Respond to requests to terminate the program.
	 * 
	 * @param unconditional  if false the request is refused with an exception
	 */
	public void destroyApp(boolean unconditional) throws MIDletStateChangeException {

		if (unconditional) {
			
		} else {
			// Refusing a conditional destroy keeps the MIDlet running.
			throw new MIDletStateChangeException("");
		}
	}
	
	/** Terminate the midlet. Destroy and then notify the MIDlet's destruction. */
	public static void quit() throws MIDletStateChangeException {
		// Passes true so destroyApp does not throw before notifyDestroyed is reached.
		instance.destroyApp(true);
		instance.notifyDestroyed();
		instance = null;
	}

	public final TagStore getTagStore() {
	  if(tagStore==null) synchronized(this) {
		tagStore = new TagStore(this);
	  }
	  return tagStore;
	}
	
	public final SongInfoCanvas getTagScreen() {
	  if(tagScreen==null) {
		tagScreen = new SongInfoCanvas(this);
	  }
	  return tagScreen;
	}
	
	public final InfoCanvas getInfoCanvas() {
	  if(infoCanvas==null) {
		infoCanvas = new InfoCanvas(this);
	  }
	  return infoCanvas;
	}
	
	public final RecordForm getRecordForm() {
	  if(recordForm==null) {
		recordForm = new RecordForm(this);
	  }
	  return recordForm;
	}
	
	/**
	 * A null or unmatched locale gives 0, "es..." gives 1 and "pt..." gives 2. For example,
	 * "pt-BR" gives 2.
	 */
	public static int getLocaleIndex(){
		String locale=System.getProperty("microedition.locale");
		if(locale==null){
			return 0;
		}
		if(locale.startsWith("es")){
			return 1;	//spanish
		}else if(locale.startsWith("pt")){
			return 2;	//portuguese
		}
		//default locale
		return 0;
	}
	
	/**
	 * Obtain the carrier device ID from the jad file.
	 * 
	 * @return The carrier device ID
	 */
	public final String getCarrierDeviceId() {
		// Read from the application properties on every call. The field only holds the last value
		// read.
		carrierDeviceId = getAppProperty("CarrierDeviceId");
		return carrierDeviceId;
	}
	
	/**
	 * Obtain the recognition server URL from the jad file.
	 * 
	 * @return The recognition URL.
	 */
	public final String getRecognitionUrl() {
	  recognitionUrl = getAppProperty("recognitionURL");
	  return recognitionUrl;
	}

	/**  
	 * Get the handset ID string from the jad file.
	 * 
	 * @return The handset ID.
	 */
	public final String getHandsetId() {
	  String idString = getAppProperty("handsetID");
	  
	  // If the jad file lacks the handsetID property, assume it is unknown.
	  if (idString==null) {
		  idString = "0";
	  }
	  return idString;
	}

	/**
	 * Get the handset bucket number for the handset ID.
	 * 
	 * @return The handset bucket number.
	 */
	public final int getHandsetBucket() {
	  // IDs 1–69 give bucket 2, 70–149 give 3, 150–224 give 4 and 225–299 give 5. Anything below 1
	  // or from 300 up gives 1. For example, 120 gives 3, and a missing handsetID ("0") gives 1. A
	  // non-numeric handsetID makes parseInt throw NumberFormatException.
	  int bucket = 1;
	  int id = Integer.parseInt(getHandsetId());

	  if (id < 1) {
		bucket = 1;
	  } else if (id < 70) {
		bucket = 2;
	  } else if(id < 150) {
		bucket = 3;
	  } else if (id < 225) {
		bucket = 4;
	  } else if (id < 300) {
		bucket = 5;
	  } else {
		bucket = 1;
	  }
	  return bucket;
	}
	
	/** Show an error message. */
	public final void showError() {
	  Alert alert = new Alert("Error", Constants.noSpaceMessage, null, AlertType.ERROR);
	  alert.setTimeout(Alert.FOREVER);
	  
	  // Return to the main screen when the user dismisses this alert.
	  alert.setCommandListener(mainScreen);
	  // mainScreen is passed as the next displayable to show after the alert.
	  display.setCurrent(alert, mainScreen);
	}
}
