/*
 * Drives the help screen's four entries with wrapping up and down keys, opens one entry's page and
 * backs out twice to the main menu. It then follows the upgrade link and checks the request URL
 * against the JAD and the MotoReg record store. marked reads the selection marker's colour beside
 * each entry.
 */
package tagit;

import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.app.util.MIDletSystemProperties;

@RunWith(MidletRunner.class)
public class HelpUpgradeTest {

    /** The selection marker beside entry i shows, and only there. */
    private static void marked(int entry) throws Exception {
        // Entries sit 20 pixels apart from y 46, at 46, 66, 86 and 106; only the selected row
        // shows the red marker at x 10.
        for (int i = 0; i < 4; i++) {
            int expected = i == entry ? 0xC11200 : 0xFFFFFF;
            assertEquals("marker " + i, expected, Phone.screen(10, 46 + 20 * i, expected));
        }
    }

    @Test
    public void entriesPagesBackAndUpgrade() throws Exception {
        Phone.server();
        MainMenu menu = Phone.start();
        Phone.press(Phone.LEFT_SOFT);
        Phone.press(Phone.fire);
        HelpScreen help = (HelpScreen) Phone.waitFor(HelpScreen.class);
        marked(0);
        Phone.press(Phone.down);
        marked(1);
        Phone.press(Phone.down);
        Phone.press(Phone.down);
        marked(3);
        // Down from entry 3 wraps to 0, and up from 0 wraps back to 3.
        Phone.press(Phone.down);
        marked(0);
        Phone.press(Phone.up);
        marked(3);
        Phone.press(Phone.up);
        marked(2);

        Phone.press(Phone.fire);
        // Fire opens the entry's page (mode 1); the right soft key returns to the list with entry
        // 2 still marked.
        assertEquals("the page of entry 2", 1, ((Integer) Phone.field(help, "mode")).intValue());
        Phone.press(Phone.RIGHT_SOFT);
        marked(2);
        Phone.press(Phone.RIGHT_SOFT);
        assertSame(menu, Phone.waitFor(MainMenu.class));
        // Nothing has been handed to platformRequest before the upgrade link.
        assertTrue(Phone.requests.isEmpty());

        Phone.press(Phone.LEFT_SOFT);
        Phone.press(Phone.fire);
        Phone.waitFor(HelpScreen.class);
        String upgrade = TAGit.instance.getAppProperty("upgradeUrl");
        // One step down from the first entry selects the upgrade link.
        Phone.press(Phone.down);
        Phone.press(Phone.fire);
        assertTrue("the upgrade link quits", Phone.quit);
        RecordStore ids = RecordStore.openRecordStore("MotoReg", false);
        String expected = upgrade + "?id=120&ver=1.0.0&lang="
                + MIDletSystemProperties.getProperty("microedition.locale") + "&MotoCarrierId="
                + new String(ids.getRecord(2)) + "&MotoDeviceId=" + new String(ids.getRecord(1)) + "&MotoUID="
                + new String(ids.getRecord(3));
        assertEquals("310", new String(ids.getRecord(2)));
        assertEquals(expected, Phone.requests.lastElement());
    }
}
