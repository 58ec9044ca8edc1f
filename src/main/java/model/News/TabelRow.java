/*
 * Holds one league table line as text: position, team name, games, difference, score, and an icon
 * address derived from a name.
 */
package model.News;

public class TabelRow {
    String position;
    String name;
    String icon;
    String games;
    String diff;
    String scores;

    public TabelRow(String position, String name, String icon, String games, String diff, String scores) {
        this.position = position;
        this.name = name;
        // Uses the same conversion as ResultsRow: spaces and slashes turn into %20 and .png is
        // appended, so "A B" gives "A%20B.png" after the base path. A null icon throws.
        this.icon = "http://teamsite.example/static/clubs/100x100/" +( icon.replaceAll(" ", "%20").replaceAll("/", "%20")+".png");
        this.games = games;
        this.diff = diff;
        this.scores = scores;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * Takes a complete address; nothing is prefixed or encoded here.
     */
    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getGames() {
        return games;
    }

    public void setGames(String games) {
        this.games = games;
    }

    public String getDiff() {
        return diff;
    }

    public void setDiff(String diff) {
        this.diff = diff;
    }

    public String getScores() {
        return scores;
    }

    public void setScores(String scores) {
        this.scores = scores;
    }
}
