/*
 * Holds one video's folder, file path, thumbnail, size and taken date as plain fields that are set
 * one at a time. Nothing is checked or derived, so a field that was never set stays null or 0.
 */
package sytelio.videoplayer;

/**
 * One video row read from MediaStore.
 */
public class Model_Video {

    private String folder;
    private String path;
    private String thumbnail;
    private long size;
    private long taken_date;

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getTaken_date() {
        return taken_date;
    }

    public void setTaken_date(long taken_date) {
        this.taken_date = taken_date;
    }
}
