/*
 * Shows the stored tag records as a three-row scrolling list with a highlighted selection, an
 * options popup and an exit-confirmation dialog, all drawn through UiManager skin elements.
 * showNotify runs init lazily and reloads the records; hideNotify drops references and clears
 * initialized, so the next show rebuilds everything. keyPressed only changes state flags and then
 * repaints. paint reads doUpdate, selectionChanged and forceUpdate to decide what updateRows,
 * drawScrollbar and drawScrolling redraw, then clears those flags. A TimerTask moves the selected
 * row's title and path every 100 ms while either is too wide for its element.
 */
package tagit;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import com.brilavex.uilite.ImageElement;
import com.brilavex.uilite.Screen;
import com.brilavex.uilite.TextElement;
import com.brilavex.uilite.UiManager;

public final class MyIdsCanvas extends BaseCanvas {

    // Scrollbar skin
    Screen scrollbarScreen = null;
    /**
     * Its height is the length of the scrollbar track in drawScrollbar; 285 is used when it is
     * null.
     */
    ImageElement scrollbarBack = null;

    // My Ids immediate data
    private Vector songs;
    /**
     * Cached songs.size(). Key handling and the scrollbar rely on it, so loadSongs and
     * deleteSelectedSong recompute it whenever songs is replaced.
     */
    private int songCount;
    private TagStore library; // The persistence layer for song IDs
    private SongInfoCanvas detailsScreen;

    // Main app as a reference
    private TAGit app;
    private RecordForm resultsScreen;

    // Options menu
    private int menuSize;
    private int menuIndex;
    private int[] action = null;
    private String screenName = null;
    /**
     * Requests a full redraw: paint passes it to UiManager as the whole-screen flag, and
     * updateRows rebuilds every visible row while it is set.
     */
    private boolean doUpdate = false;

    // Element drawn
    private int selectedIndex = 0;
    private int visibleRows;
    /**
     * Index of the song in the top visible row. updateRows moves it so that selectedIndex stays
     * between scrollTop and scrollTop + visibleRows - 1.
     */
    private int scrollTop = 0;
    /**
     * Selection at the previous paint; updateRows compares it with selectedIndex so that only the
     * rows that changed are redrawn.
     */
    private int previousSelected = 0;
    private TagRecord currentSong;
    /**
     * Record of the row last highlighted by updateRows; drawScrolling does nothing while it is
     * null.
     */
    private TagRecord lastSong = null;
    private int rowIndex = 0;

    // Scrolling text threads:
    private TextElement artistStr = null, trackStr = null;
    private boolean artistScroll = false;
    private boolean trackScroll = false;
    /**
     * Pixel offsets that the timer task advances by 2 on each tick. drawScrolling treats negative
     * values as 0, so starting at -20 holds the text still for 11 ticks, about 1.1 s, before x
     * first exceeds 0.
     */
    private int artistOffset = -20;
    private int trackOffset = -20;
    private int artistWidth = 0;
    private int trackWidth = 0;
    /**
     * null tells drawScrolling to reload, measure and reset the matching element; updateRows
     * clears both each time it redraws the selected row.
     */
    private String artistText = null;
    private String trackText = null;

    // Flags
    private boolean exitRequest = false;
    private boolean needsRedraw = false;
    private boolean initialized = false;
    public boolean forceUpdate = true;
    private boolean selectionChanged = false;
    /**
     * While true, the arrow and fire keys drive the options popup instead of the list.
     */
    private boolean optionsOpened = false;
    private boolean optionsPainted = true;
    
    public MyIdsCanvas(TAGit main) {
        app = main;
        setFullScreenMode(true);
    }

    /**
     * Connects the canvas to the app's tag store and record form, loads the records, builds the
     * menu, fetches the scrollbar skin and resets the scrolling state. Any exception is shown in
     * an alert that stays until dismissed and then returns to this canvas, and initialized stays
     * false, so the next showNotify tries again.
     */
    private void init() {
        getWidth();
        getHeight();
        
        doUpdate = true;
        
        try {
            library = app.getTagStore();
            resultsScreen = app.getRecordForm();

            // number of rows displayed simultaneously
            visibleRows = 3;
            // set up options menu
            menuSize = 3;

            // fill in actions
            songs = new Vector();
            loadSongs();
            updateSize();
            // Must come after loadSongs, because setOptionsMenu chooses the menu variant from
            // songs.
            setOptionsMenu();
            loadScrollbar();
            initialized = true;
            lastSong = null;
            artistStr = null;
            trackStr = null;
            trackOffset = -20;
            artistOffset = -20;
            lastSong = null;
        } catch (Exception e) {
            Alert alert = new Alert("Error",
                    "Error while initializing myIDsForm: " + e.toString()
                            + " : " + e.getMessage(), null,
                    AlertType.ERROR);
            alert.setTimeout(Alert.FOREVER);
            app.display.setCurrent(alert, this);
        }
    }

