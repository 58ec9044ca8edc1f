/*
 * Plain holder for one standings line in the team package, with index, team name, games,
 * difference and points all stored as text exactly as passed in.
 */
package model.Team;

public class NewsRow {
    String Index;
    String TeamName;
    String Games;
    String Diff;
    String NumberOfPoints;

    /**
     * Unlike the rows in model.News, no value is converted here, so team names stay raw and no
     * icon address is derived.
     */
    public NewsRow(String index, String teamName, String games, String diff, String numberOfPoints) {
        Index = index;
        TeamName = teamName;
        Games = games;
        Diff = diff;
        NumberOfPoints = numberOfPoints;
    }

    public String getIndex() {
        return Index;
    }

    public void setIndex(String index) {
        Index = index;
    }

    public String getTeamName() {
        return TeamName;
    }

    public void setTeamName(String teamName) {
        TeamName = teamName;
    }

    public String getGames() {
        return Games;
    }

    public void setGames(String games) {
        Games = games;
    }

    public String getDiff() {
        return Diff;
    }

    public void setDiff(String diff) {
        Diff = diff;
    }

    public String getNumberOfPoints() {
        return NumberOfPoints;
    }

    public void setNumberOfPoints(String numberOfPoints) {
        NumberOfPoints = numberOfPoints;
    }
}
