/*
 * Holds the metadata of one tagged item: artist, title and path fixed at construction, a creation
 * date string and timestamp, and optional fields such as album, genre, year, notes and lyrics set
 * afterwards.
 */
package tagit;

import java.util.Calendar;
import java.util.TimeZone;

public final class TagRecord {

    private int imageId;
    private String path;
    private String artist;
    private String title;
    private String comment;
    private String genre;
    private String album;
    private String year;
    private String date;
    private long timestamp;
    private int recordId;
    private Calendar calendar;
    private String notes;
    private String lyrics;

    /**
     * Record id and image id start at -1 as unset. Date and timestamp come from one Calendar
     * read here, so they always describe the same moment.
     */
    public TagRecord(String artist, String title, String path) {
        this.path = path;
        this.artist = artist;
        this.title = title;
        recordId = -1;
        imageId = -1;
        // Uses the device's default time zone, so the date string reflects local time.
        calendar = Calendar.getInstance(TimeZone.getDefault());
        date = formatDate();
        timestamp = calendar.getTime().getTime();
    }

    /**
     * Builds dd.mm.yy from the constructor's calendar; Calendar months count from 0, hence the +1.
     * Example: DAY_OF_MONTH 7 and MONTH 10 give "07.11." followed by the last two characters of
     * the year string.
     */
    private String formatDate() {
        //formatting date for presentation
        String d;
        String m;
        String y;
        int daInt = calendar.get(Calendar.MONTH) + 1;
        int dInt = calendar.get(Calendar.DAY_OF_MONTH);
        int yInt = calendar.get(Calendar.YEAR);
        //Day
        d = String.valueOf(dInt);
        if (dInt < 10) {
            d = "0" + d;
        }
        //Month
        m = String.valueOf(daInt);
        if (daInt < 10) {
            m = "0" + m;
        }
        //Year
        y = String.valueOf(yInt);
        y = y.substring(2);
        return d + "." + m + "." + y;
    }

    public final String getArtist() {
        return artist;
    }

    public final String getTitle() {
        return title;
    }

    public final String getPath() {
        return path;
    }

    public final int getRecordId() {
        return recordId;
    }

    public final String getDate() {
        return date;
    }

    /**
     * Replaces only the display string; the timestamp keeps the construction time.
     */
    public final void setDate(String d) {
        this.date = d;
    }

    /**
     * Until this is called, getRecordId returns -1.
     */
    public final void setRecordId(int t) {
        this.recordId = t;
    }

    /**
     * Milliseconds since the epoch, as returned by Date.getTime at construction.
     */
    public final long getTimestamp() {
        return timestamp;
    }

    public final void setComment(String c) {
        this.comment = c;
    }

    public final String getComment() {
        return comment;
    }

    public final void setGenre(String g) {
        this.genre = g;
    }

    public final String getGenre() {
        return genre;
    }

    public final void setNotes(String n) {
        this.notes = n;
    }

    public final String getNotes() {
        return notes;
    }

    public final void setAlbum(String a) {
        this.album = a;
    }

    public final String getAlbum() {
        return album;
    }

    /**
     * Until this is called, getImageId returns -1.
     */
    public final void setImageId(int s) {
        this.imageId = s;
    }

    public final int getImageId() {
        return imageId;
    }

    public final void setYear(String y) {
        this.year = y;
    }

    public final String getYear() {
        return year;
    }

    public final void setLyrics(String l) {
        this.lyrics = l;
    }

    public final String getLyrics() {
        return lyrics;
    }


}
