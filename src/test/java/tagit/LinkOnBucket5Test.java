/*
 * With the JAD's handsetID set to 250, which falls in bucket 5 by the ranges in HandsetRulesTest,
 * fire on a saved song requests its ringer link. The link is built from the recognition URL, and
 * the MIDlet then quits.
 */
package tagit;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@Jad("handsetID: 250")
@RunWith(MidletRunner.class)
public class LinkOnBucket5Test {

    @Test
    public void bucket5QuitsAfterALink() throws Exception {
        Phone.server();
        Phone.start();
        Phone.saveSong("clips/song1");
        Phone.openSavedTags();
        Phone.press(Phone.fire);
        Phone.waitFor(SongInfoCanvas.class);
        String ringer = TAGit.instance.getRecognitionUrl().replace("/recognize", "/ringer/song1");
        Phone.press(Phone.fire);
        assertEquals(ringer, Phone.requests.lastElement());
        assertTrue(Phone.quit);
    }
}
