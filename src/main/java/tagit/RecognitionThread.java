/*
 * Recognises recorded audio on a background thread: start stores the recording and spawns a thread
 * whose run calls recognize, which builds a query URL from the handset, owner, stored preload-id
 * and DeviceRegistrar values, posts the raw audio over HTTP, reads the reply and parses its tagged
 * fields into a TagRecord. Progress is published as an integer state that callers poll through
 * getState, with 6 marking failure and making the read and parse steps return null. A preload-id
 * header in a reply is saved to the RMS store "preload" and sent back as a query parameter on
 * later requests.
 */
package tagit;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.rms.RecordStore;

public final class RecognitionThread implements Runnable{

    /**
     * Replaced in the constructor by the value from midlet.getHandsetId().
     */
    private String handsetId = "69";
    private String ownerId;
    /**
     * Filled by parseResult from the SUBSCRIPTION element; this is separate from the preload-id
     * kept in RMS.
     */
    private String preload = null;

    /**
     * Progress code: 0 when started, 4 while posting and reading, 5 after a finished parse or
     * recognize, 6 on any failure.
     */
    private int state;
    private Thread worker;
    private TAGit app;
    private TagRecord result;
    private byte[] audio;

    public RecognitionThread(RecordForm form, TAGit midlet)
    {
        // Both ids are read once here, so every request made by this instance uses the same
        // values.
        this.app = midlet;

        this.ownerId = midlet.getCarrierDeviceId();
        this.handsetId = midlet.getHandsetId();
    }

    public final void start(byte[] recording)
    {
        this.audio = recording;
        // Each call creates a new thread; the state is reset to 0 before the thread starts so a
        // poller never sees the previous run's state.
        worker = new Thread(this);
        setState(0);
        worker.start();
    }

    public final void stop()
    {
        // Only clears references; a running thread is not interrupted. If this runs before run
        // reads audio, the null recording makes postAudio's catch set state 6.
        this.worker = null;
        this.audio = null;
    }

    /**
     * Perform recognition in background
     */
    public final void run()
    {
        try
        {
            // The instance monitor is held for the whole network round trip.
            synchronized (this)
            {
                this.result = recognize(this.audio);

            }
        }
        catch (Exception e)
        {
            // Exceptions escaping recognize, for example from DeviceRegistrar, are only logged,
            // and result keeps its earlier value.
            System.out.println("Exception handling HTTP! "+e.getMessage());
            e.printStackTrace();
        }
    }

    public final TagRecord getResult()
    {
        // Null until recognize returns, and also null when posting, reading or parsing failed.
        return result;

    }

    private TagRecord recognize(byte[] recording)
    {
        DeviceRegistrar reg = null;
        // Ids are appended as they are, without URL encoding, after the base returned by
        // app.getRecognitionUrl().
        String recognitionUrl = app.getRecognitionUrl() + "?id=" + handsetId + "&ownerIdentifier="+ownerId+"&ph=1111111111";

        String loadedPreload;
        // preload is embedded in url for post
        if((loadedPreload = readPreload())!="")
        {
            // Adds the stored preload-id as a query parameter.
            recognitionUrl += "&preload=" + loadedPreload;
        }

        // add carrier and device data
        reg = new DeviceRegistrar(app);
        // register must run before getCarrierId, getDeviceId and getUid are read on the next line.
        reg.register();

        String urlMotData = recognitionUrl + "&MotoCarrierId=" + reg.getCarrierId()+ "&MotoDeviceId="+reg.getDeviceId()+"&MotoUID="+reg.getUid();

        // State 4 covers both posting the audio and reading the reply.
        setState(4);
        TagRecord recognitionResult = postAudio(urlMotData, recording);
        setState(5);

        System.out.println("Done with recognition, returning.");
        return recognitionResult;
    }

    public final void setState(int s)
    {
        this.state = s;

    }

    public final int getState()
    {
        return this.state;

    }

    /**
     * Send audio data to server for recognition, read server response and return result
     * @param url recognition url
     * @param payload recorded audio
     * @return the parsed result, or null on error
     */
    private TagRecord postAudio(String url, byte[] payload)
    {
        HttpConnection conn = null;
        // The payload is copied to the connection in 512-byte chunks; a 1300-byte recording is
        // written as 512, 512 and 276 bytes.
        byte[] buf = new byte[512];
        InputStream in = null;
        OutputStream out = null;
        try
        {
            in = new ByteArrayInputStream(payload);

            // All parameters travel in the URL, so the POST body is only the audio bytes.
            conn = (HttpConnection) Connector.open(url);
            conn.setRequestMethod(HttpConnection.POST);

            conn.setRequestProperty("Content-type", "application/octet-stream");
            out = conn.openOutputStream();

            int l;
            while ((l = in.read(buf)) != -1)
            {
                out.write(buf, 0, l);
            }

        }
        catch (Exception e)
        {
            // connection failed
            this.setState(6);
        }
        finally
        {
            // Close errors are ignored so that reading the reply still goes ahead.
            try
            {
                if(out!=null)
                {
                    out.close();
                }

                if(in!=null){
                    in.close();

                }

            }
            catch (Exception e)
            {
            }
        }

        System.out.println("Done writing... starting reading.");
        // The connection is still open here; readResponse reads the reply and closes it. If
        // opening failed, conn is null and readResponse's catch sets state 6.
        return readResponse(conn);

    }

