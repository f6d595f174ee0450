/*
 * Walks the exit question from two places, the song info screen and the saved tags list. The right
 * soft key declines and keeps the current screen, while the left soft key quits the MIDlet and
 * clears its static instance. Two tags are saved first so the list has entries to open.
 */
package tagit;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class ExitTest {

    @Test
    public void songInfoAndSavedTagsAskBeforeQuitting() throws Exception {
        Phone.server();
        Phone.start();
        Phone.saveSong("clips/song1");
        Phone.saveSong("clips/song2");
        MyIdsCanvas list = Phone.openSavedTags();
        Phone.press(Phone.fire);
        SongInfoCanvas info = (SongInfoCanvas) Phone.waitFor(SongInfoCanvas.class);
        Phone.press(Phone.LEFT_SOFT);
        // Three steps down from the first entry of the song info popup reach its exit entry; the
        // list's popup needs only two.
        for (int i = 0; i < 3; i++) {
            Phone.press(Phone.down);
        }
        Phone.press(Phone.fire);
        // The red at 10,100 marks the exit question; Phone.screen polls for it for up to 5 s.
        assertEquals("the exit question", 0xC11200, Phone.screen(10, 100, 0xC11200));
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(Boolean.FALSE, Phone.field(info, "exitConfirm"));
        assertSame(info, Phone.current());

        // The right soft key leaves song info for the recording screen, and a second press returns
        // to the same list object.
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(RecordForm.class);
        Phone.press(Phone.RIGHT_SOFT);
        assertSame(list, Phone.waitFor(MyIdsCanvas.class));
        for (int answer = 0; answer < 2; answer++) {
            Phone.press(Phone.LEFT_SOFT);
            Phone.press(Phone.down);
            Phone.press(Phone.down);
            Phone.press(Phone.fire);
            assertEquals("the exit question", 0xC11200, Phone.screen(10, 100, 0xC11200));
            // The first round declines and the second accepts, so the quit flag must be false
            // after round 0 and true only after round 1.
            Phone.press(answer == 0 ? Phone.RIGHT_SOFT : Phone.LEFT_SOFT);
            assertEquals(answer == 1, Phone.quit);
        }
        assertNull(TAGit.instance);
    }
}
