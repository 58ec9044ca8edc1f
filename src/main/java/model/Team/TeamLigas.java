/*
 * Holds a league id, a category id (catId) and a name, set by the constructor; nothing here checks
 * catId against any category.
 */
package model.Team;

public class TeamLigas {
    int id;
    int catId;
    String name;

    public TeamLigas(int id, int catId, String name) {
        this.id = id;
        this.catId = catId;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getCatId() {
        return catId;
    }

    public String getName() {
        return name;
    }
}
