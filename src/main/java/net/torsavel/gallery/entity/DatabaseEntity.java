package net.torsavel.gallery.entity;

/**
 * One row of a DatabaseHelper table that keeps only an id and a path, such as an excluded folder.
 */
public class DatabaseEntity {

    private int id;
    private String path;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
