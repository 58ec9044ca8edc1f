/*
 * Holds one match result for display: a date, two team names, two counts kept as text, and two
 * icon addresses that the constructor builds from raw team names. Apart from that conversion,
 * every member only stores and returns values.
 */
package model.News;

public class ResultsRow {
    String date;
    String iconCommandOne;
    String iconCommandTwo;
    String nameOne;
    String nameTwo;
    String countOne;
    String countTwo;
    /**
     * The constructor does not set this, so it stays empty until a caller assigns it directly.
     */
    public String gID = "";

    public ResultsRow(String date, String iconCommandOne, String iconCommandTwo, String nameOne, String nameTwo, String countOne, String countTwo) {
        this.date = date;
        // Spaces and slashes both become %20 before the base path and the .png suffix are added.
        // For example, "SG A/B 2" ends as "SG%20A%20B%202.png". A null name throws here.
        this.iconCommandOne ="http://teamsite.example/static/clubs/100x100/" +( iconCommandOne.replaceAll(" ", "%20").replaceAll("/", "%20")+".png");
        this.iconCommandTwo ="http://teamsite.example/static/clubs/100x100/" +( iconCommandTwo.replaceAll(" ", "%20").replaceAll("/", "%20")+".png");
        this.nameOne = nameOne;
        this.nameTwo = nameTwo;
        this.countOne = countOne;
        this.countTwo = countTwo;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getIconCommandOne() {
        return iconCommandOne;
    }

    /**
     * Stores the value as given, without the prefix or encoding that the constructor applies.
     */
    public void setIconCommandOne(String iconCommandOne) {
        this.iconCommandOne = iconCommandOne;
    }

    public String getIconCommandTwo() {
        return iconCommandTwo;
    }

    public void setIconCommandTwo(String iconCommandTwo) {
        this.iconCommandTwo = iconCommandTwo;
    }

    public String getNameOne() {
        return nameOne;
    }

    public void setNameOne(String nameOne) {
        this.nameOne = nameOne;
    }

    public String getNameTwo() {
        return nameTwo;
    }

    public void setNameTwo(String nameTwo) {
        this.nameTwo = nameTwo;
    }

    public String getCountOne() {
        return countOne;
    }

    public void setCountOne(String countOne) {
        this.countOne = countOne;
    }

    public String getCountTwo() {
        return countTwo;
    }

    public void setCountTwo(String countTwo) {
        this.countTwo = countTwo;
    }
}
