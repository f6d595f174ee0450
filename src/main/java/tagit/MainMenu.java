/*
 * Runs the app's start screen and main menu on one full-screen canvas: a background thread shows a
 * splash with cycling pulse frames while the UI definition loads, then the canvas paints the main
 * screen and, on request, a popup menu whose entries depend on whether the tag store holds any
 * tags. Key presses move the popup selection, open the record form, the IDs canvas or the help
 * screen, or raise an exit question. The flags introMode, loading, menuOpen and exitConfirm are
 * shared between paint, keyPressed and the thread, and decide what each repaint draws.
 */
package tagit;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.brilavex.uilite.Screen;
import com.brilavex.uilite.TextElement;
import com.brilavex.uilite.UiManager;

public final class MainMenu extends BaseCanvas implements Runnable, CommandListener {
    private Image logo;
    private int logoX;
    private boolean introMode;
    /**
     * Cleared by hideNotify so the next showNotify rebuilds the popup entries from the current tag
     * store.
     */
    private boolean menuReady = false;
    /**
     * True while the splash waits; any key press or the 3 second timeout in run clears it.
     */
    private boolean loading = false;
    private boolean exitConfirm = false;
    private RecordForm recordForm;
    public MyIdsCanvas idsForm;
    public HelpScreen helpScreen;
    private TAGit app;
    private Thread thread = null;
    private int selectedIndex = 0;
    private boolean menuOpen = false;
    private int menuCount;
    /**
     * Set when the popup is toggled and cleared after the popup's next paint.
     */
    private boolean needsRepaint = true;
    private TagStore idStore;
    /**
     * Action codes of the popup entries in display order: 1 opens the IDs canvas, 2 the help
     * screen, 3 raises the exit question.
     */
    private int[] menuIds = null;
    private String menuName = null;

    private Vector frames = null;
    /**
     * Index of the pulse frame last drawn; -1 means the splash logo has not been drawn yet.
     */
    private int frameIndex = -1;
    private int frameX = 117;
    private int frameY = 127;


    public MainMenu(TAGit app) {
        this.app = app;
        setFullScreenMode(true);

        try {
            logo = Image.createImage(ResourcePaths.splashImagePath);
            introMode = true;
        } catch (Exception e) {
            showError("instantiating MainMenu", e);
        }
    }


    private void enterMenu() {
        menuReady = true;
        selectedIndex = 0;
        idStore = app.getTagStore();
        loadMenuIds();

    }


    /**
     * The selected entry gets one font color string and every other entry another; entry i is the
     * text element named "menu" + i in the popup screen.
     */
    private void paintItems(Graphics g, Screen menu) {
        for (int i = 0; i < menuIds.length; i++) {
            if (i == selectedIndex)
                setItemText(menu, "menu" + selectedIndex, "FFA200,C11200");
            else
                setItemText(menu, "menu" + i, "FFFFFF,C11200");
        }

    }


    /**
     * A failure while loading the tags is treated like an empty store, so the IDs entry is left
     * out. Example: with stored tags the popup uses codes 1, 2, 3 under main_popup; without them
     * 2, 3 under main_popup_noIDs.
     */
    private void loadMenuIds() {

        boolean hasIds = false;

        Vector ids = null;
        try {
            ids = idStore.loadTags();
        } catch (Exception e) {
        }
        if (ids != null && ids.size() != 0) {
            hasIds = true;
        }

        if (hasIds) {
            menuCount = 3;
            menuIds = new int[menuCount];
            menuIds[0] = 1;
            menuIds[1] = 2;
            menuIds[2] = 3;
            menuName = "main_popup";
        } else {
            menuCount = 2;
            menuIds = new int[menuCount];
            menuIds[0] = 2;
            menuIds[1] = 3;
            menuName = "main_popup_noIDs";
        }
        selectedIndex = 0;

    }


    /**
     * A thread is created only while the field is null; choosing a popup entry clears it, so a
     * later showNotify starts a new one, which just repaints once introMode is off.
     */
    public final void showNotify() {
        setFullScreenMode(true);

        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
        if (!menuReady)
            enterMenu();
    }


    public final void hideNotify() {
        clearLists();
        // Marks the menu stale so showNotify reloads the popup entries, which may have changed
        // while another screen was showing.
        menuReady = false;
        System.gc();
    }


