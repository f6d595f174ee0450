/*
 * Identifies two catalogue clips through the real recording flow and checks the song info screen's
 * art colour and texts. It then checks the two saved tags, newest first, with their 64-pixel art,
 * and that only the first answer's preload id was stored.
 */
package tagit;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class IdentifyTest {

    @Test
    public void eachCatalogueClipShowsItsSongAndIsSavedWithItsArt() throws Exception {
        Phone.server();
        Phone.start();
        Phone.microphone("song1");
        Phone.press(Phone.RIGHT_SOFT);
        // Recording and recognition may take up to 40 s.
        Phone.waitFor(SongInfoCanvas.class, 40000);
        // Pixel 70,70 lies on the album art, whose colour differs for each clip.
        assertEquals("song1's album art", 0x2060A0, Phone.screen(70, 70, 0x2060A0));
        assertEquals("The Tin Sailors", Phone.text("songinfo", "artist"));
        assertEquals("Evening Tide", Phone.text("songinfo", "track"));

        Phone.microphone("song2");
        // The right soft key on song info opens a new recording screen, which then shows the next
        // result.
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(RecordForm.class);
        Phone.waitFor(SongInfoCanvas.class, 40000);
        assertEquals(0x40A040, Phone.screen(70, 70, 0x40A040));
        assertEquals("Maria Quintela", Phone.text("songinfo", "artist"));
        assertEquals("Ventana al mar con luna llena y sin prisa", Phone.text("songinfo", "track"));

        Vector tags = TAGit.instance.getTagStore().loadTags();
        assertEquals(2, tags.size());
        // loadTags lists the newest tag first, so index 0 is song2's.
        TagRecord newest = (TagRecord) tags.elementAt(0), oldest = (TagRecord) tags.elementAt(1);
        assertEquals("Maria Quintela", newest.getTitle());
        assertEquals("Evening Tide", oldest.getPath());
        assertNull("song2 has no ringer", newest.getNotes());
        // Both tags' stored images load at a width of 64.
        assertEquals(64, TAGit.instance.getTagStore().loadImage(newest.getImageId()).getWidth());
        assertEquals(64, TAGit.instance.getTagStore().loadImage(oldest.getImageId()).getWidth());

        // The first answer's preload-id was stored; the second request sent it back, so the
        // server gave no new one to store.
        RecordStore preload = RecordStore.openRecordStore("preload", false);
        // The store holds exactly one record, the first answer's PL1.
        assertEquals(1, preload.getNumRecords());
        assertEquals("PL1", new String(preload.getRecord(1)));
        preload.closeRecordStore();
    }
}
