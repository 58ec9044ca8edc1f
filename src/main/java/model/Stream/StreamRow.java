/*
 * Holds a sub-team flag, a name and an id, all set by the constructor; only the id has a getter.
 */
package model.Stream;

public class StreamRow {
    boolean isSubTeam;
    String name;
    String id;

    public StreamRow(boolean isSubTeam, String name, String id) {
        this.isSubTeam = isSubTeam;
        this.name = name;
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
