/*
 * Checks that start-up lands on the painted main menu. It also checks that every text, image,
 * element and screen name the code asks the UI manager for exists in the loaded UI description.
 * The first test probes a few pixels and counts dark pixels along one line. The second walks fixed
 * name tables and asserts that each lookup is non-null.
 */
package tagit;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.brilavex.uilite.Screen;
import com.brilavex.uilite.UiManager;

@RunWith(MidletRunner.class)
public class StartTest {

    @Test
    public void startsToThePaintedMainMenu() throws Exception {
        MainMenu menu = Phone.start();
        assertSame(menu, Phone.current());
        // Probes one pixel near the top-left corner and one lower down the left edge.
        assertEquals(0xC11200, Phone.screen(1, 1, 0xC11200));
        assertEquals(0xFFFFFF, Phone.screen(1, 100, 0xFFFFFF));
        int[] pixels = Phone.screen();
        int dark = 0;
        for (int x = 0; x < 176; x++) {
            if (pixels[96 * 176 + x] < 0x404040) {
                dark++;
            }
        }
        assertTrue("hint text drawn in the bitmap font", dark > 10);

        // the splash painted before its loader thread has added a frame
        new MainMenu(TAGit.instance).paint(Image.createImage(176, 220).getGraphics());
    }

    @Test
    public void everyNameTheCodeLooksUpIsInTheUiFile() throws Exception {
        Phone.start();
        UiManager ui = UiManager.getInstance();
        // Each row gives a group name first and then its element names, which is why the inner
        // loop starts at 1.
        String[][] texts = {
            {"main_popup", "menu0", "menu1", "menu2"}, {"main_popup_noIDs", "menu0", "menu1"},
            {"error_dialog", "exit1", "exit2", "nomatch", "record", "network", "tryagain"},
            {"songinfo", "artist", "track", "menuSel0", "menuSel1", "menuUnsel0", "menuUnsel1"},
            {"songinfo_popup", "menu0", "menu1", "menu2", "menu3"}, {"songinfo_popup_noIDs", "menu0", "menu1", "menu2"},
            {"myids_popup", "menu0", "menu1", "menu2"}, {"myids_popup_noIDs", "menu0", "menu1"}};
        for (int s = 0; s < texts.length; s++) {
            for (int e = 1; e < texts[s].length; e++) {
                assertNotNull(texts[s][0] + "/" + texts[s][e], ui.getText(texts[s][0], texts[s][e]));
            }
        }
        // The list layout has three rows, 0 to 2. Each row has five texts and two images, mid and
        // mid_hl.
        for (int r = 0; r < 3; r++) {
            String[] rowTexts = {"date", "artistStr", "trackStr", "artist", "track"};
            for (int e = 0; e < rowTexts.length; e++) {
                assertNotNull(rowTexts[e] + r, ui.getText("my_ids", rowTexts[e] + r));
            }
            assertNotNull(ui.getImage("my_ids", "mid" + r));
            assertNotNull(ui.getImage("my_ids", "mid_hl" + r));
        }
        for (int i = 0; i < 4; i++) {
            assertNotNull(ui.getImage("help_me", "helpimg" + i));
        }
        assertNotNull(ui.getImage("songinfo", "menuBut0"));
        assertNotNull(ui.getImage("songinfo", "menuBut1"));
        assertNotNull(ui.getImage("scrollbar", "back"));
        assertNotNull(ui.getElement("layout_info", "album_img"));
        String[] screens = {"mainmenu", "recording", "analyzing", "help_screen0", "help_screen1", "help_screen2"};
        for (int s = 0; s < screens.length; s++) {
            Screen screen = ui.getScreen(screens[s]);
            assertNotNull(screens[s], screen);
        }
    }
}