    private void loadScrollbar() {
        scrollbarScreen = UiManager.getInstance().getScreen("scrollbar");
        scrollbarBack = UiManager.getInstance().getImage("scrollbar", "back");
    }

    /**
     * Action codes: 1 removes the selected song (deleteSelectedSong), 2 opens the help screen, and
     * 3 asks for exit confirmation. Without songs, code 1 is left out, so removal is never offered
     * on an empty list. menuSize always equals action.length.
     */
    private void setOptionsMenu() {
        if (songs == null || songs.size() == 0) {
            menuSize = 2;
            action = new int[menuSize];
            action[0] = 2;
            action[1] = 3;
            screenName = "myids_popup_noIDs";
        } else {
            menuSize = 3;
            action = new int[menuSize];
            action[0] = 1;
            action[1] = 2;
            action[2] = 3;
            screenName = "myids_popup";
        }
        // Each menu rebuild also puts the list selection back on the first record.
        selectedIndex = 0;
        return;
    }

    /**
     * hideNotify clears library, so it is fetched again here. If loadTags throws, an alert is
     * shown and songs keeps its previous Vector; songCount is recomputed in either case.
     */
    public final void loadSongs() {
        if (library == null) {
            library = app.getTagStore();
        }
        try {
            songs = library.loadTags();
        } catch (Exception e) {
            Alert alert = new Alert("Error", "Error collecting song IDs: "
                    + e.toString() + e.getMessage(), null, AlertType.ERROR);
            alert.setTimeout(Alert.FOREVER);
            app.display.setCurrent(alert, this);
        }
        songCount = songs.size();
    }

    /**
     * Every show reloads the records, marks the store as unchanged with setChanged(false) and
     * requests a full redraw. init runs only on the first show or on the first show after
     * hideNotify.
     */
    public final void showNotify() {
        setFullScreenMode(true);
        if (!initialized) {
            init();
        }

        loadSongs();
                        
        library.setChanged(false);
        doUpdate = true;
    }
    
    /**
     * Cancelling stops further ticks, and nulling the field lets the next paint schedule a new
     * task on scrollTimer.
     */
    private void cancelScrollTask(){
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
    }

    public final void stopScrolling() {
        cancelScrollTask();
    }

    /**
     * Releases the store, the record form and the scrollbar skin, and clears initialized so the
     * next showNotify runs init again.
     */
    public final void hideNotify() {
        cancelScrollTask();
        resultsScreen = null;
        library = null;
        initialized = false;
        scrollbarScreen = null;
        scrollbarBack = null;

        System.gc();
    }

