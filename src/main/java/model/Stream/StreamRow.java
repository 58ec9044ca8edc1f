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

    public boolean isSubTeam() {
        return isSubTeam;
    }

    public void setSubTeam(boolean isSubTeam) {
        this.isSubTeam = isSubTeam;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
