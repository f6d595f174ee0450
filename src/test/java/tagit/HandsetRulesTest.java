/*
 * Checks how the MIDlet turns the handsetID application property into a bucket, and that bucket 4
 * reads a recognition answer that arrives in two parts. It also checks the mapping from the
 * platform locale to an index. Values put in Phone.properties replace the JAD's through the
 * proxied getAppProperty.
 */
package tagit;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.app.util.MIDletSystemProperties;

@RunWith(MidletRunner.class)
public class HandsetRulesTest {

    @Test
    public void handsetBucketBoundaries() throws Exception {
        Phone.start();
        // The bucket changes at 1, 70, 150 and 225, while 0 and 300 both give bucket 1.
        int[][] cases = {{0, 1}, {1, 2}, {69, 2}, {70, 3}, {149, 3}, {150, 4}, {224, 4}, {225, 5}, {299, 5}, {300, 1}};
        for (int i = 0; i < cases.length; i++) {
            Phone.properties.put("handsetID", String.valueOf(cases[i][0]));
            assertEquals("id " + cases[i][0], cases[i][1], TAGit.instance.getHandsetBucket());
        }
        // With the override removed, the JAD's handsetID of 120 applies, which falls in bucket 3.
        Phone.properties.remove("handsetID");
        assertEquals("the JAD's 120", 3, TAGit.instance.getHandsetBucket());
    }

    @Test
    public void bucket4ReadsARecognitionAnswerThatComesInTwoParts() throws Exception {
        Phone.start();
        Phone.properties.put("handsetID", "150");
        Phone.properties.put("DeviceId", "D1");
        Phone.properties.put("CarrierId", "C1");
        Phone.properties.put("UID", "U1");
        // The answer is split inside the TRACK_TITLE tag and its second part comes 300 ms later,
        // so "Song" only appears if both parts are joined before parsing.
        Phone.properties.put("recognitionURL",
                Phone.answerInTwoParts("<ARTIST>Ana</ARTIST><TRACK_TI", "TLE>Song</TRACK_TITLE>") + "/recognize");
        RecognitionThread recognition = new RecognitionThread(null, TAGit.instance);
        recognition.start(new byte[0]);
        // Polls every 50 ms for up to 5 s for the recognition result.
        for (int i = 0; i < 100 && recognition.getResult() == null; i++) {
            Thread.sleep(50);
        }
        assertEquals("Song", recognition.getResult().getPath());
    }

    @Test
    public void localeIndexBoundaries() {
        // "es" and "es-MX" give 1, "pt-BR" gives 2, and "en-US", "fr" and the three-letter "spa"
        // all give 0.
        String[][] cases = {{"es", "1"}, {"es-MX", "1"}, {"pt-BR", "2"}, {"en-US", "0"}, {"fr", "0"}, {"spa", "0"}};
        for (int i = 0; i < cases.length; i++) {
            MIDletSystemProperties.setProperty("microedition.locale", cases[i][0]);
            assertEquals(cases[i][0], Integer.parseInt(cases[i][1]), TAGit.getLocaleIndex());
        }
        // With no locale set, the index falls back to 0.
        MIDletSystemProperties.clearProperty("microedition.locale");
        assertEquals(0, TAGit.getLocaleIndex());
    }
}