    /**
     * Handles each key in two passes. The first uses the game action and goes to the list or,
     * while the popup is open, to the menu. The second matches raw soft-key codes and applies in
     * either state. Every key ends with a repaint.
     */
    protected final void keyPressed(int keyCode) {
        if (!optionsOpened) {
            switch (getGameAction(keyCode)) {
            case Canvas.UP:
                if (songCount > 0) {
                    forceUpdate = true;
                    previousSelected = selectedIndex;
                    // UP wraps from the first row to the last, and previousSelected keeps the old
                    // row for updateRows. For DOWN with 5 songs, index 4 gives (4 + 1) % 5 = 0.
                    if (selectedIndex == 0) {
                        selectedIndex = songCount - 1;
                    } else {
                        --selectedIndex;
                    }
                }
                break;
            case Canvas.DOWN:
                if (songCount > 0) {
                    forceUpdate = true;
                    previousSelected = selectedIndex;
                    selectedIndex = (selectedIndex + 1) % songCount;
                }
                break;
            case Canvas.FIRE:
                if (!exitRequest) {
                    if (songCount > 0) {
                        System.gc();
                        openDetails();
                    }
                }
                break;
            }
        } else {
            switch (getGameAction(keyCode)) {
            case Canvas.UP:
                // Moving in the menu stops both text scrolls, and the timer then resets their
                // offsets to -20.
                artistScroll = false;
                trackScroll = false;
                if (menuIndex == 0) {
                    menuIndex = menuSize - 1;
                } else {
                    --menuIndex;
                }
                break;
            case Canvas.DOWN:
                menuIndex = (menuIndex + 1) % menuSize;
                artistScroll = false;
                trackScroll = false;
                break;
            case Canvas.FIRE:
                if (!exitRequest) {
                    // The popup closes before the action runs, so an action that switches screens
                    // leaves it closed.
                    optionsOpened = false;
                    stopScrolling();
                    System.gc();
                    // execute action (codes are set in setOptionsMenu)
                    switch (action[menuIndex]) {
                    case 1:
                        deleteSelectedSong();
                        break;
                    case 2:
                        showHelpScreen();
                        break;
                    case 3:
                        exitRequest = true;
                        break;
                    }
                    menuIndex = 0;
                }
                break;
            }
        }

        switch (keyCode) {
        // back keys
        case -22:
        case -7:
        case 7:
        case 22:
            if (exitRequest) {
                exitRequest = false;
                doUpdate = true;
            } else {
                optionsOpened = false;
                menuIndex = 0;
                if (resultsScreen == null){
                    resultsScreen = app.getRecordForm();
                }
                resultsScreen.stopRecording();
                resultsScreen.restart();
                app.screenManager.push(this);
                app.display.setCurrent(resultsScreen);
            }
            break;
        // options / confirm exit keys
        case -21:
        case -6:
        case 6:
        case 21:
            if (exitRequest) {
                try {
                    TAGit.quit();
                } catch (Exception e) {
                }
            } else if (optionsOpened) {
                doUpdate = true;
                optionsOpened = false;
                selectionChanged = true;
            } else {
                menuIndex = 0;
                optionsOpened = true;
                optionsPainted = true;
            }
        }
        repaint();
    }

    /**
     * The row at menuIndex gets one color pair and every other row another; setMenuItem marks each
     * one dirty so that the popup repaints it.
     */
    private void drawMenu(Graphics g, Screen screenSkin) {
        // set a focused item
        for (int i = 0; i < action.length; ++i) {
            // set the colors of the selected item
            if (i == menuIndex) {
                setMenuItem(screenSkin, "menu" + menuIndex, "FFA200,C11200");
            } else {
                setMenuItem(screenSkin, "menu" + i, "FFFFFF,C11200");
            }
        }
    }

    /**
     * The help screen is created once on the main screen and then shared. Pushing this canvas and
     * setting it as the previous canvas lets help come back here.
     */
    private void showHelpScreen() {
        if (app.mainScreen.helpScreen == null) {
            app.mainScreen.helpScreen = new HelpScreen(app);
        }
        app.screenManager.push(this);
        app.display.setCurrent(app.mainScreen.helpScreen);
        app.mainScreen.helpScreen.setPreviousCanvas(this);
    }

    /**
     * The details canvas is fetched once and reused. It gets the selected record and a view reset
     * before it is shown, and this canvas is pushed for the way back.
     */
    private void openDetails() {
        if (detailsScreen == null) {
            detailsScreen = app.getTagScreen();
        }
        detailsScreen.setTag((TagRecord) songs.elementAt(selectedIndex));
        app.screenManager.push(this);
        detailsScreen.resetView();
        app.display.setCurrent(detailsScreen);
    }

    /**
     * removeTag deletes by record id and returns the new list, which replaces songs.
     */
    private void deleteSelectedSong() {
        songs = library.removeTag(((TagRecord) songs.elementAt(selectedIndex))
                .getRecordId());
        songCount = songs.size();
        // Removing the last row moves the selection up to the new last row.
        if (selectedIndex >= songCount && songCount > 0) {
            selectedIndex = songCount - 1;
        }
        // With no records left, the app's main screen is shown instead of an empty list.
        if (songCount == 0) {
            app.display.setCurrent(app.mainScreen);
        }
        doUpdate = true;
    }
    
