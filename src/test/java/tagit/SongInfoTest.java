/*
 * Exercises the song info screen with two saved tags. It covers following links, the popup's route
 * to the saved-tags list, stopping the title's scroll task and the help screen. It also covers
 * deleting the shown tag, the right soft key to a running record form and back, and deleting the
 * last tag. Links are checked through the request URLs Phone records, and screen state through the
 * canvas's private fields.
 */
package tagit;

import static org.junit.Assert.*;

import java.util.List;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class SongInfoTest {

    /**
     * Reads the tag the canvas currently shows from its private currentTag field.
     */
    private static TagRecord shown(SongInfoCanvas info) throws Exception {
        return (TagRecord) Phone.field(info, "currentTag");
    }

    @Test
    public void linksPopupHelpDeleteAndBack() throws Exception {
        Phone.server();
        MainMenu menu = Phone.start();
        Phone.saveSong("clips/song1");
        Phone.saveSong("clips/song2");
        Phone.openSavedTags();
        // Row 1 is song1, the older of the two tags, because the list puts the newest first.
        Phone.press(Phone.down);
        Phone.press(Phone.fire);
        SongInfoCanvas info = (SongInfoCanvas) Phone.waitFor(SongInfoCanvas.class);
        assertEquals("song1's album art", 0x2060A0, Phone.screen(70, 70, 0x2060A0));
        // Stripping /recognize from the recognition URL leaves the server base that every expected
        // link URL starts with.
        String here = TAGit.instance.getRecognitionUrl().replace("/recognize", "");
        // Three fire presses follow links: one on the first selected link, one after down and one
        // after up. The recorded requests are expected to be ringer, wallpaper, ringer, in that
        // order.
        Phone.press(Phone.fire);
        Phone.press(Phone.down);
        Phone.press(Phone.fire);
        Phone.press(Phone.up);
        Phone.press(Phone.fire);
        assertEquals(here + "/ringer/song1", Phone.requests.elementAt(0));
        assertEquals(here + "/wallpaper/song1", Phone.requests.elementAt(1));
        assertEquals(here + "/ringer/song1", Phone.requests.elementAt(2));
        assertFalse("bucket 3 stays after a link", Phone.quit);

        Phone.press(Phone.LEFT_SOFT);
        assertEquals("two saved tags", "songinfo_popup", Phone.field(info, "menuName"));
        // The popup's first entry leads to the list. Fire there opens row 0, which is song2, in
        // the same canvas instance.
        Phone.press(Phone.fire);
        Phone.waitFor(MyIdsCanvas.class);
        Phone.press(Phone.fire);
        assertSame(info, Phone.waitFor(SongInfoCanvas.class));
        assertEquals("Maria Quintela", shown(info).getTitle());
        Phone.press(Phone.down);
        Phone.press(Phone.fire);
        assertEquals("song2 has only a wallpaper", here + "/wallpaper/song2", Phone.requests.lastElement());
        TimerTask scrolling = null;
        // Polls scrollTask up to 40 times, 50 ms apart (about 2 seconds), until the title's scroll
        // task exists.
        for (int i = 0; i < 40 && scrolling == null; i++) {
            Thread.sleep(50);
            scrolling = (TimerTask) Phone.field(info, "scrollTask");
        }
        info.resetView();
        // the tasks that the host's MIDlet timer still runs
        List running = (List) Phone.field(Phone.field(info, "scrollTimer"), "tasks");
        assertFalse("resetView stopped the title's scrolling task", running.contains(scrolling));

        Phone.press(Phone.LEFT_SOFT);
        Phone.press(Phone.down);
        Phone.press(Phone.down);
        Phone.press(Phone.fire);
        Phone.waitFor(HelpScreen.class);
        Phone.press(Phone.RIGHT_SOFT);
        assertSame(info, Phone.waitFor(SongInfoCanvas.class));

        // Up then fire in the popup is expected to delete the shown tag. The canvas stays current
        // and moves on to the remaining tag, song1.
        Phone.press(Phone.LEFT_SOFT);
        Phone.press(Phone.up);
        Phone.press(Phone.fire);
        assertEquals("the next saved tag", "The Tin Sailors", shown(info).getTitle());
        assertEquals(1, TAGit.instance.getTagStore().loadTags().size());
        assertSame(info, Phone.current());

        // Reaching the form again starts recording again, which shows in its running field.
        Phone.press(Phone.RIGHT_SOFT);
        RecordForm form = (RecordForm) Phone.waitFor(RecordForm.class);
        assertEquals("recording again", Boolean.TRUE, Phone.field(form, "running"));
        Phone.press(Phone.RIGHT_SOFT);
        assertSame("back to the last screen put on the stack", info, Phone.waitFor(SongInfoCanvas.class));
        // With one tag left, the popup is the three-entry noIDs variant.
        Phone.press(Phone.LEFT_SOFT);
        assertEquals("songinfo_popup_noIDs", Phone.field(info, "menuName"));
        // Moves the popup selection to entry 0, which in this variant deletes the tag. With no tag
        // left, the app returns to the main menu.
        while (((Integer) Phone.field(info, "menuSelection")).intValue() > 0) {
            Phone.press(Phone.up);
        }
        Phone.press(Phone.fire);
        assertEquals(0, TAGit.instance.getTagStore().loadTags().size());
        assertSame("no tag left: the main menu", menu, Phone.waitFor(MainMenu.class));
    }
}
