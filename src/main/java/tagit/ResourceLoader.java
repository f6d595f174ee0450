/*
 * Reads the whole content of a Generic Connection Framework URL into a byte array, one byte at a
 * time.
 */
package tagit;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;

public final class ResourceLoader {
    /**
     * The app argument is not kept.
     */
    public ResourceLoader(TAGit app) {
    }

    /**
     * Returns null when opening or reading fails, printing the error instead of throwing it. In
     * finally the stream is closed before the connection, whatever happened.
     */
    public static byte[] readAll(String url) throws Exception {
        ContentConnection streamConnection = null;
        DataInputStream dataInputStream1 = null;
        byte[] data = null;
        try {
            streamConnection = (ContentConnection) Connector.open(url);
            dataInputStream1 = streamConnection.openDataInputStream();
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            for (int ch; (ch = dataInputStream1.read()) != -1;) {
                bout.write(ch);
            }
            data = bout.toByteArray();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            try {
                if (dataInputStream1 != null) {
                    dataInputStream1.close();
                }
                if (streamConnection != null) {
                    streamConnection.close();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return data;
    }
}
