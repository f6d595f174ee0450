/*
 * Drives the saved-tags list end to end through the Phone helper. It saves five recognized clips,
 * then checks several things in turn: the rows, the selection highlight, the scrolling of a long
 * song line, moving the list down by one row, opening a row, and the popup's delete and help
 * entries. It also checks the soft-key trips to the record form and back. Each deletion is checked
 * against both the tag store and the image record store. The test ends by deleting every tag,
 * which returns the app to the main menu.
 */
package tagit;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.brilavex.uilite.TextElement;
import com.brilavex.uilite.UiManager;

@RunWith(MidletRunner.class)
public class SavedTagsTest {

    @Test
    public void rowsScrollingDetailsDeleteHelpAndRecording() throws Exception {
        Phone.server();
        MainMenu menu = Phone.start();
        // The duplicates are saved as separate tags, so there are five rows. Listed newest first
        // they are song2, song1, song3, song2, song1, which is why row 0 holds the long song2 line
        // and row 2 shows song3.
        String[] clips = {"clips/song1", "clips/song2", "catalogue/song3", "clips/song1", "clips/song2"};
        TagRecord newest = null;
        for (int i = 0; i < clips.length; i++) {
            newest = Phone.saveSong(clips[i]);
        }
        MyIdsCanvas list = Phone.openSavedTags();
        assertEquals("main_popup", Phone.field(menu, "menuName"));
        // Kept so the checks below can confirm that the right soft key returns to this same form
        // instance.
        RecordForm form = TAGit.instance.getRecordForm();
        assertEquals("the first row is selected", 0xFFA200, Phone.screen(3, 30, 0xFFA200));
        assertEquals(newest.getDate(), Phone.text("my_ids", "date0"));
        assertEquals("Maria Quintela", Phone.text("my_ids", "artist0"));
        assertEquals("Lantern", Phone.text("my_ids", "track2"));

        TextElement song = UiManager.getInstance().getText("my_ids", "track0");
        // Polls textColor at most 100 times, 50 ms apart, so the long line has up to 5 seconds to
        // start scrolling.
        for (int i = 0; i < 100 && song.textColor == 0; i++) {
            Thread.sleep(50);
        }
        assertTrue("the long song line scrolls", song.textColor > 0);
        Phone.press(Phone.down);
        // Rows sit 61 pixels apart: the highlight probe moves from y 30 to y 91.
        assertEquals("the second row is selected", 0xFFA200, Phone.screen(3, 91, 0xFFA200));
        assertEquals("the row left shows its song line from the start", 0, song.textColor);
        // Two more presses select index 3, which is below the three rows the layout has (my_ids
        // names rows 0 to 2). So the list moves one row, and track0 now shows song1.
        Phone.press(Phone.down);
        Phone.press(Phone.down);
        assertEquals("the scroll bar's thumb moved down", 0x9C0D0E, Phone.screen(168, 140, 0x9C0D0E));
        assertEquals("the list moved one row", 1, ((Integer) Phone.field(list, "scrollTop")).intValue());
        assertEquals("Evening Tide", Phone.text("my_ids", "track0"));
        int[] pixels = Phone.screen();
        // pixels is read row-major at 176 per line. The scan starts one pixel right of the text
        // now drawn in track0 and runs to x 163 over that text's height, so any leftover of the
        // longer song2 line drawn there before would show as non-white.
        for (int x = 56 + song.getDrawnWidth() + 1; x < 164; x++) {
            for (int y = 60; y < 60 + song.getDrawnHeight(); y++) {
                assertEquals("no old text right of the shorter song line", 0xFFFFFF, pixels[y * 176 + x]);
            }
        }
        assertEquals("Ventana al mar con luna llena y sin prisa", Phone.text("my_ids", "track2"));

        Phone.press(Phone.fire);
        SongInfoCanvas info = (SongInfoCanvas) Phone.waitFor(SongInfoCanvas.class);
        assertEquals("Maria Quintela", ((TagRecord) Phone.field(info, "currentTag")).getTitle());
        Phone.press(Phone.RIGHT_SOFT);
        assertSame(form, Phone.waitFor(RecordForm.class));
        Phone.press(Phone.RIGHT_SOFT);
        assertSame(list, Phone.waitFor(MyIdsCanvas.class));

        TagStore store = TAGit.instance.getTagStore();
        // Opened with createIfNecessary false, so this throws RecordStoreNotFoundException if the
        // saves created no image store.
        RecordStore images = RecordStore.openRecordStore("ImageStore", false);
        // The selected index is read rather than assumed, and the rows are taken to follow the
        // order of loadTags.
        int selected = ((Integer) Phone.field(list, "selectedIndex")).intValue();
        TagRecord chosen = (TagRecord) store.loadTags().elementAt(selected);
        // The popup's first entry deletes the selected tag. Its image record goes with it, so both
        // stores drop from 5 to 4.
        Phone.press(Phone.LEFT_SOFT);
        Phone.press(Phone.fire);
        assertEquals(4, store.loadTags().size());
        assertEquals(4, images.getNumRecords());
        Vector left = store.loadTags();
        for (int i = 0; i < left.size(); i++) {
            assertTrue(((TagRecord) left.elementAt(i)).getRecordId() != chosen.getRecordId());
        }

        Phone.press(Phone.LEFT_SOFT);
        Phone.press(Phone.down);
        Phone.press(Phone.fire);
        Phone.waitFor(HelpScreen.class);
        Phone.press(Phone.RIGHT_SOFT);
        assertSame(list, Phone.waitFor(MyIdsCanvas.class));

        // From the list itself, the right soft key also opens the same record form.
        Phone.press(Phone.RIGHT_SOFT);
        assertSame(form, Phone.waitFor(RecordForm.class));
        Phone.press(Phone.RIGHT_SOFT);
        assertSame(list, Phone.waitFor(MyIdsCanvas.class));

        // For the assertion below to hold, up must select the bottom row, index 3 of the four
        // left. Deleting that row makes old index 2 the last row, and the selection is expected to
        // land there.
        Phone.press(Phone.up);
        TagRecord last = (TagRecord) store.loadTags().elementAt(2);
        Phone.press(Phone.LEFT_SOFT);
        Phone.press(Phone.fire);
        Phone.press(Phone.fire);
        assertSame("the new last row opens", last, ((TagRecord) Phone.field(Phone.waitFor(SongInfoCanvas.class), "currentTag")));
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(RecordForm.class);
        Phone.press(Phone.RIGHT_SOFT);
        assertSame(list, Phone.waitFor(MyIdsCanvas.class));

        // Three passes, one per remaining tag. Each moves the selection to index 0 and deletes
        // that row; at index 0 the while loop presses nothing.
        for (int count = 3; count > 0; count--) {
            while (((Integer) Phone.field(list, "selectedIndex")).intValue() > 0) {
                Phone.press(Phone.up);
            }
            Phone.press(Phone.LEFT_SOFT);
            Phone.press(Phone.fire);
        }
        assertEquals(0, store.loadTags().size());
        assertEquals(0, images.getNumRecords());
        assertSame("no tag left: the main menu", menu, Phone.waitFor(MainMenu.class));
    }
}
