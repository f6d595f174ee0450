/*
 * Forces each error of the recording screen in turn and reads its code through Phone.error. The
 * cases are a missing microphone, a clip file removed mid-recording, a clip the catalogue does not
 * match, and a stopped server. Afterwards no tag has been saved, and the right soft key leaves the
 * error for the main menu.
 */
package tagit;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubserver.Server;

@RunWith(MidletRunner.class)
public class IdentifyErrorsTest {

    @Test
    public void errorScreensAndTheirSoftKeys() throws Exception {
        Server server = Phone.server();
        MainMenu menu = Phone.start();
        // With the microphone property cleared, opening the recording screen ends in the record
        // error, code 1.
        Phone.microphone(null);
        Phone.press(Phone.RIGHT_SOFT);
        RecordForm form = (RecordForm) Phone.waitFor(RecordForm.class);
        assertEquals("no microphone: record error", 1, Phone.error(form));

        File lost = File.createTempFile("microphone", ".wav");
        Files.copy(new File("stubs/clips/song1.wav").toPath(), lost.toPath(), StandardCopyOption.REPLACE_EXISTING);
        System.setProperty("tagit.microphone", lost.getPath());
        Phone.press(Phone.LEFT_SOFT);
        // Waits up to 10 s for the recorder to reach state 1 before the clip file is deleted
        // underneath it.
        for (int i = 0; i < 200; i++) {
            AudioRecorder recorder = (AudioRecorder) Phone.field(form, "recorder");
            if (recorder != null && recorder.getState() == 1) {
                break;
            }
            Thread.sleep(50);
        }
        assertTrue(lost.delete());
        assertEquals("the microphone lost while recording: record error", 1, Phone.error(form));

        Phone.microphone("unknown");
        Phone.press(Phone.LEFT_SOFT);
        assertEquals("the microphone was let go: a tune not in the catalogue, no match", 0, Phone.error(form));

        // With the server stopped, recognition gives the network error, code 2.
        server.stop();
        Phone.microphone("song1");
        Phone.press(Phone.LEFT_SOFT);
        assertEquals("no server: network error", 2, Phone.error(form));
        // None of the failed attempts left a saved tag.
        assertEquals(0, TAGit.instance.getTagStore().loadTags().size());

        Phone.press(Phone.RIGHT_SOFT);
        assertSame(menu, Phone.waitFor(MainMenu.class));
    }
}