    protected final void keyPressed(int keyCode) {

        // While the splash waits, the first key press only ends the wait and does nothing else.
        if (loading) {
            loading = false;
            return;
        }

        switch (getGameAction(keyCode)) {
            case UP:
                // Selection wraps at both ends. Example: with menuCount 3, UP from 0 gives 2 and
                // DOWN from 2 gives (2+1)%3 = 0.
                if (selectedIndex == 0)
                    selectedIndex = menuCount - 1;
                else
                    selectedIndex--;
                break;

            case DOWN:
                selectedIndex = (selectedIndex + 1) % menuCount;
                break;

            // With the popup open, FIRE runs the selected entry's action code; with it closed and
            // no exit question showing, FIRE opens the record form.
            case FIRE:
                if (menuOpen) {
                    menuOpen = false;
                    clearThread();
                    System.gc();
                    switch (menuIds[selectedIndex]) {
                        case 1:
                            showIdsForm();
                            break;
                        case 2:
                            showHelpScreen();
                            break;
                        case 3:
                            exitConfirm = true;
                            break;
                    }
                    selectedIndex = 0;
                } else if (!exitConfirm) {
                    menuOpen = false;
                    selectedIndex = 0;
                    showRecordForm();
                }
                break;

            case LEFT:
                repaint();
                break;

            case RIGHT:
                repaint();
                break;
        }

        // Checked for every key, after the game action switch above. The first group of codes
        // cancels a pending exit question or else opens the record form; the second group confirms
        // exit or else toggles the popup.
        switch (keyCode) {
            case -22:
            case -7:

            case 7:

            case 22:
                if (exitConfirm) {
                    exitConfirm = false;
                } else {
                    menuOpen = false;
                    selectedIndex = 0;
                    showRecordForm();
                }
                break;

            case -21:
            case -6:

            case 6:

            case 21:
                if (exitConfirm) {
                    try {
                        TAGit.quit();
                    } catch (Exception e) {
                        System.out.println("MainMenu.keyPressed(): Problem exiting app!");
                        e.printStackTrace();
                    }
                } else {
                    menuOpen = !menuOpen;
                    selectedIndex = 0;
                    needsRepaint = true;
                }
                break;
        }

        repaint();

    }


    /**
     * The record form is fetched from the app once and reused; an existing one has its recording
     * stopped before the restart. This canvas is pushed on the screen manager before the display
     * switches away.
     */
    private void showRecordForm() {
        try {
            if (recordForm == null) {
                recordForm = app.getRecordForm();
            } else
                recordForm.stopRecording();
        } catch (Exception e) {
            showError("initializing recordForm", e);
        }
        app.screenManager.push(this);
        recordForm.restart();
        app.display.setCurrent(recordForm);
    }


    private void showIdsForm() {
        try {
            if (idsForm == null) {
                idsForm = new MyIdsCanvas(app);
            }
            if (idStore == null)
                idStore = app.getTagStore();
        } catch (Exception e) {
            showError("initializing myIDsForm", e);
        }
        // The IDs canvas reloads its list only when the store reports a change, and the flag is
        // then cleared so later visits skip the reload.
        if (idStore.isChanged()) {
            idsForm.loadSongs();
            idStore.setChanged(false);
        }
        app.screenManager.push(this);
        app.display.setCurrent(idsForm);
        idsForm.stopScrolling();

    }


    private void showHelpScreen() {
        if (helpScreen == null) {
            helpScreen = new HelpScreen(app);
        }
        app.screenManager.push(this);
        app.display.setCurrent(helpScreen);
        helpScreen.setPreviousCanvas(this);
    }


    /**
     * Appends the pulse images in order; paint cycles through however many the Vector holds, and
     * may run before any are added because this runs on the background thread.
     */
    private void loadFrames() {
        if (frames == null)
            frames = new Vector();

        Image img = null;
        try {
            img = Image.createImage(ResourcePaths.pulse1Path);
        } catch (Exception e) {
        }
        if (img != null)
            frames.addElement(img);

        try {
            img = Image.createImage(ResourcePaths.pulse2Path);
        } catch (Exception e) {
        }
        if (img != null)
            frames.addElement(img);

        try {
            img = Image.createImage(ResourcePaths.pulse3Path);
        } catch (Exception e) {
        }
        if (img != null)
            frames.addElement(img);

        try {
            img = Image.createImage(ResourcePaths.pulse4Path);
        } catch (Exception e) {
        }
        if (img != null)
            frames.addElement(img);

    }