    /**
     * Ticks run on scrollTimer's single background thread; scrollTask is set back to null each
     * time its task is cancelled.
     */
    private TimerTask scrollTask = null;
    private Timer scrollTimer = new Timer();

    public final void paint(Graphics g) {
        Screen mainScreen;
        
        // While an exit confirmation is pending, only the error dialog skin is drawn. Its two exit
        // labels are made visible for this paint and hidden again afterwards, so they show only in
        // this dialog.
        if (exitRequest) {
            TextElement leftLabel = UiManager.getInstance().
                getText("error_dialog", "exit1");
            TextElement rightLabel = UiManager.getInstance().
                getText("error_dialog", "exit2");
            leftLabel.visible = true;
            rightLabel.visible = true;
            
            UiManager.getInstance().getScreen("error_dialog").paint(g, this, true);
            
            leftLabel.visible = false;
            rightLabel.visible = false;
            
            return;
        }

        // waits for any thread currently holding this canvas's monitor
        synchronized (this) {
        }

        // A tick task is scheduled whenever none exists, first after 500 ms and then every 100 ms.
        // Once drawScrolling cancels it, the next paint schedules a new one.
        if (scrollTask == null) {
            scrollTask = new TimerTask() {
                // Runs on the timer thread and locks the task, the same lock that drawScrolling
                // takes before cancelling it. A text that is not scrolling has its offset reset to
                // -20, and a repaint is requested only while something scrolls.
                public final synchronized void run() {
                    if (artistScroll) {
                        artistOffset += 2;
                    } else {
                        artistOffset = -20;
                    }
                   
                    if (trackScroll) {
                        trackOffset += 2;
                    } else {
                        trackOffset = -20;
                    }
                      
                    if (artistScroll || trackScroll) {
                        needsRedraw = true;
                        
                        repaint();
                    }
                }
            };
            scrollTimer.scheduleAtFixedRate(scrollTask, 500, 100);
        }
        
        if (!optionsOpened) {
            // Rows and the list screen are redrawn only when a flag is set, and the scrollbar only
            // when the list scrolled or a full redraw was requested; drawScrolling runs on every
            // paint.
            if (doUpdate || selectionChanged || forceUpdate) {
                boolean listScrolled = updateRows();
                UiManager.getInstance().paint("my_ids", g, this, doUpdate); 
                if (listScrolled || doUpdate) {
                    drawScrollbar(g);
                }
            }
            
            drawScrolling(g);
        }
        
        // Clearing the flags, and letting previousSelected catch up with selectedIndex, means a
        // later paint with no key press only moves the scrolling texts.
        needsRedraw = false;
        selectionChanged = false;
        forceUpdate = false;
        previousSelected = selectedIndex;
        doUpdate = false;

        if (optionsOpened && !needsRedraw) {
            // The popup is drawn over the list from the skin named by setOptionsMenu, and nothing
            // is drawn if that skin is missing.
            mainScreen = UiManager.getInstance().getScreen(screenName);
            if (mainScreen != null) {
                drawMenu(g, mainScreen);
                // Painting the entire screen if this is called for the first time
                mainScreen.paint(g, this, optionsPainted);
                optionsPainted = false;
            }
        }
    }

    /**
     * A null screen, a null name or a name the skin lacks is ignored; otherwise the color is
     * applied and the element is marked dirty for the next paint.
     */
    private static void setMenuItem(Screen screenData,
            String itemName, String color) {
        if (screenData == null || itemName == null) {
            return;
        }

        TextElement item = screenData.getText(itemName);
        if (item == null) {
            return;
        }

        // set the color for the selected item
        item.setFontColor(color);
        item.dirty = true;
    }

