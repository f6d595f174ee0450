package tagit;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.brilavex.uilite.ImageElement;
import com.brilavex.uilite.Rect;
import com.brilavex.uilite.Screen;
import com.brilavex.uilite.TextElement;
import com.brilavex.uilite.UiManager;

/**
 * View more information about a single song in a TagRecord.
 * Includes sub-menu's for any available associated data; when more than
 * one tag is saved the popup menu also leads to the saved tags, otherwise
 * a reduced menu is shown.
 */
public final class SongInfoCanvas extends BaseCanvas {

    private TAGit midlet;
    /** The TagRecord mapped to the selected song, from one of the lists */
    private TagRecord currentTag;
    /** The recordstore that contains all TagRecords */
    private TagStore tagStore;

    /** Whether or not the secondary menu screen is visible */
    private boolean menuOpen = false;
    /** The actions of the popup menu items */
    private int[] menuActions= null;
    /** Whether or not the third-level exit dialog is visible */
    private boolean exitConfirm = false;
    /** Which menu-item is selected */
    private int menuSelection;
	/** The number of items in the menu */
	private int menuItemCount;
	/** The number of buttons on the song screen */
    private int songButtonCount = 2;
    /**
     * The last menuitem that was selected. Used to make sure it is
     * no longer painted as selected.
     */
	private int lastMenuSelection;
	/** The text shown in the artist line */
	private String artist;
	/** The path of the current tag, shown in the track line */
	private String track;
	/** The album art */
	private Image albumImage = null;
	/** The X-coordinate for drawing the album art */
	private int albumX;
	/**  The Y-coordinate for drawing the album art */
	private int albumY;
    /** The song buttons available for the current tag: 0 notes, 1 genre */
	private int[] availableActions = null;
    /** The number of song buttons, dependant on availableActions */
	private int menuCount;
	/** Whether to initialize view data or not */
	private boolean initialized = false;
	/** The height in pixels of each item */
	private int itemHeight = 45;
	/** The current width, used for determining scrolling need. */
	private int width;
	/** The width for the buffer; same as width */
    private int bufferWidth;
    /** The timer used for the scrolling text */
    private Timer scrollTimer = new Timer();
    /** The TimerTask used for the scrolling text. */
    private TimerTask scrollTask = null;
    /** The current X offset of the scrolled artist text */
    private int artistScrollX = -20;
    /** The current X offset of the scrolled track text */
    private int trackScrollX = -20;
    /** When this boolean becomes false, the scroll will stop. */
    private boolean artistScrolling;
    /** When this boolean becomes false, the scroll will stop. */
    private boolean trackScrolling;
    /** The actual text element used to draw the artist name */
    private TextElement artistText = null;
    /** The actual text element used to draw the song filename */
    private TextElement trackText = null;
    /** Used to track the index of the selected button */
    private int selectedIndex = 0;
	/**
	 * Whether or not to scroll the text or not (if text extends past
	 * screen width).
	 */
    private boolean scrollDisabled = false;
	/** The name of the secondary menu-file to display, dep. on # of IDs*/
	private String menuName = null;
	/** Whether or not the menu needs re-drawn. */
	private boolean repaintMenu = true;
	/** The previous screen to return to */
    private RecordForm previousScreen;
	/**
	 * Basically says whether or not the front screen (directly drawn by
	 * paint) needs re-drawn
	 */
    private boolean needsRedraw = true;

    /**
     * Creates the canvas for the given midlet.
     */
    public SongInfoCanvas(TAGit midlet) {
        super();
        this.midlet = midlet;
        this.setFullScreenMode(true);
        // The store is fetched once here. setupSubMenu and openStoreScreen fetch it again only if
        // it is still null.
        tagStore = midlet.getTagStore();
        scrollDisabled = false;
        selectedIndex = 0;
        initialized = false;
    }
    
    /**
     * Initializes the view if needed and repaints it when shown.
     */
    public void showNotify() {
    	setFullScreenMode(true);
    	// The view is built lazily because initialize reads currentTag, so setTag must be called
    	// before the canvas is shown. Without a tag, initialize fails inside its own catch and
    	// stays uninitialized.
    	if (!initialized) initialize();
    	needsRedraw = true;
        repaint();
    }
    
