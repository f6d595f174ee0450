/*
 * Checks the tag store's rules directly: at most ten tags, and the oldest tag is dropped together
 * with its image record when an eleventh is saved. It also checks newest-first loading and the
 * removal of a tag together with its image. Tags saved without art get no image record and show
 * the grey no-art image on the song info screen.
 */
package tagit;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class TagStoreRulesTest {

    private static TagRecord save(TagStore store, int i, String art) throws Exception {
        // Puts at least 5 ms between the creation of consecutive tags.
        Thread.sleep(5);
        TagRecord tag = new TagRecord("Album", "Artist " + i, "Track " + i);
        // With the art URL set through setComment, each save adds one image record, as the counts
        // below show.
        tag.setComment(art);
        assertTrue(store.saveTag(tag));
        // as the song info screen does after each save
        store.loadTags();
        return tag;
    }

    @Test
    public void tenTagsAtMostRemovalAndTagsWithoutArt() throws Exception {
        Phone.server();
        Phone.start();
        TagStore store = TAGit.instance.getTagStore();
        // Turns the recognition URL into the server's art URL for song3.png.
        String art = TAGit.instance.getRecognitionUrl().replace("/recognize", "/art/song3.png");
        RecordStore tags = RecordStore.openRecordStore("TagStore", false);
        RecordStore images = RecordStore.openRecordStore("ImageStore", false);
        TagRecord oldest = save(store, 0, art);
        for (int i = 1; i < 10; i++) {
            save(store, i, art);
        }
        assertEquals(10, images.getNumRecords());
        // The eleventh save keeps both stores at ten, because the oldest tag and its image record
        // are removed.
        TagRecord newest = save(store, 10, art);
        assertEquals(10, tags.getNumRecords());
        assertEquals(10, images.getNumRecords());
        try {
            // getRecord on the removed image's id is expected to throw InvalidRecordIDException.
            images.getRecord(oldest.getImageId());
            fail("the oldest tag's image stays");
        } catch (InvalidRecordIDException expected) {
        }
        Vector list = store.loadTags();
        assertEquals("Track 10", ((TagRecord) list.elementAt(0)).getPath());
        assertEquals("Track 1", ((TagRecord) list.elementAt(9)).getPath());

        store.removeTag(newest.getRecordId());
        assertEquals(9, tags.getNumRecords());
        assertEquals(9, images.getNumRecords());
        assertEquals("Track 9", ((TagRecord) store.loadTags().elementAt(0)).getPath());
        // Removes Track 9 as well, leaving eight tags and eight images.
        store.removeTag(((TagRecord) store.loadTags().elementAt(0)).getRecordId());

        TagRecord bare = new TagRecord(null, "No Art", "Bare");
        assertTrue(store.saveTag(bare));
        // An imageId of -1 marks a tag without an image record, and the image count stays at
        // eight.
        assertEquals(-1, bare.getImageId());
        assertEquals(8, images.getNumRecords());
        Thread.sleep(5);
        // Two saves with no load between them still come back newest first.
        assertTrue(store.saveTag(new TagRecord(null, "Later", "Later")));
        list = store.loadTags();
        assertEquals("two new tags in one load, newest first", "Later", ((TagRecord) list.elementAt(0)).getPath());
        assertEquals("Bare", ((TagRecord) list.elementAt(1)).getPath());
        SongInfoCanvas info = TAGit.instance.getTagScreen();
        // setTag and resetView run before the canvas is made current.
        info.setTag(bare);
        info.resetView();
        TAGit.instance.display.setCurrent(info);
        Phone.waitFor(SongInfoCanvas.class);
        // The grey no-art image is expected at (70, 70), the point where song info shows album
        // art.
        assertEquals("the no-art image", 0xCCCCCC, Phone.screen(70, 70, 0xCCCCCC));
    }
}
