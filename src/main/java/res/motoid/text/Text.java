/*
 * Supplies a fixed table of user-interface strings, each row pairing a lookup key with the text to
 * display, and hands that whole table to the superclass whenever an instance is built.
 */
package res.motoid.text;

import shazam.Dungeness;

import unnamed.ck;

public class Text extends ck {
    /**
     * Each row holds exactly two entries, key first and text second, and every key shown is
     * distinct; an embedded newline breaks the text across display lines. The table is built once
     * during class initialization, so the value concatenated from Dungeness into the last row is
     * fixed at that moment.
     */
    public static final String[][] STRINGS = {
            {"LISTEN", "Listen"},
            {"OPTIONS", "Options"},
            {"NEAR_SPEAKER", "For best results\nplease put phone\nnear the speaker."},
            {"BROWSE", "Browse Songs"},
            {"HELP", "Help"},
            {"EXIT", "Exit"},
            {"LISTENING", "Listening..."},
            {"CANCEL", "Cancel"},
            {"SONG_LIST", "Song List"},
            {"SONG_LABEL", "Song:"},
            {"ARTIST_LABEL", "Artist:"},
            {"NEW", "New"},
            {"DELETE", "Delete"},
            {"ANALYSING", "Analysing!"},
            {"CONTENT", "Content Available!"},
            {"GET_RINGTONE", "Get Ringtone"},
            {"GET_WALLPAPER", "Get Wallpaper"},
            {"NO_MATCH", "Sorry, no match."},
            {"INIT_ERROR", "Could not obtain required resources."},
            {"NETWORK_ERROR", "Sorry, network error."},
            {"MEMORY_ERROR", "Error, Out of Memory. Please exit MotoID and free up some memory on your phone."},
            {"TAG_NOT_SAVED", "Warning, Low Memory. Track details not saved."},
            {"RECORD_ERROR", "Sorry, record error."},
            {"AGAIN", "Try again?"},
            {"CONFIRM_EXIT", "Are you sure you want to exit MotoID?"},
            {"YES", "Yes"},
            {"NO", "No"},
            {"OK", "OK"},
            {"ID", "ID a song!"},
            {"ABOUT", "About"},
            {"UPGRADE", "Upgrade"},
            {"SELECT", "Select"},
            {"BACK", "Back"},
            {"TAGGED_ON", "ID on"},
            {"AT", "at"},
            {"HELP_ID", "Press LISTEN or NEW to ID a song! For the best results, place the phone as close to the music as possible. MotoID will listen, analyse, then display the results!"},
            {"HELP_BROWSE", "The BROWSE SONGS option brings you to the SONG LIST. From here you can manage your IDs."},
            {"HELP_ABOUT", "MotoID version "+Dungeness.e+"\n\nPowered by\nShazam Entertainment Ltd.\n\nFresh for 2007"}
    };

    /**
     * Passes the shared static array reference rather than building a new table, so every instance
     * is constructed from the same rows.
     */
    public Text() {
        super(STRINGS);
    }
}