    private boolean updateRows() {
        boolean scrolled = false;
        // calculate if the rows are scrolled up (selectedIndex below the
        // currently displayed lines) or down (selectedIndex is above the
        // currently displayed lines)
        if (selectedIndex >= scrollTop + visibleRows) {
            scrolled = true;
            // With visibleRows 3, moving from a top of 0 to index 3 gives scrollTop = 3 - 3 + 1 =
            // 1, which shows rows 1 to 3; wrapping UP from 0 to the last of 10 songs gives 7.
            scrollTop = selectedIndex - visibleRows + 1;
        } else if (selectedIndex < scrollTop) {
            scrolled = true;
            scrollTop = selectedIndex;
        }

        // draw the rows
        rowIndex = 0;
        // Rows are rebuilt only when the selection moved, selectionChanged is set or a full update
        // was requested; forceUpdate alone skips this loop. Each visible slot, rowIndex 0 to 2,
        // uses skin elements whose names end in that number.
        if (selectedIndex != previousSelected || selectionChanged || doUpdate) {
            for (int i = scrollTop; i < scrollTop + visibleRows; ++i) {
                rowIndex = i - scrollTop;
                ImageElement item = UiManager.getInstance().
                    getImage("my_ids", "mid" + rowIndex);
                ImageElement sel = UiManager.getInstance().
                    getImage("my_ids", "mid_hl" + rowIndex);
                TextElement date = UiManager.getInstance().
                    getText("my_ids", "date" + rowIndex);
                TextElement artistTag = UiManager.getInstance().
                    getText("my_ids", "artistStr" + rowIndex);
                TextElement trackTag = UiManager.getInstance().
                    getText("my_ids", "trackStr" + rowIndex);
                TextElement artist = UiManager.getInstance().
                    getText("my_ids", "artist" + rowIndex);
                TextElement track = UiManager.getInstance().
                    getText("my_ids", "track" + rowIndex);
                
                if (i < songs.size()) {
                    currentSong = (TagRecord) songs.elementAt(i);
                } else {
                    currentSong = null;
                    sel.visible = false;
                    item.visible = true;
                    date.visible = false;
                    artistTag.visible = false;
                    trackTag.visible = false;
                    artist.visible = false;
                    track.visible = false;
                }
                
                if (currentSong != null) {
                    sel.visible = false;
                    item.visible = true;
                    date.visible = true;
                    artistTag.visible = true;
                    trackTag.visible = true;
                    artist.visible = true;
                    track.visible = true;

                    // The title goes into the artist element and the path into the track element.
                    date.setText(currentSong.getDate(), 0);
                    artist.setText(currentSong.getTitle(), 0);
                    track.setText(currentSong.getPath(), 0);
                    artist.textColor = 0;
                    track.textColor = 0;
                    
                    // The currently selected item will be highlighted
                    if (i == selectedIndex) {
                        sel.visible = true;
                        item.visible = false;
                        lastSong = currentSong;
                        // The selected row's artist and track elements scroll. Clearing the texts
                        // makes drawScrolling reload and re-measure them.
                        artistStr = artist;
                        trackStr = track;
                        
                        trackText = artistText = null;
                        
                        // A selected row that did not change is skipped with continue, so its
                        // texts are not marked dirty.
                        if (selectedIndex != previousSelected
                            || (selectionChanged && rowIndex > 0)) {
                            sel.dirty = true;
                        } else {
                            continue;
                        }
                    } else if (i == previousSelected
                        && selectedIndex != previousSelected
                        || (selectionChanged && rowIndex > 0) || scrolled) {
                        item.dirty = true;
                    } else {
                        continue;
                    }
                    artist.dirty = true;
                    track.dirty = true;  
                    date.dirty = true;   
                    artistTag.dirty = true;
                    trackTag.dirty = true;
                }
            }
        }
        return scrolled;
    }
    
