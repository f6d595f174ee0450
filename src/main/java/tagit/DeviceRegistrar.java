/*
 * Obtains three identifiers, device, carrier and UID, for the running MIDlet and caches them in
 * RMS. register tries the record store first, then the MIDlet's application properties, then an
 * HTTP GET whose reply is parsed for device, carrier and uid tags. Values loaded from properties
 * or from the server are written back to the record store, so a later register normally stops at
 * the first step. Until a source succeeds, the getters return the constructor's placeholder.
 */
package tagit;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class DeviceRegistrar {
    static final String device_key = "DeviceId";
    static final String carrier_key = "CarrierId";
    static final String uid_key = "UID";

    private String deviceId;
    private String carrierId;
    private String uid;
    /**
     * Deadline shared by the wait and read loops in registerWithServer: 30 * 1000 = 30000 ms.
     */
    private long timeoutMillis = 30 * 1000;
    private MIDlet midlet;

    /**
     * Creates a registrar that retrieves and caches the Device Id, Carrier Id
     * and UID.
     * 
     * @param shazamMidlet
     *                Main MIDlet (used for retrieving properties to read the
     *                registration url)
     */
    public DeviceRegistrar(MIDlet shazamMidlet) {
        // All three identifiers start as the same placeholder, which registerWithServer compares
        // against before caching.
        midlet = shazamMidlet;
        deviceId = "xxxx";
        carrierId = "xxxx";
        uid = "xxxx";
    }
    
    public final String getDeviceId() {
        return deviceId;
    }

    public final String getCarrierId() {
        return carrierId;
    }

    public final String getUid() {
        return uid;
    }

    /**
     * Reads carrier, then UID, then device, and rejects null, empty or the literal "null". Each
     * field is assigned before it is checked, so a false return can leave earlier fields already
     * replaced. Only when all three pass are they saved, and the result of that save is returned;
     * any exception gives false.
     */
    private boolean loadFromAppProperties() {
        try {
            carrierId = midlet.getAppProperty(carrier_key);
            if ((carrierId == null) || (carrierId.equals(""))
                    || (carrierId.equals("null"))) {
                return false;
            }
            uid = midlet.getAppProperty(uid_key);
            if ((uid == null) || (uid.equals("")) || (uid.equals("null"))) {
                return false;
            }
            deviceId = midlet.getAppProperty(device_key);
            if ((deviceId == null) || (deviceId.equals(""))
                    || (deviceId.equals("null"))) {
                return false;
            }
            return saveToRecordStore();
        } catch (Exception e) {
            return false;
        }
    }

    private boolean loadFromRecordStore() {
        try {
            // With createIfNecessary false, opening throws when the store does not exist, and the
            // catch turns that into false.
            RecordStore rs = RecordStore.openRecordStore("MotoReg", false);
            if (rs == null) {
                return false;
            }
            // Record IDs 1, 2 and 3 hold device, carrier and UID, matching the order in which
            // saveToRecordStore adds them to a freshly created store.
            deviceId = new String(rs.getRecord(1));
            carrierId = new String(rs.getRecord(2));
            uid = new String(rs.getRecord(3));
            rs.closeRecordStore();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    private boolean saveToRecordStore() {
        RecordStore rs = null;
        try {
            try {
                // Deleting first makes the new store number its records from 1 again, so the three
                // adds below get IDs 1, 2 and 3. A store that does not exist is not an error.
                RecordStore.deleteRecordStore("MotoReg");
            } catch (RecordStoreNotFoundException rsnfe) {
            }
            rs = RecordStore.openRecordStore("MotoReg", true);
            if (rs == null) {
                return false;
            }
            rs.addRecord(deviceId.getBytes(), 0, deviceId.getBytes().length);
            rs.addRecord(carrierId.getBytes(), 0, carrierId.getBytes().length);
            rs.addRecord(uid.getBytes(), 0, uid.getBytes().length);
            rs.closeRecordStore();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * The URL comes from an application property, with a built-in default when it is unset, empty
     * or "null". deviceId is replaced by the platform's device.model property, or the literal
     * "null", before the request, and stays so unless the reply carries a device tag. Only an HTTP
     * 200 reply is read and parsed. An IOException ends the method with whatever fields were
     * already set.
     */
    private void registerWithServer() {
        HttpConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            String registrationUrl = midlet.getAppProperty("MotoRegURL");
            if ((registrationUrl == null) || (registrationUrl.equals(""))
                    || (registrationUrl.equals("null"))) {
                registrationUrl = "http://registration.example/register";
            }
            deviceId = System.getProperty("device.model");
            if ((deviceId == null) || (deviceId.equals(""))
                    || (deviceId.equals("null"))) {
                deviceId = "null";
            }
            conn = (HttpConnection) Connector.open(registrationUrl);
            conn.setRequestMethod("GET");
            // Add request headers
            conn.setRequestProperty("Content-Language", "en-US");
            conn.setRequestProperty("User-Agent", "MOT-" + deviceId + "/");
            // Content length
            byte[] servletData = new byte[0];
            // The body is empty, so the header is "0" and the write below sends no bytes.
            conn.setRequestProperty("Content-Length", Integer
                    .toString(servletData.length));
            // Write parameters to the request
            out = conn.openOutputStream();
            out.write(servletData);
            out.close();
            int response = conn.getResponseCode();

            if (response == HttpConnection.HTTP_OK) {
                in = conn.openInputStream();
                String result = "";
                int responsebytes = 0;
                // Both loops share one 30 s deadline measured from this start time. Reading ends
                // at the end of the response or once the closing registration tag has arrived.
                long start = System.currentTimeMillis();
                // wait for server response
                while (in.available() == 0) {
                    // If the deadline passes while waiting, the read loop below breaks on its
                    // first chunk without appending it, so result stays empty and no field is
                    // parsed.
                    if (System.currentTimeMillis() - start >= timeoutMillis) {
                        break;
                    }
                    try {
                        Thread.sleep(10);
                    } catch (Exception e) {
                    }
                }
                byte[] chunk = new byte[256];
                while ((responsebytes = in.read(chunk, 0, chunk.length)) != -1) {
                    if (System.currentTimeMillis() - start >= timeoutMillis) {
                        break;
                    }
                    result += new String(chunk, 0, responsebytes);
                    if ((result.indexOf("</ShazamRegistration>") != -1)) {
                        break;
                    }
                }

                // parse the registration info
                int startpos = 0;
                int endpos = 0;
                // Each value is the text between the first opening tag and the first closing tag
                // of its kind; for example "<uid>42</uid>" sets uid to "42". A missing tag leaves
                // that field unchanged.
                if (((startpos = result.indexOf("<device>")) != -1)
                        && ((endpos = result.indexOf("</device>")) != -1)) {
                    deviceId = result.substring(startpos + "<device>".length(),
                            endpos);
                }
                if (((startpos = result.indexOf("<carrier>")) != -1)
                        && ((endpos = result.indexOf("</carrier>")) != -1)) {
                    carrierId = result.substring(
                            startpos + "<carrier>".length(), endpos);
                }
                if (((startpos = result.indexOf("<uid>")) != -1)
                        && ((endpos = result.indexOf("</uid>")) != -1)) {
                    uid = result.substring(startpos + "<uid>".length(), endpos);
                }
                // Only deviceId and carrierId are compared with the placeholder, so uid may still
                // be the placeholder when the values are saved.
                if (!deviceId.equals("xxxx") && !carrierId.equals("xxxx")) {
                    saveToRecordStore();
                }
            }
        } catch (IOException e) {
        } finally {
            // Closes output, input, then the connection; any exception while closing is ignored.
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception ex) {
            }
            out = null;
            in = null;
            conn = null;
        }
    }

    /**
     * Loads the Device ID, Carrier ID and UID from the record store, then from
     * the application properties, and otherwise requests them from the
     * registration server and caches them.
     */
    public final void register() {
        // A loadable store takes precedence over the application properties, which are read only
        // when no store can be loaded.
        if (loadFromRecordStore()) {
            return;
        }
        if (loadFromAppProperties()) {
            return;
        }
        // Reached only when neither the store nor the properties give a complete set; the server's
        // reply may still leave fields at the placeholder.
        registerWithServer();
    }
}
