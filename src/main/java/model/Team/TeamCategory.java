/*
 * Pairs a numeric category id with its name; both are fixed by the constructor and read through
 * getters.
 */
package model.Team;

public class TeamCategory {
    int id;
    String name;

    public TeamCategory(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
