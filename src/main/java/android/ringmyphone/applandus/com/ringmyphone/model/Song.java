/*
 * Holds one tone as plain mutable fields with no checks. Each setter stores whatever it is given,
 * including null, and each getter returns the same reference. Until they are set, the numeric
 * fields read zero and the text and file fields read null.
 */
package android.ringmyphone.applandus.com.ringmyphone.model;

import com.parse.ParseFile;

/**
 * A tone: a row of the Parse class Song, or the built-in default.
 */
public class Song {

    private long id;
    private int state;
    private int group;
    private int type;
    private int source;
    private String artist;
    private String title;
    private String note;
    /**
     * Handle to the tone's audio. ToneDownloadTest finds the cached played copy by a file name
     * that starts with this file's name.
     */
    private ParseFile songFile;
    /**
     * ToneDownloadTest expects the picture to be saved in the app's files directory under this
     * file's name.
     */
    private ParseFile pictureFile;

    public void setId(long id) {
        this.id = id;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public ParseFile getSongFile() {
        return songFile;
    }

    public void setSongFile(ParseFile songFile) {
        this.songFile = songFile;
    }

    public ParseFile getPictureFile() {
        return pictureFile;
    }

    public void setPictureFile(ParseFile pictureFile) {
        this.pictureFile = pictureFile;
    }
}