    /**
     * Read preload-id from RMS
     * @return the stored preload-id, or an empty string if none could be read
     */
    private static String readPreload()
    {
        try{

            // false means the store is not created; if it does not exist the exception path
            // returns the empty string. Only record 1 is read.
            RecordStore preload = RecordStore.openRecordStore("preload", false);
            byte [] preloadBytes = preload.getRecord(1);
            preload.closeRecordStore();

            String preloadStr = "";
            for (int i = 0; i < preloadBytes.length; i++)
            {
                // Each byte becomes one char, which suits single-byte ASCII ids.
                preloadStr += (char) preloadBytes[i];
            }

            return preloadStr;
        }
        catch (Exception e) {
            return "";
        }
    }

    /**
     * Parse xml result from tag server
     * @param response server response text
     * @return the parsed record, or null on error
     */
    private TagRecord parseResult(String response)
    {
        final String albumOpenTag = "<ALBUM>";
        final String albumCloseTag = "</ALBUM>";

        final String artistOpenTag = "<ARTIST>";
        final String artistCloseTag = "</ARTIST>";

        final String trackOpenTag = "<TRACK_TITLE>";
        final String trackCloseTag = "</TRACK_TITLE>";

        final String albumArtOpenTag = "<ALBUM_ART>";
        final String albumArtCloseTag = "</ALBUM_ART>";

        final String subscriptionOpenTag = "<SUBSCRIPTION>";
        final String subscriptionCloseTag = "</SUBSCRIPTION>";

        final String wallpaperOpenTag = "<WALLPAPER>";
        final String wallpaperCloseTag = "</WALLPAPER>";

        final String ringerOpenTag = "<RINGER>";
        final String ringerCloseTag = "</RINGER>";


        final String smsOpenTag = "<SMS_MESSAGE>";
        final String smsCloseTag = "</SMS_MESSAGE>";

        final String recommendsOpenTag = "<RECOMMEND>";
        final String recommendsCloseTag = "</RECOMMEND>";

        String album = null;
        String artist = null;
        String track = null;
        String imgUrl = null;
        String wallpaperUrl = null;
        String ringerUrl = null;
        String smsMessage = null;
        String embeddedAd = null;

        TagRecord rec = null;

        try{
            // Parse album, artist and track title

            int open, close;

            // Each field is taken between the first opening tag and the first closing tag; for
            // "<ALBUM>X</ALBUM>" open is 0, 0+7=7 and close is 8, giving "X". A closing tag before
            // its opening tag makes substring throw, which ends in state 6 and null.
            open = response.indexOf(albumOpenTag);
            close = response.indexOf(albumCloseTag);
            if (open != -1 && close != -1) {
                album = response.substring(open+albumOpenTag.length(), close);
            }

            open = response.indexOf(artistOpenTag);
            close = response.indexOf(artistCloseTag);
            if (open != -1 && close != -1) {
                artist = response.substring(open+artistOpenTag.length(), close);
            }

            open = response.indexOf(trackOpenTag);
            close = response.indexOf(trackCloseTag);
            if (open != -1 && close != -1) {
                track = response.substring(open+trackOpenTag.length(), close);
            }

            // The record is built even when all three fields are absent and left null.
            rec = new TagRecord(album, artist, track);

            // parse img url
            open = response.indexOf(albumArtOpenTag);
            close = response.indexOf(albumArtCloseTag);
            if (open != -1 && close != -1)
            {
                imgUrl = response.substring(open+albumArtOpenTag.length(), close);
                // Album art URL is kept through setComment.
                rec.setComment(imgUrl);
            }

            // parse Subscription url
            open = response.indexOf(subscriptionOpenTag);
            close = response.indexOf(subscriptionCloseTag);
            if (open != -1 && close != -1) {
                // The SUBSCRIPTION text is stored both in the preload field and, through
                // setLyrics, in the record.
                preload = response.substring(open
                        + subscriptionOpenTag.length(), close);
                // Preload url is set as lyric
                rec.setLyrics(preload);
            }

            open = response.indexOf(wallpaperOpenTag);
            close = response.indexOf(wallpaperCloseTag);
            if (open != -1 && close != -1)
            {
                wallpaperUrl = response.substring(
                        open + wallpaperOpenTag.length(), close);
                // The literal text "null" from the server is turned into a real null before
                // setGenre.
                if (wallpaperUrl.compareTo("null") == 0) {
                    wallpaperUrl = null;
                }
                rec.setGenre(wallpaperUrl);
            }

            open = response.indexOf(ringerOpenTag);
            close = response.indexOf(ringerCloseTag);
            if (open != -1 && close != -1) {
                ringerUrl = response.substring(open
                        + ringerOpenTag.length(), close);
                if (ringerUrl.compareTo("null") == 0) {
                    ringerUrl = null;
                }
                // Ringer URL is kept through setNotes.
                rec.setNotes(ringerUrl);
            }

            open = response.indexOf(recommendsOpenTag);
            close = response.indexOf(recommendsCloseTag);
            if (open != -1 && close != -1) {
                embeddedAd = response.substring(open
                        + recommendsOpenTag.length(), close);
                if (embeddedAd.compareTo("null") == 0) {
                    embeddedAd = null;
                }
                // RECOMMEND text is passed to setAlbum.
                rec.setAlbum(embeddedAd);
            }

            open = response.indexOf(smsOpenTag);
            close = response.indexOf(smsCloseTag);
            if (open != -1 && close != -1) {
                smsMessage = response.substring(open
                        + smsOpenTag.length(), close);
                if (smsMessage.compareTo("null") == 0) {
                    smsMessage = null;
                }
                // SMS text is kept through setYear.
                rec.setYear(smsMessage);
            }


            // State 5 marks a parse that finished without an exception.
            this.setState(5);
        }
        catch (Exception e) {
            this.setState(6);

        }

        // Only an exception in the block above leads to null here.
        if (this.getState() == 6) {
            return null;
        }else {
            return rec;
        }
    }