    public final void paint(Graphics g) {
        // The exit texts are made visible only for this paint of the shared error_dialog screen
        // and hidden again right after.
        if (this.exitConfirm) {
            TextElement exitAll = UiManager.getInstance().getText("error_dialog", "exit1");
            TextElement exitApp = UiManager.getInstance().getText("error_dialog", "exit2");
            exitAll.visible = true;
            exitApp.visible = true;
            UiManager.getInstance().getScreen("error_dialog").paint(g, this, true);
            exitAll.visible = false;
            exitApp.visible = false;
            return;
        }

        if (introMode) {
            // The logo is drawn on the first intro paint only, then its reference is dropped to
            // free memory.
            if (frameIndex == -1) {
                g.drawImage(logo, logoX, 0, Graphics.TOP | Graphics.LEFT);
                logo = null;
                System.gc();
            }

            // The loader thread may not have added any frame yet.
            frameIndex++;
            // Example: with four frames, successive paints draw indices 0, 1, 2, 3, 0; with none
            // loaded the index stays 0 and nothing is drawn.
            if (frames == null || frameIndex >= frames.size())
                frameIndex = 0;
            if (frames != null && frameIndex < frames.size())
                g.drawImage((Image) frames.elementAt(frameIndex), frameX, frameY, Graphics.TOP | Graphics.LEFT);

        } else {
            if (!menuOpen) {
                Screen mainMenu = UiManager.getInstance().getScreen("mainmenu");
                mainMenu.paint(g, this, true);
            }
        }

        // After the intro the popup replaces the main screen rather than overlaying it;
        // needsRepaint is passed as true only on the first paint after a toggle.
        if (menuOpen) {
            Screen submenu = UiManager.getInstance().getScreen(menuName);
            if (submenu == null) return;
            paintItems(g, submenu);
            submenu.paint(g, this, needsRepaint);
            needsRepaint = false;
        }
    }


    /**
     * A missing screen, name or element is silently skipped; otherwise the element's color is
     * changed and it is marked dirty.
     */
    private static void setItemText(Screen screen, String itemName, String colorString) {
        if (screen == null) return;
        if (itemName == null) return;
        TextElement tx = screen.getText(itemName);
        if (tx == null) return;
        tx.setFontColor(colorString);
        tx.dirty = true;
    }


    private synchronized void clearThread() {
        thread = null;
    }


    public final void run() {

        try {

            // The splash stays up until the mainmenu screen exists and loading is false. Example:
            // if the screen appears after one second and no key is pressed, the loop repaints
            // every 200 ms, advancing the pulse, until just over 3000 ms have passed.
            if (this.introMode) {
                this.loading = true;
                loadFrames();
                repaint();

                Thread.sleep(50);
                UiManager.getInstance().load("/tagit/guilite.xml", false);
                long startTime = System.currentTimeMillis();
                // wait for the UI definition; a key press or a 3 second timeout ends the splash
                while ((UiManager.getInstance().getScreen("mainmenu") == null) || loading) {
                    this.repaint();
                    Thread.sleep(200);
                    long lapsedTime = System.currentTimeMillis() - startTime;
                    if (lapsedTime > 3000)
                        this.loading = false;
                }
                UiManager.getInstance().getScreen("mainmenu").setTextIndex(TAGit.getLocaleIndex());
                this.loading = false;
                // Skipped when showNotify has already entered the menu, so the selection is not
                // reset again.
                if (!menuReady)
                    enterMenu();
                this.introMode = false;
                this.logo = null;
                System.gc();

                UiManager.getInstance().waitUntilLoaded();
                UiManager.getInstance().setSelected(TAGit.getLocaleIndex());

            }
            repaint();
        } catch (Exception e) {
            showError("MainMenu::run", e);
        }

    }


    /**
     * The alert has no timeout, and dismissing it returns to this canvas.
     */
    private void showError(String errorMessage, Exception e) {
        Alert alert = new Alert("Error", errorMessage + ": " + e.toString() + " : " + e.getMessage(), null, AlertType.ERROR);
        alert.setTimeout(Alert.FOREVER);
        app.display.setCurrent(alert, this);
    }


    /**
     * Any command quits the app; a failure to quit is ignored.
     */
    public final void commandAction(Command command, Displayable canvas) {
        try {
            TAGit.quit();
        } catch (Exception e) {
        }
    }


}