    /**
     * Called once, before building the view. Initializes scrolling
     * text, width, album art, etc.
     */
    private void initialize() {
        // Size Init
        getHeight();
        width = getWidth();
        bufferWidth = width;
        
        // scroll vars init
        artistScrollX = -30;
        trackScrollX = -30;
        artistText = null;
        trackText = null;
        artistScrolling = false;
        trackScrolling = false;
        
        // album art init
        try {
            // image record of the tag, if there is one
            int recId = currentTag.getImageId();
            albumImage = null;
            
            // The album art goes where the layout puts it. If the layout does not define it, it
            // goes below the first item row: x 4, y 38 + 45 + 4 = 87 with the default itemHeight.
            Rect r = UiManager.getInstance().getElement("layout_info", "album_img");
            if(r != null) {
            	albumX = r.x;
            	albumY = r.y;
            } else {
            	albumX = 4;
            	albumY = 38 + itemHeight + 4;
            }
            
            // Only positive image ids are looked up. saveTag stores -1 when the tag has no image.
            if (recId > 0) {
                try {
                    // A failed load leaves albumImage null, so the placeholder below is used
                    // instead.
                    albumImage = tagStore.loadImage(recId);
                } catch (Exception e) {
                }
            } 
            
            if(albumImage == null)
            	albumImage = Image.createImage(ResourcePaths.noAlbumArtPath);
            Image.createImage(bufferWidth, itemHeight);
            
            // After a 500 ms delay, each scrolling offset moves 2 px every 100 ms, which is 20 px
            // per second. A line that is not scrolling is held at -20, and repaint is requested
            // only while something moves.
            scrollTask = new TimerTask() {
                public synchronized void run() {
                    if (artistScrolling) artistScrollX += 2;
                    else artistScrollX = -20;
                    
                    if (trackScrolling) trackScrollX += 2;
                    else trackScrollX = -20;
                    
                    if (artistScrolling || trackScrolling) 
                        repaint();
                }
            };
            
            scrollTimer.scheduleAtFixedRate(scrollTask, 500, 100);
            songButtonCount = 2;
            
            menuItemCount = 3;
            
        	// initialized is set before the menus are built. If buildActionList or setupSubMenu
        	// throws, the view still counts as initialized and is not rebuilt on the next paint.
        	needsRedraw = true;
            initialized = true;
            
            // setup subMenu
            buildActionList();
            setupSubMenu();
        } catch (Exception re) {
            System.out.println("Error initting");
            re.printStackTrace();
        }
    }

    /**
     * Fills the available actions list from the current tag.
     */
    private void buildActionList() {
        // Notes come before genre, so availableActions is empty, [0], [1] or [0, 1], and menuCount
        // is its length, 0 to 2. With only a genre it is [1] and menuCount is 1.
        menuCount = 0;
        if (currentTag.getNotes() != null) menuCount++;
        if (currentTag.getGenre() != null) menuCount++;
        availableActions = new int[menuCount];
        int idx = 0;
        if (currentTag.getNotes() != null) availableActions[idx++] = 0;
        if (currentTag.getGenre() != null) availableActions[idx] = 1;
    }

    /**
     * Picks the popup menu and its actions, depending on how many
     * tags are saved.
     */
    private void setupSubMenu() {
		Vector locVec = null;
		
        if(tagStore == null) {
        	tagStore = midlet.getTagStore();
        }
        
        try {
            locVec = tagStore.loadTags();
        } catch (Exception e) {
            System.out.println("SongInfoCanvas.setupSubMenu: Error loading the tag store: ");
            e.printStackTrace();
        }        
		
		// Action codes are 1 delete the tag, 2 open the help screen, 3 ask to exit and 4 open the
		// saved tags. menuSelection indexes this array, so item k of the screen named menuName
		// triggers menuActions[k].
		if(locVec != null && locVec.size() > 1) {
			// more than one saved tag: offer the saved tags as well
			menuItemCount = 4;
			menuActions = new int[menuItemCount];
	        
	        menuActions[0] = 4;
	        menuActions[1] = 1;
	        menuActions[2] = 2;
	        menuActions[3] = 3;
	        
	        menuName = "songinfo_popup";
		} else {
			menuItemCount = 3;
			menuActions = new int[menuItemCount];
	        
	        menuActions[0] = 1;
	        menuActions[1] = 2;
	        menuActions[2] = 3;
	        
	        menuName = "songinfo_popup_noIDs";
		}

        // The song button selection restarts at the first available action.
        selectedIndex = 0;
    }