    /**
     * Read the HTTP response from server
     * @param httpConn connection the audio was posted on
     * @return the parsed result, or null on error
     */
    private TagRecord readResponse(HttpConnection httpConn)
    {
        String fullResponse = "";
        InputStream recognizedInputStream = null;
        byte [] recognizedBuffer = new byte[1024];
        try {
            System.out.println("Read 1");
            String postResponse = null;
            // The header is handled before the body is opened; if it cannot be stored, the error
            // screen is shown and no body is read.
            if ((postResponse = httpConn.getHeaderField("preload-id")) != null) {
                if (!storePreload(postResponse)) {
                    System.out.println("Preload error.");
                    // preload record store doesn't stick
                    app.showError();
                    this.setState(6);
                    return null;
                }
            }
            System.out.println("Read: open input stream.");
            recognizedInputStream = httpConn.openInputStream();
            // Bucket 4 reads byte by byte to the end of the stream.
            if (app.getHandsetBucket() != 4) {
                System.out.println("Start non-LG read.");
                int numberOfBytesRead = 0;
                while ((numberOfBytesRead = recognizedInputStream.read(recognizedBuffer)) != -1) {
                    // Each chunk is decoded on its own, so a multi-byte character split across two
                    // reads is decoded in two halves.
                    String responseChunk = new String(recognizedBuffer, 0,
                            numberOfBytesRead);
                    fullResponse += responseChunk;
                }
            } else {
                // Read until the end of the stream
                System.out.println("Start LG read.");
                int oneByte;
                while ((oneByte = recognizedInputStream.read()) != -1) {
                    fullResponse += (char) oneByte;
                }
            }
        } catch (Exception e) {
            System.out.println("Exception :( " + e.getMessage());
            e.printStackTrace();
            // http exception
            this.setState(6);
        } finally {
            System.out.println("Close connection");
            try {
                // Stream and connection are closed here on success and failure alike, and close
                // errors are ignored.
                if (recognizedInputStream != null) {
                    recognizedInputStream.close();
                }

                if(httpConn!=null)
                {
                    httpConn.close();
                }
            } catch (Exception e) {
            }
        }

        System.out.println("Done reading.");
        // State 6 may come from this read or from the earlier post, since the state persists
        // between the two steps.
        if (this.getState() == 6) {
            System.out.println("HTTP Exception!");
            return null;
        } else {
            System.out.println("We think we are returning good data.");
            return parseResult(fullResponse);
        }
    }

    /**
     * Write preload-id to RMS
     * @param preload preload-id sent by the server
     * @return true if the record was stored
     */
    private static boolean storePreload(String preload)
    {
        try{

            // true creates the store if it does not exist yet.
            RecordStore preloadRecords = RecordStore.openRecordStore("preload",
                    true);

            // getBytes uses the platform default encoding, and readPreload turns the bytes back
            // one char per byte.
            byte[] newPreload = preload.getBytes();
            // Record 1, which readPreload reads, takes the newest preload-id.
            if (preloadRecords.getNumRecords() > 0)
                preloadRecords.setRecord(1, newPreload, 0, newPreload.length);
            else
                preloadRecords.addRecord(newPreload, 0, newPreload.length);
            preloadRecords.closeRecordStore();
            // false from a failed open or write makes readResponse abort with state 6.
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

}
