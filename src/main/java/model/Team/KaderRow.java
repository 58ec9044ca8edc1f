/*
 * Holds one squad row as plain strings. The constructor sets logo, photo, number, name and
 * birthday. Height, sponsor, internationals, inTeam and nationality stay null until their setters
 * run, so readers must handle null for any value not yet filled in. Values are stored exactly as
 * passed, with no parsing or checking, and the logo has no getter.
 */
package model.Team;

public class KaderRow {
    String logo;
    String photo;
    String number;
    String name;
    String birthday;
    String height;
    String sponsor;
    String internationals;
    String inTeam;
    String nationality;

    public KaderRow(String logo, String photo, String number, String name, String birthday) {
        this.logo = logo;
        this.photo = photo;
        this.number = number;
        this.name = name;
        this.birthday = birthday;
    }

    public String getPhoto() {
        return photo;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public String getBirthday() {
        return birthday;
    }

    /**
     * Returns null unless setHeight was called after construction.
     */
    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getSponsor() {
        return sponsor;
    }

    public void setSponsor(String sponsor) {
        this.sponsor = sponsor;
    }

    public String getInternationals() {
        return internationals;
    }

    public void setInternationals(String internationals) {
        this.internationals = internationals;
    }

    public String getInTeam() {
        return inTeam;
    }

    public void setInTeam(String inTeam) {
        this.inTeam = inTeam;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }
}