    /** clears resources used */
    public void hideNotify() {
        // Stopping the scroll task and dropping the text elements means the next showNotify
        // rebuilds the view for whatever tag is set then.
        cancelScrollTask();
        clearScrollingText();
        initialized = false;
        needsRedraw = true;
        repaint();
        System.gc();
    }

    /**
     * Resets the selection and takes the item count from pendingItems.
     */
    public synchronized void resetView() {
        try {
            selectedIndex = 0;
            setFullScreenMode(true);
            // The running task is cancelled here. paint schedules a new task whenever it finds
            // none.
            cancelScrollTask();
            
            needsRedraw = true;
            
            // menuCount bounds selectedIndex in keyPressed, so from here on navigation cycles
            // through pendingItems.size() buttons.
            menuCount = pendingItems.size();
        }
        catch (Exception e) {
            Alert alerter = new Alert("Error",
                    "Couldn't start the tagResultsCanvas: "+
                            e.toString() +": "+ e.getMessage(),
                    null,
                    AlertType.ERROR);
            alerter.setTimeout(Alert.FOREVER);
            Display.getDisplay(midlet).setCurrent(alerter, this);
        }
    }
    /**
     * Stops the scrolling task.
     */
    private synchronized void releaseScroll() {
        try {
            // Exceptions are only printed, so callers that are leaving the screen carry on.
            cancelScrollTask();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Deletes the scroll-enabling task so no canvas-updating from it. */
    private void cancelScrollTask() {
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
    }
    
    /**
     * Handles navigation on the song buttons or in the popup menu,
     * and the soft keys.
     */
    protected void keyPressed(int keyCode) {
    	// Keys can arrive before the first paint, and the handlers below read availableActions and
    	// menuActions.
    	if (!initialized) initialize();
    	if (!menuOpen) {
    		switch (getGameAction(keyCode)) {
    			case Canvas.UP:
    				// The menuCount guard keeps UP from wrapping over an empty list and keeps DOWN
    				// from a modulo by zero. UP wraps from 0 to the last button, so with two
    				// buttons 0 becomes 1.
    				if(menuCount > 0) {
	    				needsRedraw = true;
	    				if (selectedIndex == 0) {
	    					selectedIndex = menuCount - 1;
	    				} else {
	    					--selectedIndex;
	    				}
    				}
    				break;
    			case Canvas.DOWN:
    				if(menuCount > 0) {
	    				selectedIndex = (selectedIndex + 1) % menuCount;
	    				needsRedraw = true;
    				}
    				break;
    			case Canvas.FIRE:
    				if(menuCount > 0) {
    					// selectedIndex picks a position. availableActions maps that position to
    					// the notes (0) or genre (1) value, which is handed to the platform.
    					switch(availableActions[selectedIndex]) {
    						case 0: launchUrl(currentTag.getNotes()); break;
    						case 1: launchUrl(currentTag.getGenre()); break;
    					}
    				}
    				break;
    		}
    	} else {
    		switch(getGameAction(keyCode)) {
    			case Canvas.UP:
    				if(menuSelection == 0)
    					menuSelection = menuItemCount -1;
    				else
    					menuSelection--;
    				break;
    			case Canvas.FIRE:
    				if(!exitConfirm) {
	    				// Open the current selection
	    				menuOpen = false;
	    				
	    				// Scrolling stops before the chosen action runs. paint schedules it again
	    				// if this canvas stays shown.
	    				releaseScroll();
	    		        System.gc();
	    				
	    				switch(menuActions[menuSelection]) {
		    				case 1:
		    					clearScrollingText();
		    					deleteCurrentTag();
		    					break;
		    				case 2:
		    					openHelpScreen();
		    					break;
		    				case 3:
		    					exitConfirm = true;
	    			            break;
	    			        case 4:
	    			            clearScrollingText();
	    			            openStoreScreen();
	    			            break;
		    	 		}
	    				
	    				menuOpen = false;
	    				repaintMenu = true;
	    				break;
    				}
    				// with the exit dialog up, FIRE moves on like DOWN
    			case Canvas.DOWN:
    				// Wraps past the last item to the first, so with four items 3 becomes 0.
    				menuSelection = (menuSelection + 1) % menuItemCount;
    				break;
    		}
    	}
    	
    	// Raw key codes are checked after the game-action switch. A code that also maps to a game
    	// action is handled by both.
    	switch(keyCode) {
    		case -22: // back
    		case -7:
    		case 7:
    		case 22:
	            clearScrollingText();
    			// With the exit dialog up, back only closes the dialog. Otherwise the menu is
    			// reset and the previous screen is shown.
    			if (exitConfirm) {
    				exitConfirm = false;
    				menuOpen = false;
    				needsRedraw = true;
    			} else {
    				menuOpen = false;
    				menuSelection = 0;
    				returnToPrevious();
    			}
    			break;
    		case -21: // menu, or confirm the exit dialog
    		case -6:
    		case 6:
    		case 21:
    			// With the exit dialog up, this key confirms and quits. Otherwise it toggles the
    			// popup menu.
    			if (exitConfirm) {
    				try {
    					TAGit.quit();
    				} catch (Exception e) { }
    			} else {
    				menuOpen = !menuOpen;
    				repaintMenu = true;
    				needsRedraw = true;
    			}
    			break;
    		default:
    			break;
    	}
    	repaint();
    }

    /** Opens the help screen and makes it return here. */
    private void openHelpScreen() {
        // The help screen is created once and reused. Its back target is set to this canvas each
        // time.
        if (midlet.mainScreen.helpScreen == null) {
            midlet.mainScreen.helpScreen = new HelpScreen(midlet);
        }
        midlet.screenManager.push(this);
        midlet.display.setCurrent(midlet.mainScreen.helpScreen);
        midlet.mainScreen.helpScreen.setPreviousCanvas(this);
    }

    /**
     * Deletes the current tag and shows the first remaining one, or
     * returns to the main screen when none is left.
     */
    private void deleteCurrentTag() {
        Vector tags;
        // removeTag returns the remaining tags. If any are left, the first one is shown and the
        // view is rebuilt in place; otherwise the main screen is shown.
        if ((tags = tagStore.removeTag(currentTag.getRecordId())) != null && tags.size() != 0) {
            currentTag = (TagRecord) tags.elementAt(0);
            initialized = false;
            initialize();
            repaint();
            return;
        }
        releaseScroll();
        midlet.display.setCurrent(midlet.mainScreen);
    }

    /** Empties and drops the scrolling text elements. */
    private void clearScrollingText() {
        // The elements come from the shared UiManager layout, so they are blanked and reset before
        // the references are dropped. drawSongInfo fetches and fills them again on the next paint.
        if (artistText != null) {
            artistText.setText(" ", 0);
            artistText.dirty = true;
            artistText.textColor = 0;
            artistText = null;
        }
        if (trackText != null) {
            trackText.setText(" ", 0);
            trackText.dirty = true;
            trackText.textColor = 0;
            trackText = null;
        }
    }

    /** Shows the saved tags, reloading them first if they changed. */
    private void openStoreScreen() {
        try {
            if (midlet.mainScreen.idsForm == null) {
                midlet.mainScreen.idsForm = new MyIdsCanvas(midlet);
            }
            if (tagStore == null) {
                tagStore = midlet.getTagStore();
            }
        } catch (Exception e) {
        }
        // The saved tags screen is reloaded only when a tag was added since the flag was last
        // cleared. The flag is cleared here.
        if (tagStore.isChanged()) {
            midlet.mainScreen.idsForm.loadSongs();
            tagStore.setChanged(false);
        }
        midlet.screenManager.push(this);
        midlet.display.setCurrent(midlet.mainScreen.idsForm);
        midlet.mainScreen.idsForm.stopScrolling();
    }

    /** Hands the URL to the platform, e.g. the native browser. */
    private void launchUrl(String url) {
        try {
            releaseScroll();
            midlet.platformRequest(url);
        
            // handset bucket 5 quits afterwards
            if (midlet.getHandsetBucket() == 5) {
                TAGit.quit();
            }
        } catch (Exception fnfe) {
            fnfe.printStackTrace();
        }
    }
    
    /**
     * Returns to the previous screen, reloading the tags if they
     * changed.
     */
    private void returnToPrevious() {
        try {
            releaseScroll();
            // Tags added in the meantime are merged into the store's vector before the previous
            // screen restarts.
            if (tagStore.isChanged()) {
                tagStore.loadTags();
                tagStore.setChanged(false);
            }
            if (previousScreen != null) {
                previousScreen.stopRecording();
                previousScreen.restart();
            }
            midlet.display.setCurrent(previousScreen);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the tag to show.
     */
    public void setTag(TagRecord tRec) {
        this.currentTag = tRec;
    }
    
    /**
     * Sets the screen to return to.
     * 
     * @param curForm
     */
    public void setPreviousScreen(RecordForm curForm) {
        previousScreen = curForm;
    }
    
    /**
     * Draws the title and path of the current tag, scrolling them
     * when they are too wide.
     */
    private void drawSongInfo(Graphics disp) {

    	// Offsets start at -30 or -20 and are clamped to 0, so text holds still until they turn
    	// positive. At 2 px per 100 ms that takes 1.5 s from -30 and 1 s from -20.
    	int scrollX1 = artistScrollX;
    	int scrollX2 = trackScrollX;
    	if(scrollX1 < 0) scrollX1 = 0;
    	if(scrollX2 < 0) scrollX2 = 0;
    	
        artist = currentTag.getTitle();
        track = currentTag.getPath();

        // The text elements are fetched and filled only when cleared, so a new tag shows after
        // clearScrollingText. A line scrolls only if its measured width exceeds its box.
        if(artistText == null && artist != null ) {
        	artistScrolling = false;
        	artistText = UiManager.getInstance().getText("songinfo", "artist");

        	artistText.setText(artist, 0);
	    	artistText.dirty = true;
        	artistText.textColor = 0;

	    	artistScrollX = -30;
	    	scrollX1 = 0;
	    	
	    	artistWidth = artistText.getDrawnWidth();
	    	
	        if (artistWidth > artistText.width) {
	        	artistScrolling = true;
	        	artistText.setCache(true);
	        } else {
	        	artistText.setCache(false);
	        }
        }
        
        if(trackText == null && track != null ) {
        	trackScrolling = false;
        	trackText = UiManager.getInstance().getText("songinfo", "track");
        	trackText.setText(track, 0);
        	trackText.dirty = true;
        	trackText.textColor = 0;
        	trackWidth = trackText.getDrawnWidth();

	    	trackScrollX = -30;
	    	scrollX2 = 0;
	    	
	        if (trackWidth > trackText.width) {
	        	trackScrolling = true;
	        	trackText.setCache(true);
	        } else {
	        	trackText.setCache(false);
	        }
        }
        
        // The artist line moves first. It stops once its end plus 20 px is inside the box, and
        // then starts the track line at offset 0. For example, with text 200 px wide and a box 150
        // px wide, 200 - 72 + 20 = 148 < 150 stops it at offset 72.
        if(artistScrolling && scrollX1 > 0) {
        	artistText.dirty = true;
        	if(artistWidth - scrollX1 + 20 < artistText.width) {
        		artistText.textColor = 0;
        		artistScrolling = false;

        		trackScrollX = 0;
        	} else if (artistWidth - scrollX1 > artistText.width) {
            	artistText.textColor += 2;
        	}
        }
            
        // The track line moves only after the artist line has stopped. On reaching its end it goes
        // back to -30, so it repeats with a 1.5 s pause, while the artist line does not repeat.
        if(trackScrolling && !artistScrolling && scrollX2 > 0) {
        	trackText.dirty = true;
        	if(trackWidth - scrollX2 + 20 <= trackText.width) {
        		trackText.textColor = 0;
        		trackScrollX = -30;
        	} else if (trackWidth - scrollX2 > trackText.width) {
            	trackText.textColor += 2;
        	}
        }

        // The layout is repainted only when one of the lines changed.
        if(artistText.dirty || trackText.dirty)
        	UiManager.getInstance().paint("songinfo", disp, this, false);
        
        if (!artistScrolling && !trackScrolling && scrollTask != null) {
        	// there is nothing to scroll, return
        	synchronized(scrollTask) {
        		scrollTask.cancel();
        		scrollTask = null;
        	}
        	return;
        }
    }

    /**
     * Draws the song screen, the popup menu or the exit dialog.
     */
    public void paint(Graphics disp) {
    	if (!initialized) initialize();
    	
    	if(exitConfirm) {
    		TextElement t1 = UiManager.getInstance().getText("error_dialog", "exit1");
    		TextElement t2 = UiManager.getInstance().getText("error_dialog", "exit2");
    		
    		// The exit texts are made visible only for this paint and hidden again afterwards, so
    		// other paints of the shared dialog layout do not include them.
    		t1.visible = true;
	    	t2.visible = true;
    		Screen s = UiManager.getInstance().getScreen("error_dialog");
    		s.paint(disp, this, true);
    		t1.visible = false;
	    	t2.visible = false;
    		return;
    	}
    	
    	// A new scroll task is scheduled whenever none is running, for example after a menu action
    	// or resetView released it.
    	if (scrollTask == null && !scrollDisabled) {
    		
    		scrollTask = new TimerTask() {
    			public synchronized void run() {
    				if (artistScrolling) artistScrollX += 2;
                    else artistScrollX = -20;
    				
                    if (trackScrolling) trackScrollX += 2;
                    else trackScrollX = -20;
    				
    				if (artistScrolling || trackScrolling) 
    					repaint();
    			}
    		};
    		
    		scrollTimer.scheduleAtFixedRate(scrollTask, 500, 100);
    	}

    	if(!menuOpen) {
    		// The full layout and album art are drawn only when flagged. The scrolling lines below
    		// are drawn on every paint.
    		if(needsRedraw) {
    			updateMenuButtons();
    			UiManager.getInstance().paint("songinfo", disp, this, true);
		        
		        if (albumImage != null)
		            disp.drawImage(albumImage, albumX, albumY, 
		                    Graphics.LEFT | Graphics.TOP);
    		}
    	}
    	
    	needsRedraw = false;
    	
    	if(!menuOpen) {
    		drawSongInfo(disp);
    	}
    	
    	Screen menu;
    	if (menuOpen && (menu = UiManager.getInstance().getScreen(menuName))!= null) {
    		// The previously highlighted item is set back to the plain colour before the current
    		// one is highlighted.
    		if(lastMenuSelection != menuSelection) {
    			setButtonText(menu, "menu"+ lastMenuSelection, "FFFFFF,C11200");
    			lastMenuSelection = menuSelection;
    		}
    		setButtonText(menu, "menu"+ menuSelection, "FFA200,C11200");
    		
    		if(menu != null) {
    			menu.paint(disp, this, repaintMenu);
    			repaintMenu = false;
    		}
    	}
    }

    private void updateMenuButtons() {
    	// Button i is shown only if action i is available, and it is highlighted only if it is the
    	// action at selectedIndex. Missing layout elements are skipped.
    	for (int i = 0; i < songButtonCount; i++) {
    		TextElement sel = UiManager.getInstance().getText("songinfo", "menuSel" + i);
    		TextElement nSel = UiManager.getInstance().getText("songinfo", "menuUnsel" + i);
    		ImageElement ln = UiManager.getInstance().getImage("songinfo", "menuBut" + i);
    		boolean found = false;
    		for(int j = 0; j < availableActions.length; j++) {
    			if(i == availableActions[j]){
    				found = true;
    				break;
    			}
    		}
    		if(found) {
    			if(ln != null)
    				ln.visible = true;
    			if(availableActions[selectedIndex] == i) {
    				if(sel != null)
    					sel.visible = true;
    				if (nSel != null)
    					nSel.visible = false;
    			} else {
    				if(sel != null)
    					sel.visible = false;
    				if (nSel != null)
    					nSel.visible = true;
    			}
    		} else {
    			if (sel != null)
    				sel.visible = false;
    			
    			if (nSel != null)
    				nSel.visible = false;
    			
    			if (ln != null)
    				ln.visible = false;
    		}
    	}
    }
    
    /**
     * Sets the colour of a menu text, if the screen has it.
     */
	private static void setButtonText(Screen s, String but, String color) {
		if (s != null && but != null) {
			TextElement text = s.getText(but);
			if (text == null)
				return;
			text.setFontColor(color);
			text.dirty = true;
		}
	}
	
	/** The width of the artist text. */
	private int artistWidth;
	/** The width of the track text. */
	private int trackWidth;
}
