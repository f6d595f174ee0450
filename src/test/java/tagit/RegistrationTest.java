/*
 * Checks where DeviceRegistrar gets its device, carrier and UID values. In turn it uses the
 * server, then the MotoReg store with the server stopped, then the JAD properties with the store
 * deleted. Last it reads a registration answer that arrives in two parts. Each check compares
 * register's results with what is stored in MotoReg records 1 to 3.
 */
package tagit;

import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubserver.Server;

@RunWith(MidletRunner.class)
public class RegistrationTest {

    /**
     * Records 1, 2 and 3 hold device, carrier and UID, the same order register returns.
     */
    private static String[] stored() throws Exception {
        RecordStore store = RecordStore.openRecordStore("MotoReg", false);
        String[] ids = {new String(store.getRecord(1)), new String(store.getRecord(2)), new String(store.getRecord(3))};
        store.closeRecordStore();
        return ids;
    }

    /**
     * A fresh registrar each time, so every result comes from the server, the store or the
     * properties, never from an earlier call.
     */
    private static String[] register() {
        DeviceRegistrar registrar = new DeviceRegistrar(TAGit.instance);
        registrar.register();
        return new String[] {registrar.getDeviceId(), registrar.getCarrierId(), registrar.getUid()};
    }

    @Test
    public void serverThenStoreThenJadIds() throws Exception {
        Phone.start();
        String[] names = RecordStore.listRecordStores();
        // The start ran with no server, so registration stored nothing.
        assertFalse("the start could not reach a server", names != null && Arrays.asList(names).contains("MotoReg"));
        Server server = Phone.server();
        String[] fromServer = register();
        assertEquals("310", fromServer[1]);
        assertTrue(fromServer[2], fromServer[2].startsWith("U"));
        assertArrayEquals(fromServer, stored());

        server.stop();
        assertArrayEquals("read from the store without the server", fromServer, register());

        // The registrar closed the store, so it can be deleted.
        RecordStore.deleteRecordStore("MotoReg");
        // The server is stopped and the store deleted, so the JAD values set here are what
        // register returns and stores.
        Phone.properties.put("DeviceId", "D42");
        Phone.properties.put("CarrierId", "C7");
        Phone.properties.put("UID", "U9");
        String[] fromJad = {"D42", "C7", "U9"};
        assertArrayEquals(fromJad, register());
        assertArrayEquals(fromJad, stored());

        RecordStore.deleteRecordStore("MotoReg");
        Phone.properties.remove("UID");
        // The UID override is removed and the answer is split inside the carrier tag, so D5, C5
        // and U5 come back only if both parts are read.
        Phone.properties.put("MotoRegURL", Phone.answerInTwoParts("<registration><device>D5</device><carr",
                "ier>C5</carrier><uid>U5</uid></registration>") + "/register");
        assertArrayEquals("an answer that comes in two parts", new String[] {"D5", "C5", "U5"}, register());
    }
}
