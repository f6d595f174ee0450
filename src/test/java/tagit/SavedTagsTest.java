package tagit;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class SavedTagsTest {

    @Test
    public void rowsScrollingDetailsDeleteHelpAndRecording() throws Exception {
        Phone.server();
        MainMenu menu = Phone.start();
        String[] clips = {"clips/song1", "clips/song2", "catalogue/song3", "clips/song1", "clips/song2"};
        TagRecord newest = null;
        for (int i = 0; i < clips.length; i++) {
            newest = Phone.saveSong(clips[i]);
        }
        MyIdsCanvas list = Phone.openSavedTags();
        assertEquals("main_popup", Phone.field(menu, "menuName"));
        RecordForm form = TAGit.instance.getRecordForm();
        assertEquals("the first row is selected", 0xFFA200, Phone.screen(3, 30, 0xFFA200));
        assertEquals(newest.getDate(), Phone.text("my_ids", "date0"));
        assertEquals("Maria Quintela", Phone.text("my_ids", "artist0"));
        assertEquals("Lantern", Phone.text("my_ids", "track2"));

        for (int i = 0; i < 3; i++) {
            Phone.press(Phone.down);
        }
        assertEquals("the scroll bar's thumb", 0x9C0D0E, Phone.screen(168, 100, 0x9C0D0E));
        assertEquals("the list moved one row", 1, ((Integer) Phone.field(list, "scrollTop")).intValue());
        assertEquals("Ventana al mar con luna llena y sin prisa", Phone.text("my_ids", "track2"));

        Phone.press(Phone.fire);
        SongInfoCanvas info = (SongInfoCanvas) Phone.waitFor(SongInfoCanvas.class);
        assertEquals("Maria Quintela", ((TagRecord) Phone.field(info, "currentTag")).getTitle());
        Phone.press(Phone.RIGHT_SOFT);
        assertSame(form, Phone.waitFor(RecordForm.class));
        Phone.press(Phone.RIGHT_SOFT);
        assertSame(list, Phone.waitFor(MyIdsCanvas.class));

        TagStore store = TAGit.instance.getTagStore();
        RecordStore images = RecordStore.openRecordStore("ImageStore", false);
        int selected = ((Integer) Phone.field(list, "selectedIndex")).intValue();
        TagRecord chosen = (TagRecord) store.loadTags().elementAt(selected);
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

        Phone.press(Phone.RIGHT_SOFT);
        assertSame(form, Phone.waitFor(RecordForm.class));
        Phone.press(Phone.RIGHT_SOFT);
        assertSame(list, Phone.waitFor(MyIdsCanvas.class));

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
