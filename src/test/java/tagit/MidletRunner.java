package tagit;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.Statement;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;

/**
 * Starts the MIDlet from its JAD in MicroEmulator's headless host (in-memory record stores) and
 * runs the test class inside the MIDlet's own class loader, so the tests reach the program's
 * classes as the program joins them. Surefire gives each test class a JVM of its own. The
 * emulator instruments these classes with an old bytecode reader: no lambdas in tests.
 */
public final class MidletRunner extends BlockJUnit4ClassRunner {

    private static final String[] HOST_CLASSES = {"org.microemu.MIDletBridge", "org.microemu.MicroEmulator",
        "org.microemu.MIDletAccess", "org.microemu.MIDletContext", "org.microemu.DisplayAccess",
        "org.microemu.EmulatorContext", "org.microemu.DisplayComponent", "org.microemu.device.MutableImage",
        "org.microemu.app.util.MIDletSystemProperties", "stubserver.Server"};

    /** The test class as the MIDlet's class loader has it; the instrumenting drops annotations. */
    private final Class<?> midletSide;

    public MidletRunner(Class<?> testClass) throws Exception {
        super(testClass);
        midletSide = start(testClass);
    }

    protected Object createTest() throws Exception {
        return midletSide.getConstructor().newInstance();
    }

    protected Statement methodInvoker(final FrameworkMethod method, final Object test) {
        return new Statement() {
            public void evaluate() throws Throwable {
                try {
                    midletSide.getMethod(method.getName()).invoke(test);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        };
    }

    private static Class<?> start(Class<?> testClass) throws IOException, ClassNotFoundException {
        Map<String, String> jad = new LinkedHashMap<>();
        List<String> lines = new ArrayList<>(Files.readAllLines(Paths.get("src/main/jad/TAGit.jad")));
        Jad extra = testClass.getAnnotation(Jad.class);
        if (extra != null) {
            lines.addAll(Arrays.asList(extra.value()));
        }
        for (String line : lines) {
            int colon = line.indexOf(':');
            jad.put(line.substring(0, colon), line.substring(colon + 1).trim());
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : jad.entrySet()) {
            text.append(entry.getKey()).append(": ").append(entry.getValue()).append('\n');
        }
        File file = File.createTempFile("TAGit", ".jad");
        file.deleteOnExit();
        Files.write(file.toPath(), text.toString().getBytes("UTF-8"));
        Headless.main(new String[] {"--appclassloader", "delegating",
                "--appclasspath", "target/classes", "--appclasspath", "target/test-classes",
                "tagit.TAGit", "--propertiesjad", file.getPath()});
        MIDletClassLoader loader = (MIDletClassLoader) MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
        // The loader copies every class it can read; the tests share these with the host instead.
        for (int i = 0; i < HOST_CLASSES.length; i++) {
            loader.disableClassPreporcessing(HOST_CLASSES[i]);
        }
        return loader.loadClass(testClass.getName());
    }
}
