/*
 * Runs the main menu's soft keys. The left key toggles a popup whose entries open help and the
 * exit question. On the exit question the right key declines and the left key quits. The right key
 * opens the recording screen, whose right key comes back to the same menu object.
 */
package tagit;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class MainMenuTest {

    @Test
    public void softKeysOpenThePopupHelpExitAndRecording() throws Exception {
        MainMenu menu = Phone.start();
        Phone.press(Phone.LEFT_SOFT);
        // With no saved tag, the popup loaded is main_popup_noIDs, and its red shows at 60,180.
        assertEquals("no saved tag", "main_popup_noIDs", Phone.field(menu, "menuName"));
        assertEquals(0xC11200, Phone.screen(60, 180, 0xC11200));
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(Boolean.FALSE, Phone.field(menu, "menuOpen"));

        Phone.press(Phone.LEFT_SOFT);
        Phone.press(Phone.fire);
        Phone.waitFor(HelpScreen.class);
        Phone.press(Phone.RIGHT_SOFT);
        assertSame(menu, Phone.waitFor(MainMenu.class));

        // The exit entry is one step down from the popup's first entry.
        Phone.press(Phone.LEFT_SOFT);
        Phone.press(Phone.down);
        Phone.press(Phone.fire);
        assertEquals("the exit question", 0xC11200, Phone.screen(10, 100, 0xC11200));
        Phone.press(Phone.RIGHT_SOFT);
        assertSame("the right soft key only closes the confirmation", menu, Phone.current());
        assertFalse(Phone.quit);

        // The right soft key, pressed once the exit question is closed, opens the recording
        // screen.
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(RecordForm.class);
        Phone.press(Phone.RIGHT_SOFT);
        assertSame(menu, Phone.waitFor(MainMenu.class));

        Phone.press(Phone.LEFT_SOFT);
        Phone.press(Phone.down);
        Phone.press(Phone.fire);
        Phone.press(Phone.LEFT_SOFT);
        assertTrue("the left soft key quits", Phone.quit);
    }
}
