package javax.microedition.media;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import javax.microedition.media.control.RecordControl;
import javax.microedition.media.control.VolumeControl;

/**
 * Stand-in for the phone's media system, put ahead of microemu-midp's Manager on the host's
 * classpath: this host has no microphone and no capture player. The capture device hears the WAV
 * file that the system property tagit.microphone names (without one it fails as a phone without
 * a microphone would), and one capture player holds it from its creation until it is closed;
 * the speaker takes the cues and plays nothing. Only the members that AudioRecorder and
 * RecordForm.playSound call.
 */
public final class Manager {

    private static Device capturing;

    public static Player createPlayer(String locator) throws IOException, MediaException {
        String microphone = System.getProperty("tagit.microphone");
        if (!locator.startsWith("capture://audio") || microphone == null || !new File(microphone).isFile()) {
            throw new MediaException("No capture device for " + locator);
        }
        if (capturing != null) {
            throw new MediaException("The capture device is in use");
        }
        capturing = new Device(new File(microphone));
        return capturing.player();
    }

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        return new Device(null).player();
    }

    /** One player with its controls: a capture device when it has a microphone, else a speaker. */
    private static final class Device implements InvocationHandler {
        private final File microphone;
        private OutputStream recordStream;
        private boolean recording;

        Device(File microphone) {
            this.microphone = microphone;
        }

        Player player() {
            return (Player) Proxy.newProxyInstance(Manager.class.getClassLoader(),
                    new Class[] {Player.class, RecordControl.class, VolumeControl.class}, this);
        }

        public Object invoke(Object player, Method method, Object[] args) throws IOException {
            String name = method.getName();
            if (name.equals("getControl")) {
                String control = (String) args[0];
                boolean given = control.endsWith("VolumeControl") || microphone != null && control.endsWith("RecordControl");
                return given ? player : null;
            } else if (name.equals("setRecordStream")) {
                recordStream = (OutputStream) args[0];
            } else if (name.equals("startRecord")) {
                recording = true;
            } else if (name.equals("commit") && recording) {
                recording = false;
                recordStream.write(Files.readAllBytes(microphone.toPath()));
            } else if (name.equals("setLevel")) {
                return args[0];
            } else if (name.equals("close") && capturing == this) {
                capturing = null;
            }
            // realize and start: nothing to prepare or play
            return null;
        }
    }
}