    private void drawScrollbar(Graphics g) {
        // No scrollbar is drawn when all songs fit, which also keeps songCount - visibleRows above
        // 0 for the division below.
        if (songCount <= visibleRows) {
            return;
        }
        
        int maxHeight = scrollbarBack == null ? 285 : scrollbarBack.height;
        // The thumb size follows the visible share. With maxHeight 285, 3 rows and 10 songs,
        // scrollH = 855 / 10 = 85 and step = 200 / 7 = 28, so at scrollTop 7 the thumb spans y 196
        // to 281; integer division leaves the last position short of 285.
        int scrollH = visibleRows * maxHeight / songCount;
        int step = (maxHeight - scrollH) / (songCount - visibleRows);
        int scrollX = scrollbarScreen != null ? scrollbarScreen.x : 232;
        
        int y1 = scrollTop * step;
        int y2 = y1 + scrollH;
        
        // The track skin is painted first, then eight one-pixel columns, each in its own color,
        // and lines across the top and bottom of the thumb.
        UiManager.getInstance().paint("scrollbar", g, this, true);
  
        g.setColor(156, 13, 14);
        g.drawLine(scrollX + 0, y1, scrollX + 0, y2);
        g.setColor(161, 14, 12);
        g.drawLine(scrollX + 1, y1, scrollX + 1, y2);
        g.setColor(171, 16, 8);
        g.drawLine(scrollX + 2, y1, scrollX + 2, y2);
        g.setColor(182, 20, 5);
        g.drawLine(scrollX + 3, y1, scrollX + 3, y2);
        g.setColor(192, 21, 3);
        g.drawLine(scrollX + 4, y1, scrollX + 4, y2);
        g.setColor(202, 24, 0);
        g.drawLine(scrollX + 5, y1, scrollX + 5, y2);
        g.setColor(212, 28, 0);
        g.drawLine(scrollX + 6, y1, scrollX + 6, y2);
        g.setColor(216, 29, 0);
        g.drawLine(scrollX + 7, y1, scrollX + 7, y2);
        g.setColor(232, 79, 40);
        g.drawLine(scrollX, y1, scrollX + 8, y1);
        g.drawLine(scrollX, y2, scrollX + 8, y2);
    }
    
    private void drawScrolling(Graphics g) {        
        if (lastSong == null) {
            return;
        }
        
        // Negative offsets are drawn as 0, which keeps the text still until the offset turns
        // positive.
        int x = artistOffset;
        int y = trackOffset;
        
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }

        // After updateRows picks a new row, the title is reloaded and measured. Scrolling and
        // caching are turned on only when its drawn width exceeds the element's width. The offset
        // of -30 delays movement by 16 ticks, since -30 + 16 * 2 = 2.
        if (artistText == null && artistStr != null) {
            artistText = lastSong.getTitle();
            artistScroll = false;
            
            artistStr.setText(artistText, 0);
            artistStr.dirty = true;
            artistStr.textColor = 0;
            artistOffset = -30;
            x = 0;
            artistWidth = artistStr.getDrawnWidth();
            if (artistWidth > artistStr.width) {
                artistScroll = true;
                artistStr.setCache(true);
            } else {
                artistStr.setCache(false);
            }
        }
        
        if (trackText == null && trackStr != null) {
            trackText = lastSong.getPath();
            trackScroll = false;
            
            trackStr.setText(trackText, 0);
            trackStr.dirty = true;
            trackStr.textColor = 0;
            trackWidth = trackStr.getDrawnWidth();
            trackOffset = -30;
            y = 0;
            if (trackWidth > trackStr.width) {
                trackScroll = true;
                trackStr.setCache(true);
            } else {
                trackStr.setCache(false);
            }
        }

        // With a 300 pixel title in a 200 pixel element, scrolling stops once the offset passes
        // 120. Setting trackOffset to 0 then starts the path at once.
        if (artistScroll && x > 0) {
            artistStr.dirty = true;

            if (artistWidth - x + 20 < artistStr.width) {
                artistStr.textColor = 0;
                artistScroll = false;
                trackOffset = 0;
            } else if (artistWidth - x > artistStr.width) {
                artistStr.textColor += 2;
            }
        }

        // The path moves only after the title has stopped. Once the path's end is within 20 pixels
        // of the element's edge, the offset goes back to -30 and the path pauses, then scrolls
        // again. For a 260 pixel path in a 200 pixel element, this happens when y reaches 80.
        if (trackScroll && !artistScroll && y > 0) {
            trackStr.dirty = true;

            if (trackWidth - y + 20 <= trackStr.width) {
                trackStr.textColor = 0;
                trackOffset = -30;
            } else if (trackWidth - y > trackStr.width) {
                trackStr.textColor += 2;
            }
        }

        // lastSong and both text elements are set together in updateRows, so they are non-null
        // here. The list screen is repainted, without a whole-screen pass, only when a text
        // changed.
        if (artistStr.dirty || trackStr.dirty) {
            UiManager.getInstance().paint("my_ids", g, this, false);
        }

        // With neither text scrolling, the tick task is cancelled while holding its lock, so the
        // cancel waits for any tick in progress; the next paint schedules a new task.
        if (!artistScroll && !trackScroll && scrollTask != null) {
            synchronized (scrollTask) {
                scrollTask.cancel();
                scrollTask = null;
            }
        }
        
        return;
    }
}
