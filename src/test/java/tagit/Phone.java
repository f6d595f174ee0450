package tagit;

import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

import stubserver.Server;

import com.brilavex.uilite.UiManager;

/**
 * Test host context around the started MIDlet: presses keys as the user does, waits for screens,
 * and records what the MIDlet hands to the platform instead of leaving the test JVM.
 */
final class Phone {
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;
    static int up, down, fire;

    /** URLs handed to platformRequest, in order. */
    static final Vector requests = new Vector();
    /** Set when the MIDlet notified its destruction. */
    static boolean quit;
    /** Application properties that a test puts in place of the JAD's. */
    static final Hashtable properties = new Hashtable();

    private static DisplayAccess display;
    private static DisplayComponent screen;

    /** Waits for the main menu with its UI file loaded and the splash over. */
    static MainMenu start() throws Exception {
        if (display == null) {
            final MicroEmulator host = MIDletBridge.getMicroEmulator();
            MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MicroEmulator.class.getClassLoader(),
                    new Class[] {MicroEmulator.class}, new InvocationHandler() {
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            String name = method.getName();
                            if (name.equals("platformRequest")) {
                                requests.addElement(args[0]);
                                return Boolean.FALSE;
                            }
                            if (name.equals("notifyDestroyed") || name.equals("destroyMIDletContext")) {
                                quit = true;
                                return null;
                            }
                            if (name.equals("getAppProperty") && properties.containsKey(args[0])) {
                                return properties.get(args[0]);
                            }
                            return method.invoke(host, args);
                        }
                    }));
            display = MIDletBridge.getMIDletAccess(TAGit.instance).getDisplayAccess();
            screen = ((EmulatorContext) field(host, "emulatorContext")).getDisplayComponent();
        }
        MainMenu menu = (MainMenu) waitFor(MainMenu.class);
        for (int i = 0; i < 200 && ((Boolean) field(menu, "introMode")).booleanValue(); i++) {
            Thread.sleep(50);
        }
        Canvas canvas = (Canvas) current();
        up = canvas.getKeyCode(Canvas.UP);
        down = canvas.getKeyCode(Canvas.DOWN);
        fire = canvas.getKeyCode(Canvas.FIRE);
        return menu;
    }

    /** Starts the stand-in server on the port of the JAD's URLs. */
    static Server server() throws Exception {
        int port = new URL(TAGit.instance.getRecognitionUrl()).getPort();
        Server server = new Server(port, new File("stubs/catalogue"), "310");
        server.start();
        return server;
    }

    /**
     * Serves one request and returns its address. The answer comes in two parts with a pause
     * between them, as a slow network sends it.
     */
    static String answerInTwoParts(final String first, final String second) throws IOException {
        final ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread() {
            public void run() {
                try {
                    Socket client = listener.accept();
                    BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
                    for (String line = request.readLine(); line != null && line.length() > 0; line = request.readLine()) {
                    }
                    OutputStream out = client.getOutputStream();
                    out.write(("HTTP/1.0 200 OK\r\nContent-Length: " + (first.length() + second.length()) + "\r\n\r\n" + first).getBytes());
                    out.flush();
                    Thread.sleep(300);
                    out.write(second.getBytes());
                    client.close();
                    listener.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
        return "http://localhost:" + listener.getLocalPort();
    }

    /** Points the stand-in microphone at a clip of stubs/clips, or takes it away. */
    static void microphone(String clip) {
        if (clip == null) {
            System.clearProperty("tagit.microphone");
        } else {
            System.setProperty("tagit.microphone", "stubs/clips/" + clip + ".wav");
        }
    }

    /** Waits for the recording screen's error and returns its code: 0 no match, 1 record, 2 network. */
    static int error(RecordForm form) throws Exception {
        for (int i = 0; i < 800 && !((Boolean) field(form, "showingError")).booleanValue(); i++) {
            Thread.sleep(50);
        }
        assertTrue("an error shows", ((Boolean) field(form, "showingError")).booleanValue());
        return ((Integer) field(form, "resultCode")).intValue();
    }

    /** Saves a tag from the server's answer to a recording of stubs/, parsed and stored as the program does. */
    static TagRecord saveSong(String recording) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(TAGit.instance.getRecognitionUrl() + "?preload=0").openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(Files.readAllBytes(new File("stubs/" + recording + ".wav").toPath()));
        String answer = new String(readAll(post.getInputStream()), "UTF-8");
        Method parse = RecognitionThread.class.getDeclaredMethod("parseResult", new Class[] {String.class});
        parse.setAccessible(true);
        TagRecord tag = (TagRecord) parse.invoke(new RecognitionThread(null, TAGit.instance), new Object[] {answer});
        TagStore store = TAGit.instance.getTagStore();
        assertTrue(store.saveTag(tag));
        store.loadTags();
        Thread.sleep(5);
        return tag;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1;) {
            bytes.write(b);
        }
        in.close();
        return bytes.toByteArray();
    }

    /** Opens the saved tags from the main menu, which looks for them each time it shows. */
    static MyIdsCanvas openSavedTags() throws Exception {
        press(RIGHT_SOFT);
        waitFor(RecordForm.class);
        press(RIGHT_SOFT);
        waitFor(MainMenu.class);
        press(LEFT_SOFT);
        press(fire);
        return (MyIdsCanvas) waitFor(MyIdsCanvas.class);
    }

    static Displayable current() {
        return display.getCurrent();
    }

    /** Presses and releases a key, and returns once the MIDlet has handled it. */
    static void press(int keyCode) throws InterruptedException {
        display.keyPressed(keyCode);
        display.keyReleased(keyCode);
        final boolean[] done = new boolean[1];
        display.getDisplay().callSerially(new Runnable() {
            public void run() {
                synchronized (done) {
                    done[0] = true;
                    done.notifyAll();
                }
            }
        });
        synchronized (done) {
            if (!done[0]) {
                done.wait(10000);
            }
        }
    }

    static Displayable waitFor(Class type) throws InterruptedException {
        return waitFor(type, 10000);
    }

    static Displayable waitFor(Class type, long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; !type.isInstance(current())
                && System.currentTimeMillis() < end;) {
            Thread.sleep(50);
        }
        assertTrue("expected " + type.getName() + ", showing " + current(), type.isInstance(current()));
        return current();
    }

    /** The phone's screen as the emulator last drew it. */
    static int[] screen() {
        Image image = screen.getDisplayImage();
        int[] pixels = new int[176 * 220];
        image.getRGB(pixels, 0, 176, 0, 0, 176, 220);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] &= 0xffffff;
        }
        return pixels;
    }

    /** The colour at x, y of the phone's screen once it shows the expected one, or after 5 s. */
    static int screen(int x, int y, int expected) throws InterruptedException {
        int seen = -1;
        for (int i = 0; i < 100 && seen != expected; i++) {
            Thread.sleep(i == 0 ? 0 : 50);
            seen = screen()[y * 176 + x];
        }
        return seen;
    }

    /** The text that an element of the UI file shows. */
    static String text(String screen, String element) throws Exception {
        return (String) ((Vector) field(UiManager.getInstance().getText(screen, element), "items")).elementAt(0);
    }

    /** A private value of the program's state, read where no member shows it. */
    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
